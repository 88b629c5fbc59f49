/*
 * Shows a department tree beside a staff list and lets the user pick staff, then turns the picks
 * into phone numbers for a chat. onCreate reads the intent extras and initView builds every list,
 * the tree and the adapters. Tree taps arrive in onUserListChange, which refills the staff list
 * through the recursive user and dept helpers. List taps go through userCheck and then userChoice,
 * which keep each user's choice flag and choiceUserArrData in step, and typed text fills a
 * separate search list. The complete button matches chosen users' phones against the static
 * Const.phone8, fills Const.phoneList, offers to add missing numbers through addContacts and
 * finishes.
 */
package org.drabetec.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import org.drabetec.custom.lib.InMemoryTreeStateManager;
import org.drabetec.custom.lib.TreeBuilder;
import org.drabetec.custom.lib.TreeStateManager;
import org.drabetec.custom.lib.TreeViewList;
import org.drabetec.custom.parent.DeptAdapter;
import org.drabetec.custom.parent.SearchAdapter;
import org.drabetec.custom.parent.UserAdapter;
import org.drabetec.custom.parent.UserData;
import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.ChosungSearchUtil;
import org.drabetec.custom.util.PreferenceUtil;
import org.drabetec.custom.util.SortUtil;
import org.drabetec.messenger.ContactsController;
import org.drabetec.messenger.MessagesController;
import org.drabetec.messenger.R;
import org.drabetec.messenger.UserConfig;
import org.drabetec.tgnet.TLRPC;

/**
 * 부서 정보리스트
 */
public class DeptChoiceActivity extends Activity implements AdapterView.OnItemClickListener, DeptAdapter.OnUserListChangedListener, TextWatcher, android.view.View.OnClickListener{
	
	// 부서 트리 레벨 수
	private static final int LEVEL_NUMBER		= 4;
	// 부서정보 카테고리
	private final String DEPT_CATEGORY	= "0";
	/**
	 * Id of a user that userCheck refuses to deselect; it is also handed to DeptChoiceAdapter.
	 */
	private String mOther;
	/**
	 * The value "1" limits userChoice to one partner and makes the complete button take the
	 * single-partner path. Both read it with equals, so those paths expect the "isSecreat" extra
	 * to be present.
	 */
	private String isSecreat;
	/**
	 * Compared with CHOICE_TYPE_MESSENGER and CHOICE_TYPE_SCHEDULE_OTHER, and used as the result
	 * code when a schedule pick returns.
	 */
	private int mChoiceType				= 0;			// 선택화면 종류구분
	
	// 부서리스트 어댑터 클래스
	private DeptAdapter mDeptAdapter;
	/**
	 * Shows selectUserArrData, the staff of the department last tapped in the tree.
	 */
	private UserAdapter mUserAdapter;
	/**
	 * Shows searchUserArrData, which onTextChanged refills on every keystroke.
	 */
	private SearchAdapter mSearchAdapter;
	/**
	 * Tree state keyed by indexes into getDeptData(), built in initView.
	 */
	private TreeStateManager<Long> mManager				= null;
	/**
	 * Feeds the horizontal strip with choiceUserArrData.
	 */
	private DeptChoiceAdapter mDeptChoiceAdapter;
	
	private ListView lv_dept_user;
	private ListView lv_user_search;
	private TextView rl_dept_title_txt;
	private Button btn_choice_complet;
	private EditText et_user_search;
	/**
	 * Equals this activity; the dialog and toast listeners below use it from inside anonymous
	 * classes.
	 */
	private Context context;
	private LinearLayout ll_all_choice;
	private LinearLayout ll_dept;
	private TreeViewList tvl_dept;
	private RelativeLayout rl_dept_title;
	private RelativeLayout rl_all_choice;
	/**
	 * Source of the own user id, which is locked in userCheck and skipped by deselect-all.
	 */
	private PreferenceUtil mPreference;

	// 전체 유저리스트
	private ArrayList<UserData> userArrData;
	// 리스트 뷰에 표출될 유저리스트
	private ArrayList<UserData> selectUserArrData;
	// 리스트 뷰에 검색된 유저리스트
	private ArrayList<UserData> searchUserArrData;
	// 선택된 유저리스트
	private ArrayList<UserData> choiceUserArrData;
	// 이동시 넘어오는 유저 아이디값
	private ArrayList<String> mUserList;
	private ArrayList<String> choiceUserId;
	/**
	 * Integer user ids from the "participantUsers" extra, or null when the extra is absent; a
	 * non-null list switches the screen to messenger mode.
	 */
	private ArrayList<Integer> participantUsers;
	
	/**
	 * Size of participantUsers when the screen opens; the complete button compares it against the
	 * list's current size.
	 */
	private int allParticipantCount				= 0;
	/**
	 * Number of leading choiceUserArrData entries that come from mUserList. A value other than
	 * zero also turns on the rules that keep participants chosen.
	 */
	private int realParticipantCount			= 0;
	
	// 하단 수평리스트뷰
	private HorizontalListView hlv_choice_user_list;
	private TextView tv_all_choice;
	
	/**
	 * Shared singleton that supplies the user map and the department list.
	 */
	private Globals mGlobals;
	
	private AlertDialog.Builder alertDialogBuilder;
	
	/**
	 * Collects chosen users whose phones are missing from Const.phone8; the complete button fills
	 * it and addContacts writes it to the address book.
	 */
	private ArrayList<Contacts> contactsList;
	/**
	 * One address-book entry to insert: a display name and a phone number.
	 */
	private class Contacts{
		String phone, name;
		
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public String getPhone() {
			return phone;
		}
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Without any staff data the screen closes at once, so initView never runs and no views or
	 * adapters are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context	= this;
		setContentView(R.layout.fragment_dept);
		mGlobals	= Globals.getInstance();
		
		if(mGlobals.getUserDataMap().size() <= 0){
			Toast.makeText(context, "직원정보를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			mPreference	= PreferenceUtil.getInstance(this);
			mUserList	= new ArrayList<String>();
			// The own id goes in first, so it becomes index 0 of choiceUserArrData in initView.
			mUserList.add(mPreference.getUserId());
			
			// 부서화면 선택 타입 구분 선언
			mChoiceType = getIntent().getIntExtra("type", 0);
			// Id that must stay chosen; may be null.
			mOther		= getIntent().getStringExtra("other");
			isSecreat	= getIntent().getStringExtra("isSecreat");
			
			// Stays null unless the extra was sent, and initView branches on that.
			participantUsers = getIntent().getIntegerArrayListExtra("participantUsers");
			
			// Called last because it reads mUserList, mChoiceType, mOther and participantUsers.
			initView();
		}
	}

	/**
	 * 객체 초기화
	 */
	private void initView() {
		// The lists are created before the adapters below, because each adapter is handed one of
		// them.
		alertDialogBuilder				= new AlertDialog.Builder(context);
		// 전체 유저리스트
		userArrData						= new ArrayList<UserData>();
		// 검색 유저리스트
		searchUserArrData				= new ArrayList<UserData>();
		// 부서화면 유저리스트
		selectUserArrData				= new ArrayList<UserData>();
		// 선택 유저리스트
		choiceUserArrData				= new ArrayList<UserData>();
		choiceUserId					= new ArrayList<String>();
		contactsList					= new ArrayList<DeptChoiceActivity.Contacts>();
		
		if(participantUsers != null){
			
			allParticipantCount			= participantUsers.size();
			
			for(int i = 0 ; i < participantUsers.size() ; i++){
				// Participants are looked up by their integer id; a null user or phone is skipped
				// without an entry.
				TLRPC.User user = MessagesController.getInstance().getUser(participantUsers.get(i));
				
				if(user != null && user.phone != null){
					// Skips the current account's own phone, because the own id already sits at
					// index 0 of mUserList.
					if(!user.phone.equals(UserConfig.getCurrentUser().phone)) {
						// The lookup key is the last 8 characters of the participant's phone. The
						// phone must have at least 8 characters, or substring throws. Only ids of
						// listed staff are kept, as only they enter choiceUserArrData below.
						String id = Const.phoneUserList.get(user.phone.substring(user.phone.length()-8, user.phone.length()));
						if(mGlobals.getUserDataMap().get(id) != null)
							mUserList.add(id);
					}
				}
				// This ends as the size of mUserList: own id plus one entry per other participant
				// who is listed staff. Example: three such participants including self give 3.
				realParticipantCount		= mUserList.size();
			}
			// Any participantUsers extra overrides the "type" extra with CHOICE_TYPE_MESSENGER.
			mChoiceType						= Const.CHOICE_TYPE_MESSENGER;
		}
		
		// Builds choiceUserArrData in mUserList order, so the own user comes first and
		// participants follow. Ids missing from the user map are skipped, which keeps the head of
		// the list equal to realParticipantCount entries.
		if(mUserList.size() > 0){
			for(int i = 0 ; i < mUserList.size() ; i++){
				if(mGlobals.getUserDataMap().get(mUserList.get(i)) != null){
					choiceUserArrData.add(mGlobals.getUserDataMap().get(mUserList.get(i)));
				}
			}
		}
		
		// Copies every staff entry from the global map into userArrData.
		for(String key : mGlobals.getUserDataMap().keySet()){
			userArrData.add(mGlobals.getUserDataMap().get(key));
		}
		
		// userArrData, and through it selectUserArrData, follows SortUtil.userComparator order.
		Collections.sort(userArrData,SortUtil.userComparator);
		
		// Clears every choice flag, then sets it again only for ids in mUserList.
		// selectUserArrData starts as the whole sorted staff list, so before any tree tap the list
		// shows everyone.
		for (int i = 0; i < userArrData.size(); i++) {
			userArrData.get(i).setChoice(false);
			selectUserArrData.add(userArrData.get(i));
			
			for (int j = 0; j < mUserList.size(); j++){
				if(userArrData.get(i).getUserId().equals(mUserList.get(j))){
					selectUserArrData.get(selectUserArrData.size()-1).setChoice(true);
				}
			}
		}

		rl_dept_title		= (RelativeLayout) findViewById(R.id.rl_dept_title);
		hlv_choice_user_list = (HorizontalListView) findViewById(R.id.hlv_choice_user_list);
		btn_choice_complet	= (Button) findViewById(R.id.btn_choice_complet);
		ll_all_choice		= (LinearLayout) findViewById(R.id.ll_all_choice);
		rl_all_choice		= (RelativeLayout) findViewById(R.id.rl_all_choice);
		
		ll_dept				= (LinearLayout) findViewById(R.id.ll_dept);
		tvl_dept			= (TreeViewList) findViewById(R.id.tvl_dept);
		lv_dept_user		= (ListView) findViewById(R.id.lv_dept_user);
		et_user_search		= (EditText) findViewById(R.id.et_user_search);
		lv_user_search		= (ListView) findViewById(R.id.lv_user_search);
		
		// The title and the select-all row are always shown.
		rl_dept_title.setVisibility(View.VISIBLE);
		ll_all_choice.setVisibility(View.VISIBLE);
		// CHOICE_TYPE_SCHEDULE_OTHER returns at the first tap, so the strip of chosen users stays
		// hidden.
		if(mChoiceType != Const.CHOICE_TYPE_SCHEDULE_OTHER){
			hlv_choice_user_list.setVisibility(View.VISIBLE);
		}
		// Gives the tree a weight of 4.0 in its horizontal LinearLayout, with zero width so the
		// weight decides it.
		tvl_dept.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4.0f));
		// The complete button and the select-all row share the onClick switch below.
		btn_choice_complet.setOnClickListener(this);
		rl_all_choice.setOnClickListener(this);
		
		// Typing in the search box drives onTextChanged.
		et_user_search.addTextChangedListener(this);

		// 부서리스트 만들기
		mManager		= new InMemoryTreeStateManager<Long>();
		TreeBuilder<Long> treeBuilder	= new TreeBuilder<Long>(mManager);
		
		if(mChoiceType == Const.CHOICE_TYPE_MESSENGER){
			for (int i = 0; i < mGlobals.getDeptData().size(); i++) {
				if(mGlobals.getDeptData().get(i).getCategory().equals(DEPT_CATEGORY)){
					// Node ids are indexes into getDeptData(). onUserListChange reads
					// getDeptData().get(position), so the position it receives must be such an
					// index. In CHOICE_TYPE_MESSENGER only departments with category DEPT_CATEGORY
					// are added. Levels go through Integer.parseInt, so a non-numeric lvl throws
					// NumberFormatException.
					treeBuilder.sequentiallyAddNextNode(
							(long) i,
							Integer.parseInt(mGlobals.getDeptData().get(i).getLvl()));	
				}
			}
		}else{
			// Outside messenger mode every department is added, whatever its category.
			for (int i = 0; i < mGlobals.getDeptData().size(); i++) {
					treeBuilder.sequentiallyAddNextNode(
							(long) i,
							Integer.parseInt(mGlobals.getDeptData().get(i).getLvl()));
			}
		}
		
		// LEVEL_NUMBER gives the adapter the number of tree levels.
		mDeptAdapter				= new DeptAdapter(this, mManager, LEVEL_NUMBER);
		mUserAdapter				= new UserAdapter(this, R.layout.user_listview_item, selectUserArrData, mChoiceType);
		mSearchAdapter				= new SearchAdapter(this, R.layout.user_search_listview_item, searchUserArrData, mChoiceType);
		// The strip adapter also gets mUserList, the choice type and mOther.
		mDeptChoiceAdapter			= new DeptChoiceAdapter(this, choiceUserArrData, mUserList, mChoiceType, mOther);

		// Tree taps reach onUserListChange through this listener.
		mDeptAdapter.setOnUserListChangedListener(this);
		tvl_dept.setAdapter(mDeptAdapter);
		lv_dept_user.setAdapter(mUserAdapter);
		lv_user_search.setAdapter(mSearchAdapter);
		hlv_choice_user_list.setAdapter(mDeptChoiceAdapter);
		
		mManager.collapseChildren(null);

		registerForContextMenu(tvl_dept);
		
		// One listener serves all three lists; onItemClick tells them apart by the parent's view
		// id.
		lv_dept_user.setOnItemClickListener(this);
		lv_user_search.setOnItemClickListener(this);
		hlv_choice_user_list.setOnItemClickListener(this);
		
		rl_dept_title_txt			= (TextView) findViewById(R.id.rl_dept_title_txt);
		
		// Const.phone8 is static, so it is emptied and rebuilt from the address book each time
		// this screen opens.
		if(Const.phone8.size() > 0){
			Const.phone8.clear();
		}
		
		// Address-book phone keys longer than 8 characters are cut to their last 8, and shorter
		// keys are kept whole. An 11-character key keeps characters 4 to 11; a 7-character key
		// stays as it is. Chosen users are matched against these keys later.
		for (String key : ContactsController.getInstance().contactsBookSPhones.keySet()) {
			
			if(key.length() > 8){
				key			= key.substring((key.length()-8), key.length());
			}
			
			Const.phone8.add(key);
		}
	
	}
	
	// 하위 부서 정보
	private void dept(String division){
		// Calls user() for each department whose parent_division equals division. Because user()
		// calls back into dept() when a department has no direct staff, the two walk down the
		// hierarchy until they reach departments that have staff.
		for (int i = 0; i < mGlobals.getDeptData().size(); i++) {
			if(division.equals(mGlobals.getDeptData().get(i).getParent_division())){
				user(mGlobals.getDeptData().get(i).getDivision());
			}
		}
	}
	
	// 메인 리스트에 담기는 부서 유저리스트
	private void user(String division){
		// Collects the staff whose division matches exactly, in userArrData order.
		ArrayList<UserData> user = new ArrayList<UserData>();
		
		for (int i = 0; i < userArrData.size(); i++) {
			if(division.equals(userArrData.get(i).getDivision())){
				user.add(userArrData.get(i));
			}
		}
		// Appends without clearing; onUserListChange clears selectUserArrData before the walk
		// starts.
		if(user.size() > 0){
			for (int i = 0; i < user.size(); i++) {
				selectUserArrData.add(user.get(i));
			}
		}else{
			dept(division);
		}
	}

	/**
	 * 트리뷰 부서 클릭 메인 리스트에 유저리스트 뿌려주기 해당 부서에 유저가 없을 때에는 하위 부서 유저 리스트
	 */
	@Override
	public void onUserListChange(int position){
		// Hides the keyboard so the refreshed list is not covered.
		keypadHide();
		
		// The list object itself is kept, because mUserAdapter holds this same list.
		selectUserArrData.clear();
		
		// 총괄 유저리스트 추가
		user(mGlobals.getDeptData().get(position).getDivision());
		
		// 총괄 아래 차수 유저리스트 시작
		if(selectUserArrData.size() == 0){
			dept(mGlobals.getDeptData().get(position).getDivision());
		}
		
		// Results from several sub-departments are merged, so they are sorted again into one
		// order.
		Collections.sort(selectUserArrData,SortUtil.userComparator);
		
		mUserAdapter.notifyDataSetChanged();
	}
	
	/** 키패드 숨김 */
	private void keypadHide() {
		// Uses the search box's window token; the flag value 0 adds no extra hide options.
		InputMethodManager mInputMethodManager =	(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(et_user_search.getWindowToken(), 0);
	}

	/**
	 * 선택 해제할 수 없는 유저인지 체크
	 * @param user 리스트에서 가지고온 유저 정보
	 * @return 선택 해제할 수 없으면 true 아니면 false 반환
	 */
	private boolean userCheck(UserData user){
		// Returns true when the user is locked, checking the own id first, then mOther, then the
		// messenger participants. Each case shows its own toast.
		boolean result;
		
		if(mPreference.getUserId().equals(user.getUserId())){
			Toast.makeText(this, "본인은 선택 해제할 수 없습니다.", Toast.LENGTH_SHORT).show();
			result	= true;
		}else if(mOther != null && mOther.equals(user.getUserId())){
			Toast.makeText(this, "필수 선택사항으로 해제할 수 없습니다.", Toast.LENGTH_SHORT).show();
			result	= true;
		}else{
			// In CHOICE_TYPE_MESSENGER every id in mUserList, meaning self and the current
			// participants, is locked as well.
			if(mUserList != null && mChoiceType == Const.CHOICE_TYPE_MESSENGER){
				for (int i = 0; i < mUserList.size(); i++) {
					if(mUserList.get(i).equals(user.getUserId())){
						Toast.makeText(this, "대화중인 대화자는 선택 해제할 수 없습니다.", Toast.LENGTH_SHORT).show();
						result	= true;
						return result;
					}
				}
			}
			result	= false;
		}
		return result;
	}
	
	/**
	 * 선택된 유저  체크박스 및 리스트 담기
	 * @param user 선택 또는 해제할 유저 정보
	 */
	private void userChoice(UserData user){
		
		// Toggles the user. On deselect every choiceUserArrData entry with the same id is removed;
		// on select the user is appended at the end.
		if(user.getChoice()){
			user.setChoice(false);
			for (int i = 0; i < choiceUserArrData.size(); i++) {
				if(user.getUserId().equals(choiceUserArrData.get(i).getUserId())){
					choiceUserArrData.remove(i);
				}
			}
		}else{
			// choiceUserArrData already holds the own user, so a size of 2 means one partner is
			// chosen. Self plus one partner gives 2, and a further pick is refused.
			if(isSecreat.equals("1")){
				if(choiceUserArrData.size() >= 2){
					Toast.makeText(this, "비밀대화는 1명만 초대가능합니다.", Toast.LENGTH_SHORT).show();
				}else{
					user.setChoice(true);
					choiceUserArrData.add(user);
				}
			}else{
				user.setChoice(true);
				choiceUserArrData.add(user);
			}
		}
	}
	
	/**
	 * 유저 전체 선택
	 */
	private void userAllChoice(){
		// Works on the search results when there are any, otherwise on the department list. If
		// every shown user is already chosen it deselects all except self; otherwise it chooses
		// every shown user.
		int choiceCount	= 0;	// 선택된  개수

		// 검색 결과가 있을 때
		if(searchUserArrData.size() > 0){
			// 선택된 아이템 개수 집계
			for(int i= 0; i < searchUserArrData.size(); i++){
				if(searchUserArrData.get(i).getChoice()){
					choiceCount++;
				}
			}
			// 모두 선택되어 있으면 본인을 제외하고 해제
			if(searchUserArrData.size() == choiceCount){
				for(int i = 0; i < searchUserArrData.size(); i++){
					if(!mPreference.getUserId().equals(searchUserArrData.get(i).getUserId())){
						searchUserArrData.get(i).setChoice(false);
						// 데이터 리스트에서 삭제
						for(int j = 0; j < choiceUserArrData.size(); j++){
							if(realParticipantCount != 0){
								// With participants present, a chosen entry whose id is in
								// mUserList is kept. This way current participants survive a
								// deselect-all.
								if(mUserList.indexOf(choiceUserArrData.get(j).getUserId()) <= -1){
									if(choiceUserArrData.get(j).getUserId().equals(searchUserArrData.get(i).getUserId())){
										choiceUserArrData.remove(j);
									}		
								}
							}else{
								if(choiceUserArrData.get(j).getUserId().equals(searchUserArrData.get(i).getUserId())){
									choiceUserArrData.remove(j);
								}
							}
						}
					}
				}
			}else{
				// At least one shown user is unchosen, so every shown user gets chosen.
				for(int i = 0; i < searchUserArrData.size(); i++){
					if(realParticipantCount != 0){
						// Ids in mUserList already sit in choiceUserArrData from initView, so only
						// the flag is set; adding them again would make duplicates.
						if(mUserList.indexOf(searchUserArrData.get(i).getUserId()) > -1){
							searchUserArrData.get(i).setChoice(true);
						}else{
							if(!searchUserArrData.get(i).getChoice()){
								searchUserArrData.get(i).setChoice(true);
								choiceUserArrData.add(searchUserArrData.get(i));
							}
						}
					}else{
						if(!searchUserArrData.get(i).getChoice()){
							searchUserArrData.get(i).setChoice(true);
							choiceUserArrData.add(searchUserArrData.get(i));
						}
					}
				}
			}
		}else{
			// 부서 리스트
			for(int i= 0; i < selectUserArrData.size(); i++){
				if(selectUserArrData.get(i).getChoice()){
					choiceCount++;
				}
			}
			// 모두 선택되어 있으면 본인을 제외하고 해제
			if(selectUserArrData.size() == choiceCount){
				for(int i = 0; i < selectUserArrData.size(); i++){
					if(!mPreference.getUserId().equals(selectUserArrData.get(i).getUserId())){
						// 전체, 하단 리스트 체크 해제
						selectUserArrData.get(i).setChoice(false);
						// 데이터 리스트에서 삭제
						for(int j = 0; j < choiceUserArrData.size(); j++){
							// Entries with a null id are never compared, so equals is not called
							// on null.
							if(choiceUserArrData.get(j).getUserId() != null){
								if(realParticipantCount != 0){
									if(mUserList.indexOf(choiceUserArrData.get(j).getUserId()) <= -1){
										if(choiceUserArrData.get(j).getUserId().equals(selectUserArrData.get(i).getUserId())){
											choiceUserArrData.remove(j);
										}		
									}
								}else{
									if(choiceUserArrData.get(j).getUserId().equals(selectUserArrData.get(i).getUserId())){
										choiceUserArrData.remove(j);
									}
								}
							}
						}
					}
				}
			}else{
				for(int i = 0; i < selectUserArrData.size(); i++){
					if(realParticipantCount != 0){
						if(mUserList.indexOf(selectUserArrData.get(i).getUserId()) > -1){
							selectUserArrData.get(i).setChoice(true);
						}else{
							if(!selectUserArrData.get(i).getChoice()){
								selectUserArrData.get(i).setChoice(true);
								choiceUserArrData.add(selectUserArrData.get(i));
							}
						}
					}else{
						if(!selectUserArrData.get(i).getChoice()){
							selectUserArrData.get(i).setChoice(true);
							choiceUserArrData.add(selectUserArrData.get(i));
						}
					}
				}
			}
		}
		// The flags and choiceUserArrData changed, so all three views are refreshed.
		mSearchAdapter.notifyDataSetChanged();
		mDeptChoiceAdapter.notifyDataSetChanged();
		mUserAdapter.notifyDataSetChanged();
	}


	@Override
	public void onBackPressed() {
		// Clears the flag on every chosen user before leaving; no result is set on this path.
		for (int i = 0; i < choiceUserArrData.size(); i++) {
			choiceUserArrData.get(i).setChoice(false);
		}
		super.onBackPressed();
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Emptied on every change, so the results always reflect only the current text.
		searchUserArrData.clear();
		
		// Text that is blank after trimming brings back the tree and the user list.
		// searchUserArrData then stays empty, so userAllChoice works on the department list again.
		if(!TextUtils.isEmpty(s.toString().trim())){
			ll_dept.setVisibility(View.INVISIBLE);
			lv_user_search.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < userArrData.size(); i++) {
				// Tries the user name, then the phone, then getName in upper case, then job grade
				// against the upper-cased query. The else-if chain adds each user at most once.
				if (ChosungSearchUtil.matchString(userArrData.get(i).getUserNm(), s.toString())){
					searchUserArrData.add(userArrData.get(i));
				}else if(ChosungSearchUtil.matchString(userArrData.get(i).getPhone(), s.toString())){
					searchUserArrData.add(userArrData.get(i));
				}else if(ChosungSearchUtil.matchString(userArrData.get(i).getName().toUpperCase(), s.toString().toUpperCase())){
					searchUserArrData.add(userArrData.get(i));
				}else if(ChosungSearchUtil.matchString(userArrData.get(i).getJob_grade(), s.toString().toUpperCase())){
					searchUserArrData.add(userArrData.get(i));
				}
			}
			
			mSearchAdapter.notifyDataSetChanged();
		}else{
			ll_dept.setVisibility(View.VISIBLE);
			lv_user_search.setVisibility(View.GONE);
		}
	}

	/**
	 * 하단 리스트 삭제 , 리스트 유저 선택 여부 변경
	 */
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		// The keyboard is hidden before any tap is handled.
		keypadHide();
		switch (parent.getId()) {
		// A tap in the strip removes that user unless userCheck reports it as locked. Only entries
		// with a non-null file url are handled.
		case R.id.hlv_choice_user_list:
			if(choiceUserArrData.get(position).getFile_url() != null){
				if(!userCheck(choiceUserArrData.get(position))){
					// The flag is cleared on the userArrData entry with the same id, so the main
					// lists stop showing the user as chosen.
					for(int i = 0; i < userArrData.size(); i++){
						if(userArrData.get(i).getUserId().equals(choiceUserArrData.get(position).getUserId())){
							userArrData.get(i).setChoice(false);
						}
					}
					for(int i = 0; i < choiceUserArrData.size(); i++){
						if(choiceUserArrData.get(i).getUserId() != null){
							if(choiceUserArrData.get(position).getUserId().equals(choiceUserArrData.get(i).getUserId())){
								choiceUserArrData.remove(i);
							}
						}else{
							choiceUserArrData.remove(i);
						}
					}
				}
			}
			break;
		case R.id.lv_user_search:
			
			Log.e("SONG","유저 검색 선택 = "+searchUserArrData.get(position).getUserNm());

			// In CHOICE_TYPE_SCHEDULE_OTHER a tap ends the screen. Tapping self returns no result;
			// otherwise the result code is mChoiceType and "selectUser" carries the id.
			if(mChoiceType == Const.CHOICE_TYPE_SCHEDULE_OTHER){
				// Picking oneself closes the screen without setting a result.
				if(mPreference.getUserId().equals(searchUserArrData.get(position).getUserId())){
					finish();
				}else{
					setResult(mChoiceType, new Intent().putExtra("selectUser", searchUserArrData.get(position).getUserId()));
					finish();
				}
			}else{
				if(!userCheck(searchUserArrData.get(position))){
					userChoice(searchUserArrData.get(position));
				}
			}
			break;
		case R.id.lv_dept_user:
			Log.e("SONG","유저 선택 = "+selectUserArrData.get(position).getUserNm());
			
			if(mChoiceType == Const.CHOICE_TYPE_SCHEDULE_OTHER){
				if(mPreference.getUserId().equals(selectUserArrData.get(position).getUserId())){
					finish();
				}else{
					setResult(mChoiceType, new Intent().putExtra("selectUser", selectUserArrData.get(position).getUserId()));
					finish();
				}
				
			}else{
				// Locked users are left as they are; any other user is toggled.
				if(!userCheck(selectUserArrData.get(position))){
					userChoice(selectUserArrData.get(position));
				}
			}
			
			
			break;
		default:
			break;
		}
		
		// Refreshes all three adapters whatever list was tapped.
		mSearchAdapter.notifyDataSetChanged();
		mDeptChoiceAdapter.notifyDataSetChanged();
		mUserAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_complet:
			// mUserList is reused below: the non-messenger path refills it with phone numbers.
			mUserList.clear();
			Const.phoneList.clear();
			
			// Index 0 is always the own user, so one entry or fewer means nobody else is chosen.
			if(choiceUserArrData.size() <= 1){
				Toast.makeText(this, "한명이상은 선택하여야 합니다.", Toast.LENGTH_SHORT).show();
			}else{
				// Secret chat: index 1 is the single partner, and its phone is matched against
				// phone8 by its last 8 characters.
				if(isSecreat.equals("1")){
					Const.isSecreat				= true;
					String p					= choiceUserArrData.get(1).getPhone();
					final String n				= choiceUserArrData.get(1).getUserNm();
					
					if(p.length() > 8){
						if(Const.phone8.indexOf(p.substring(p.length()-8, p.length())) >-1){
							Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(p.substring(p.length()-8, p.length()))));
							finish();
						}else{
							// Marks that a chosen partner is missing from the address book; the
							// confirm dialog then offers to add them, and addContacts closes the
							// screen when its batch returns results.
							Const.IS_NOT_EXIST				= true;
							AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
							alert_confirm.setMessage("선택하신 "+n+"님을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까").setCancelable(false).setPositiveButton("확인", 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Contacts c	= new Contacts();
									c.setName(n);
									c.setPhone(p);
									contactsList.add(c);
									addContacts(contactsList);
								}
							}).setNegativeButton("취소", 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(context, "주소록에 추가하지 않으면 대화할 수 없습니다.", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							});
							AlertDialog alert = alert_confirm.create();  
							alert.show();
						}
					}else{
						// Phones of 8 or fewer characters must match a phone8 key exactly.
						if(Const.phone8.indexOf(p) >-1){
							Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(p)));
							finish();
						}
					}
				}else{
					// Messenger mode: the participants at the head of choiceUserArrData are
					// removed, and only the newly chosen users are resolved.
					if(participantUsers != null){
						Const.isSecreat = false;
						
						// When choiceUserArrData has no more entries than participantUsers, only
						// the case where the participant count is unchanged goes on to resolve
						// phones.
						if(participantUsers.size() >= choiceUserArrData.size()){
							if(allParticipantCount != participantUsers.size()){
								Toast.makeText(context, "한명 이상 추가해주세요.", Toast.LENGTH_SHORT).show();
							}else{
								for(int i = 0 ; i < realParticipantCount ; i++){
									// The head of choiceUserArrData holds the entries built from
									// mUserList: own id first, then the resolved participants.
									// Removing index 0 realParticipantCount times leaves only
									// newly chosen users. Example: self plus two participants
									// gives a count of 3, so three entries are stripped.
									choiceUserArrData.remove(0);	
								}
								// Counts the chosen users who are not in the address book, for the
								// dialog message.
								int people			= 0;

								// Phones longer than 8 characters are matched by their last 8; a
								// miss is queued as a Contacts entry and counted. Shorter phones
								// must match a key exactly, and a miss there is neither queued nor
								// counted.
								for(int i = 0; i < choiceUserArrData.size(); i++){
									if(choiceUserArrData.get(i).getPhone().length() > 8){
										if(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone().substring(choiceUserArrData.get(i).getPhone().length()-8, choiceUserArrData.get(i).getPhone().length())) > -1){
											Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone().substring(choiceUserArrData.get(i).getPhone().length()-8, choiceUserArrData.get(i).getPhone().length()))));
										}else{
											Const.IS_NOT_EXIST				= true;
											Contacts c	= new Contacts();
											c.setName(choiceUserArrData.get(i).getUserNm());
											c.setPhone(choiceUserArrData.get(i).getPhone());
											contactsList.add(c);
											people++;
										}
									}else{
										if(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone()) > -1){
											Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone())));
										}
									}
								}
								
								// Confirm writes the queued contacts through addContacts. Cancel
								// closes the screen and resets IS_NOT_EXIST, leaving
								// Const.phoneList with only the users that were found.
								if(contactsList.size() > 0){
									AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
									alert_confirm.setMessage("선택하신 "+choiceUserArrData.size()+"명 중 "+people+"명을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까").setCancelable(false).setPositiveButton("확인", 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											addContacts(contactsList);
										}
									}).setNegativeButton("취소", 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Toast.makeText(context, "주소록에 추가하지 않으면 대화할 수 없습니다.", Toast.LENGTH_SHORT).show();
											dialog.dismiss();
											finish();
											Const.IS_NOT_EXIST = false;
										}
									});
									AlertDialog alert = alert_confirm.create();  
									alert.show();
								}else{
									finish();
								}
							}
						}else{
							for(int i = 0 ; i < realParticipantCount ; i++){
								// Same stripping: participants without a listed id never entered
								// choiceUserArrData.
								choiceUserArrData.remove(0);
							}
							
							// Same resolution as the branch above, used when more users are chosen
							// than there were participants.
							int people			= 0;

							for(int i = 0; i < choiceUserArrData.size(); i++){
								if(choiceUserArrData.get(i).getPhone().length() > 8){
									if(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone().substring(choiceUserArrData.get(i).getPhone().length()-8, choiceUserArrData.get(i).getPhone().length())) > -1){
										Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone().substring(choiceUserArrData.get(i).getPhone().length()-8, choiceUserArrData.get(i).getPhone().length()))));
									}else{
										Const.IS_NOT_EXIST				= true;
										Contacts c	= new Contacts();
										c.setName(choiceUserArrData.get(i).getUserNm());
										c.setPhone(choiceUserArrData.get(i).getPhone());
										contactsList.add(c);
										people++;
									}
								}else{
									if(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone()) > -1){
										Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(choiceUserArrData.get(i).getPhone())));
									}
								}
							}

							if(contactsList.size() > 0){
								AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
								alert_confirm.setMessage("선택하신 "+choiceUserArrData.size()+"명 중 "+people+"명을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까").setCancelable(false).setPositiveButton("확인", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										addContacts(contactsList);
									}
								}).setNegativeButton("취소", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Toast.makeText(context, "주소록에 추가하지 않으면 대화할 수 없습니다.", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										finish();
										Const.IS_NOT_EXIST = false;
									}
								});
								AlertDialog alert = alert_confirm.create();  
								alert.show();
							}else{
								finish();
							}
						}
					}else{
						// Ordinary chat: the own user at index 0 is removed, then mUserList is
						// refilled with the phones of the rest. Index i in mUserList and in
						// choiceUserArrData then refers to the same user, which is why the misses
						// below read their name and phone from choiceUserArrData at i.
						Const.isSecreat = false;
						
						choiceUserArrData.remove(0);
						for (int i = 0; i < choiceUserArrData.size(); i++) {
							String p					= choiceUserArrData.get(i).getPhone();
							mUserList.add(p);
						}
						// Example: two chosen users, one found in phone8 and one not, give one
						// phoneList entry, one Contacts entry and people = 1.
						int people						= 0;
						for (int i = 0; i < mUserList.size(); i++) {
							if(mUserList.get(i).length() > 8){
								if(Const.phone8.indexOf(mUserList.get(i).substring(mUserList.get(i).length()-8, mUserList.get(i).length())) > -1){
									Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(mUserList.get(i).substring(mUserList.get(i).length()-8, mUserList.get(i).length()))));
								}else{
									Const.IS_NOT_EXIST				= true;
									Contacts c	= new Contacts();
									c.setName(choiceUserArrData.get(i).getUserNm());
									c.setPhone(choiceUserArrData.get(i).getPhone());
									contactsList.add(c);
									people++;
								}
							}else{
								if(Const.phone8.indexOf(mUserList.get(i)) > -1){
									Const.phoneList.add(Const.phone8.get(Const.phone8.indexOf(mUserList.get(i))));
								}
							}
						}
						if(contactsList.size() > 0){
							AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
							alert_confirm.setMessage("선택하신 "+choiceUserArrData.size()+"명 중 "+people+"명을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까").setCancelable(false).setPositiveButton("확인", 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									addContacts(contactsList);
								}
							}).setNegativeButton("취소", 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(context, "주소록에 추가하지 않으면 대화할 수 없습니다.", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
									finish();
									Const.IS_NOT_EXIST = false;
								}
							});
							AlertDialog alert = alert_confirm.create();  
							alert.show();
						}else{
							finish();
						}
					}
				}
			}
			break;
		// Select-all does nothing in CHOICE_TYPE_SCHEDULE_OTHER, where a single tap already ends
		// the screen.
		case R.id.rl_all_choice:
			if(mChoiceType != Const.CHOICE_TYPE_SCHEDULE_OTHER){
				userAllChoice();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 초대한 사람의 주소록 추가
	 * @param contacts 연락처 dto
	 */
	private void addContacts(ArrayList<Contacts> contacts) {
		// Builds one batch in which each contact adds a raw-contact insert, then a name row and a
		// phone row when those values are present.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		for (int i = 0; i < contacts.size(); i++) {
			// The index the raw-contact insert will take in ops; the data rows link to it by back
			// reference. Example: if the first contact added 3 operations, the second contact's
			// raw contact is at index 3.
			int rawContactInsertIndex = ops.size();
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, "basic")
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, "drabetec")
					.withYieldAllowed(true).build());

			if (contacts.get(i).name != null) {
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
								contacts.get(i).name).build());
			}

			if (contacts.get(i).phone != null) {
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								contacts.get(i).phone)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build());
			}
			// The phone's last 8 characters go into Const.phoneList while the batch is still being
			// built. This needs a non-null phone of at least 8 characters.
			Const.phoneList.add(contacts.get(i).phone.substring(contacts.get(i).phone.length()-8, contacts.get(i).phone.length()));
		}
		// Applies every insert as one batch. The screen closes only when results come back; an
		// exception shows a toast and leaves the screen open.
		try{
			ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			if(results != null){
				if(results.length > 0){
					finish();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
