/*
 * Shows department tree nodes and tracks which one is selected. getNewChildView inflates a row and
 * passes it to updateView, which looks up the department name in the global department list using
 * the node id. A click goes to setDeptSelect. It resets the colours of the row clicked before and
 * highlights the new one. Then it hands the click to the base class, on one path for nodes with
 * children and another for leaves, and sends the id to the listener. beforeSelectView is the only
 * state kept between clicks.
 */
package org.drabetec.custom.parent;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.drabetec.custom.DeptChoiceActivity;
import org.drabetec.custom.lib.AbstractTreeViewAdapter;
import org.drabetec.custom.lib.TreeNodeInfo;
import org.drabetec.custom.lib.TreeStateManager;
import org.drabetec.custom.property.Globals;
import org.drabetec.messenger.R;

public class DeptAdapter extends AbstractTreeViewAdapter<Long> {
	public interface OnUserListChangedListener{
		public void onUserListChange(int id);
	}
	
	/**
	 * Reassigned on every updateView call, so it only refers to the row bound most recently.
	 */
	private TextView tv_treeview_item_dept_name;
	
	/**
	 * setDeptSelect calls this on every click without checking it, so it must be set before any
	 * click arrives.
	 */
	private OnUserListChangedListener onUserListChangedListener = null;
	
	// 트리뷰에서 이전에 선택한 view를 저장하기 위함.
	private TextView beforeSelectView = null;
	
	public void setOnUserListChangedListener(OnUserListChangedListener listener) {
		this.onUserListChangedListener = listener;
	}
	
	public DeptAdapter(DeptChoiceActivity activity, TreeStateManager<Long> manager,
			int numberOfLevels) {
		super(activity, manager, numberOfLevels);
	}

	// 트리뷰에 표시할 뷰 얻어옴.
	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.dept_treeview_item, null);
		return updateView(viewLayout, treeNodeInfo);
	}

	// 트리뷰에 표시할 뷰 설정해줌
	@Override
	public LinearLayout updateView(View view,
			TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) view;
		Globals mGlobals = Globals.getInstance();
		// The Long node id is turned into a String and parsed as an int to index getDeptData().
		// The id must fit in an int and be a valid position in that list. For example, node 3L
		// reads the fourth entry.
		tv_treeview_item_dept_name = (TextView) viewLayout
				.findViewById(R.id.tv_treeview_item_dept_name);
		tv_treeview_item_dept_name.setText(mGlobals.getDeptData()
				.get(Integer.parseInt(String.valueOf(treeNodeInfo.getId())))
				.getName());
		return viewLayout;
	}

	// 클릭 이벤트
	@Override
	public void handleItemClick(View view, Object id) {
		setDeptSelect(view, id);
	}
	
	// 클릭 이벤트
	private void setDeptSelect(View view, Object id){
		Long longId = (Long) id;
        TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		
		// The row layout must contain this FrameLayout, and its first child must hold the name
		// TextView.
		FrameLayout flayout = (FrameLayout) view.findViewById(R.id.fl_dept_treeview_frame);
		View ll_layout = flayout.getChildAt(0);
		TextView tv_name = (TextView) ll_layout.findViewById(R.id.tv_treeview_item_dept_name);

		// Puts the default colours back on the old selection so only one row stays highlighted.
		if(beforeSelectView != null){
			beforeSelectView.setBackgroundColor(Color.parseColor("#ffffff"));
			beforeSelectView.setTextColor(Color.parseColor("#1b1b1b"));
		}
		
		// Saved so the next click can find this view and reset it.
		beforeSelectView = tv_name;
		
		beforeSelectView.setBackgroundColor(Color.parseColor("#fb6e52"));
		beforeSelectView.setTextColor(Color.parseColor("#ffffff"));
		
		// Nodes with children go through the base click handler. Leaf nodes go through
		// setDeptSelecte instead.
		if(info.isWithChildren()){
			super.handleItemClick(view, id);
		}else{
			super.setDeptSelecte(view, id);
		}
		
		// 리스너에게 선택한 부서의 아이디를 넘겨줌.
		onUserListChangedListener.onUserListChange(Integer.parseInt(String.valueOf(longId)));
	}

	// Id 값을 long 형태로 가져옴.
	@Override
	public long getItemId(int position) {
		// Returns the tree id of the node at this visible position rather than the position
		// itself.
		return getTreeId(position);
	}
}
