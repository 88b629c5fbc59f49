/*
 * Fills search result rows from a list of UserData. Each row shows a photo loaded through Volley
 * from the global host URL plus the user's file URL, along with the name, job grade, department
 * name and a choice icon. Rows keep their child views in a ViewHolder stored as the view tag, so
 * lookups happen only once per inflated row. Count and items come from the list passed in, not
 * from ArrayAdapter's own storage.
 */
package org.drabetec.custom.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.drabetec.custom.property.Globals;
import org.drabetec.custom.volley.VolleySingleton;
import org.drabetec.messenger.R;

public class SearchAdapter extends ArrayAdapter<UserData> {
	private LayoutInflater mInflater;

	/**
	 * The caller's list is kept by reference. Changes the caller makes to it show up on the next
	 * redraw.
	 */
	private ArrayList<UserData> mUserArr;

	// xml 리소스 아이디
	private int mRes;
	private int mType;

	// 이미지 로더
	private ImageLoader mImageLoader;
	
	private Globals mGlobals;

	public SearchAdapter(Context deptFragment, int resource,
			ArrayList<UserData> userArr, int type) {
		// This super call leaves ArrayAdapter's internal list empty, which is why getCount and
		// getItem are overridden to read mUserArr.
		super(deptFragment, resource);

		mInflater = (LayoutInflater) deptFragment
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserArr = userArr;
		mRes = resource;
		mType = type;

		// Volley 사용을 위한 객체 생성
		mImageLoader = VolleySingleton.getInstance(deptFragment)
				.getImageLoader();
		
		mGlobals = Globals.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its child views are looked up. A recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mRes, parent, false);
			holder = new ViewHolder();
			// ViewHolder에 생성한 것들 가져오고.
			holder.niv_search_user_photo = (NetworkImageView) convertView
					.findViewById(R.id.niv_search_user_photo);
			holder.tv_search_listview_item_user_name = (TextView) convertView
					.findViewById(R.id.tv_search_listview_item_user_name);
			holder.tv_search_listview_item_grade = (TextView) convertView
					.findViewById(R.id.tv_search_listview_item_grade);
			holder.tv_search_listview_item_user_dept = (TextView) convertView
					.findViewById(R.id.tv_search_listview_item_user_dept);
			holder.iv_user_choice_search_checkbox = (ImageView) convertView
					.findViewById(R.id.iv_user_choice_search_checkbox);

			// ViewHolder에 저장
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Builds the image address by plain string concatenation of the global host prefix and the
		// user's file URL.
		holder.niv_search_user_photo.setImageUrl(mGlobals.hostUrl + mUserArr.get(position).getFile_url(), mImageLoader);
		holder.tv_search_listview_item_user_name.setText(mUserArr.get(position).getUserNm());
		holder.tv_search_listview_item_grade.setText(mUserArr.get(position)
						.getJob_grade());
		// getName is the department name stored on the user, shown as the user's department.
		holder.tv_search_listview_item_user_dept.setText(mUserArr.get(position).getName());

		// Set on every bind because the row may be a recycled view.
		holder.iv_user_choice_search_checkbox.setVisibility(View.VISIBLE);
		// The icon is picked again on every bind, so a recycled row never keeps the previous
		// user's choice state.
		if (mUserArr.get(position).getChoice() == true) {
			holder.iv_user_choice_search_checkbox
					.setImageResource(R.drawable.ic_user_choice_pre);
		} else {
			holder.iv_user_choice_search_checkbox
					.setImageResource(R.drawable.ic_user_choice_nor);
		}

		return convertView;
	}

	// ListView의 아이템 개수 반환
	@Override
	public int getCount() {
		return mUserArr.size();
	}

	// 현재 position에 해당하는 아이템 반환
	@Override
	public UserData getItem(int position) {
		return mUserArr.get(position);
	}

	// 현재 position의 아이템 id 반환
	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so it is not stable if the list is reordered.
		return position;
	}

	// ViewHolder class 생성 View들 가지고 있음.
	public class ViewHolder {
		NetworkImageView niv_search_user_photo;
		TextView tv_search_listview_item_user_name;
		TextView tv_search_listview_item_grade;
		TextView tv_search_listview_item_user_dept;

		ImageView iv_user_choice_search_checkbox;
	}

}
