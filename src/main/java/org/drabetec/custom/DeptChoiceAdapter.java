/*
 * Backs a list of chosen users, each row showing a photo, a name and a cancel icon. Rows come
 * straight from the list given to the constructor, not from the base adapter's storage, so
 * getCount and getItem are overridden to read it. The caller's list must not change size without a
 * refresh. getView recycles rows through a ViewHolder kept in the view's tag. It then sets the
 * cancel icon's visibility from the stored user id preference, the optional other id, the ongoing
 * chatter list and whether the user has a photo URL.
 */
package org.drabetec.custom;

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

import org.drabetec.custom.parent.UserData;
import org.drabetec.custom.property.Const;
import org.drabetec.custom.property.Globals;
import org.drabetec.custom.util.PreferenceUtil;
import org.drabetec.custom.volley.VolleySingleton;
import org.drabetec.messenger.R;

public class DeptChoiceAdapter extends ArrayAdapter<UserData>
{
	private LayoutInflater mInflater;
	
	private ArrayList<UserData> mUserArr;
    /**
     * User ids whose cancel icon is hidden, consulted only when mType is
     * Const.CHOICE_TYPE_MESSENGER; may be null.
     */
    private ArrayList<String> mIngChatterList;
    private ImageLoader mImageLoader;
    private Globals mGlobals;
	
    private PreferenceUtil mPreference;
    
	private int mType;
	/**
	 * A user id whose row never shows the cancel icon; null disables this check.
	 */
	private String mOther;

	public DeptChoiceAdapter(Context context, ArrayList<UserData> userArr, ArrayList<String> ingChatterList, int type, String other) {

		// No list is handed to the base class, so its own item storage stays empty and the
		// overrides below serve the rows.
		super(context, R.layout.choice_user_listview_item);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
		mGlobals = Globals.getInstance();

		mUserArr = userArr;
		mIngChatterList = ingChatterList;	
		mType = type;
		mOther = other;
		
		mPreference = PreferenceUtil.getInstance(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// its tag is reused, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choice_user_listview_item, parent, false);

			// Creates a ViewHolder and stores references to the three child
			// views we want to bind data to.
			holder = new ViewHolder();

			holder.niv_choice_user_photo = (NetworkImageView) convertView.findViewById(R.id.niv_choice_user_photo);
			holder.tv_choice_user_name = (TextView) convertView.findViewById(R.id.tv_choice_user_name);
			holder.iv_choice_cancel = (ImageView) convertView.findViewById(R.id.iv_choice_cancel);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A reused row may have hidden the button for an earlier user.
		holder.iv_choice_cancel.setVisibility(View.VISIBLE);

		if(mPreference.getUserId().equals(getItem(position) != null ))
		{
			if( (mPreference.getUserId().equals(getItem(position).getUserId())) )
			{
				holder.iv_choice_cancel.setVisibility(View.GONE);
			}
		}

		// The current user and the chat partner cannot be removed.
		if( (mPreference.getUserId().equals(getItem(position).getUserId())) ||  
			(mOther != null && (mOther.equals(getItem(position).getUserId())) ))
		{
			holder.iv_choice_cancel.setVisibility(View.GONE);
		}

		// The loop does not stop at the first match; a repeated id just hides the icon again.
		if ( mIngChatterList != null) {
			if ( mType == Const.CHOICE_TYPE_MESSENGER ) {
				for ( int a = 0; a < mIngChatterList.size(); a++ ) {
					if ( mIngChatterList.get(a).equals(mUserArr.get(position).getUserId()) ) {
						holder.iv_choice_cancel.setVisibility(View.GONE);
					}
				}
			}
		}
		

		// If there is no photo URL, show default values.
		if(mUserArr.get(position).getFile_url() == null ){
			holder.niv_choice_user_photo.setImageUrl("", mImageLoader);
			holder.tv_choice_user_name.setText("unknown");
			holder.iv_choice_cancel.setVisibility(View.GONE);
		} else {
			holder.niv_choice_user_photo.setImageUrl(mGlobals.hostUrl + mUserArr.get(position).getFile_url(), mImageLoader);
			holder.tv_choice_user_name.setText(mUserArr.get(position).getUserNm());
		}
		
		return convertView;

	}

	@Override
	public int getCount() {
		return mUserArr.size();
	}

	@Override
	public UserData getItem(int position) {
		return mUserArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered or shrinks.
		return position;
	}

	public class ViewHolder {
		public NetworkImageView niv_choice_user_photo;
		public TextView tv_choice_user_name;
		public ImageView iv_choice_cancel;
	}

}
