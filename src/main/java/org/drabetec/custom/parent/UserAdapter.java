/*
 * Fills user list rows from a list of UserData. Each row shows a photo loaded through Volley from
 * the global host URL plus the file URL, along with the name, job grade and a choice icon. It
 * differs from the search rows by having no department text and no visibility reset. A ViewHolder
 * kept in the row tag avoids repeated view lookups. Count and items are read from the list passed
 * in.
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

public class UserAdapter extends ArrayAdapter<UserData> {
	private LayoutInflater inflater;

	/**
	 * Kept by reference. getCount and getItem read it directly, so it must not be null.
	 */
	private ArrayList<UserData> mUserArr;

	private int mRes;
	private int mType;

	// 이미지 로더
	private ImageLoader mImageLoader;
	
	// 애플리케이션의 전역변수를 사용.
	private Globals mGlobals;

	public UserAdapter(Context deptFragment, int resource,
			ArrayList<UserData> userArr, int type) {
		// The ArrayAdapter is built without items, so its own storage stays empty and the
		// overrides below supply the data.
		super(deptFragment, resource);

		inflater = (LayoutInflater) deptFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserArr = userArr;
		mRes = resource;
		mType = type;

		// Volley 사용을 위한 객체 생성
		mImageLoader = VolleySingleton
				.getInstance(deptFragment)
				.getImageLoader();
		
		// 애플리케이션의 전역변수를 사용.
		mGlobals = Globals.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when no recycled view is given. Otherwise the holder saved in
		// the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(mRes, parent, false);
			holder = new ViewHolder();
			// ViewHolder에 생성한 것들 가져오고.
			holder.niv_user_photo = (NetworkImageView) convertView
					.findViewById(R.id.niv_user_photo);
			holder.tv_listview_item_user_name = (TextView) convertView
					.findViewById(R.id.tv_listview_item_user_name);
			holder.tv_listview_item_grade = (TextView) convertView
					.findViewById(R.id.tv_listview_item_grade);
			holder.iv_user_choice_checkbox = (ImageView) convertView
					.findViewById(R.id.iv_user_choice_checkbox);

			// ViewHolder에 저장
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The photo address is the host prefix joined with the user's relative file URL.
		holder.niv_user_photo.setImageUrl(mGlobals.hostUrl + mUserArr.get(position).getFile_url(), mImageLoader);
		holder.tv_listview_item_user_name.setText(mUserArr.get(position)
				.getUserNm());
		holder.tv_listview_item_grade.setText(mUserArr.get(position)
						.getJob_grade());

		// The icon is set on every bind so a recycled row shows this user's choice state and not
		// the previous one.
		if (mUserArr.get(position).getChoice() == true) {
			holder.iv_user_choice_checkbox.setImageResource(R.drawable.ic_user_choice_pre);
		} else {
			holder.iv_user_choice_checkbox.setImageResource(R.drawable.ic_user_choice_nor);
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
		// The id is the position, so it changes if items move.
		return position;
	}

	// ViewHolder class 생성 View들 가지고 있음.
	public class ViewHolder {
		NetworkImageView niv_user_photo;
		TextView tv_listview_item_user_name;
		TextView tv_listview_item_grade;

		ImageView iv_user_choice_checkbox;
	}
}
