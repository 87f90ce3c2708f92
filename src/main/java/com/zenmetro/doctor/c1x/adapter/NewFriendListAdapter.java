/*
 * Lists doctors suggested as new friends, each row with photo, name, job title, hospital, an add
 * button and a delete panel of fixed width to the right. getView reuses rows through a ViewHolder
 * in the tag, rebinds every field and sizes the content and delete panels on each call. Clicks on
 * the delete panel and the add button are passed out, with the row position, to listeners that
 * callers register. Data comes from the NewFriends object's friend list, which setData can
 * replace.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewFriendListAdapter  extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private NewFriends friends;
	/**
	 * Width given to the delete panel on every row, in the units passed to the constructor, as set
	 * through LayoutParams (pixels).
	 */
	private int mRightWidth = 0;
	/** 删除框监听  */
	private onRightItemClickListener mListener = null;
	/**  添加按钮监听 */
	private IAddNewFriendListener addListener = null;

	

	/**
	 * rightWidth becomes the delete panel width; friends must be non-null with a non-null friend
	 * list, since getCount reads it without a check.
	 */
	public NewFriendListAdapter(Context mContext, NewFriends friends, int rightWidth){
		this.mContext = mContext;
		this.friends = friends;
		mInflater = LayoutInflater.from(mContext);
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		// The row count is the size of the friend list inside the NewFriends object.
		return friends.getFriendList().size();
	}

	@Override
	public NewFriends.Friend getItem(int position) {
		return friends.getFriendList().get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int  position, View convertView, ViewGroup parent) {
		// Rows are reused through a ViewHolder kept in the tag, so lookups by id happen once per
		// inflated row.
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.new_friend_list_item, null);
			mHolder.add = (TextView)convertView.findViewById(R.id.add);
			mHolder.company = (TextView)convertView.findViewById(R.id.company);
			mHolder.photo = (SimpleDraweeView)convertView.findViewById(R.id.photo);
			mHolder.name = (TextView)convertView.findViewById(R.id.name);
			mHolder.major = (TextView)convertView.findViewById(R.id.major);
			mHolder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.content_layout);
			mHolder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.delete_layout);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty photo URL sets a null Uri, which clears the image left over from a
		// recycled row.
		if(!TextUtils.isEmpty(friends.getFriendList().get(position).getUser_photo_url())){
			mHolder.photo.setImageURI(Uri.parse(friends.getFriendList().get(position).getUser_photo_url()));
		}else{
			mHolder.photo.setImageURI((Uri) null);
		}
		
		mHolder.name.setText(friends.getFriendList().get(position).getRealname());
		mHolder.major.setText(friends.getFriendList().get(position).getJob_title_name());
		mHolder.company.setText(friends.getFriendList().get(position).getHospital_name());
		// 0 无关系
		if(friends.getFriendList().get(position).getRelationship() == 0){
			mHolder.add.setEnabled(true);
			mHolder.add.setText("添加");
		}
		else{
			mHolder.add.setEnabled(false);
			mHolder.add.setText(friends.getFriendList().get(position).getRelationship_title());
		}

		// The cast requires the content layout's parent to be a LinearLayout; the content is
		// stretched to fill the row so the delete panel sits beside it, out of view.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mHolder.contentLayout.getLayoutParams();
		// Fresh params are created when the view has none, with the same MATCH_PARENT size as the
		// else branch.
		if (lp1 == null) {
			lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp1.height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		mHolder.contentLayout.setLayoutParams(lp1);
		// The delete panel gets exactly mRightWidth in width and the full row height.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mHolder.deleteLayout.getLayoutParams();
		if (lp2 == null) {
			lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp2.width = mRightWidth;
			lp2.height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		mHolder.deleteLayout.setLayoutParams(lp2);

		// set the item click listener
		mHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
		//add new friend in his list
		mHolder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addListener != null)
					addListener.addNewFriend(v, position);
			}
		});
		


		return convertView;
	}

	/**
	 * Caches the child views of one row; contentLayout and deleteLayout are sized again on every
	 * bind.
	 */
	class ViewHolder {
		private TextView name;
		private TextView major;
		private TextView company;
		private TextView add;
		private SimpleDraweeView photo;

		// right item
		private RelativeLayout contentLayout;
		private RelativeLayout deleteLayout;
	}
	
	/**
	 * Replaces the whole data object; the list shows it after notifyDataSetChanged.
	 */
	public void setData(NewFriends data){
		this.friends = data;
	}

	/**
	 * a listener the right item listener
	 * 
	 */
	public interface onRightItemClickListener {
		/**
		 * Called with the clicked delete panel and the position of its row.
		 */
		void onRightItemClick(View v, int position);
	}

	/** set the listener */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		// Holds a single listener; a later call replaces the earlier one, and null turns the
		// callback off.
		mListener = listener;
	}

	/** the listener */
	public interface IAddNewFriendListener {
		/**
		 * Called with the add button and its row position; only enabled buttons, those with
		 * relationship 0, pass clicks.
		 */
		void addNewFriend(View v, int position);
	}

	/** set the listener */
	public void addIAddNewFriendListener(IAddNewFriendListener listener) {
		// Despite the add prefix, this keeps a single listener and replaces any previous one.
		addListener = listener;
	}

}
