/*
 * Shows the doctor's chat groups as swipeable rows by extending BaseSwipeAdapter. generateView
 * inflates a myrooms_list_item row, and fillValues fills in the group icon, the group name and the
 * member total for a position. The group list can be given at construction or later through
 * setRoomBeans, and getRoomBeans hands back the same reference the adapter uses.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 
* @Description 群列表适配器
* @package com.zenmetro.doctor.c1x.adapter
 */
public class MyRoomsAdapter extends BaseSwipeAdapter {
	/** 上下文  */
	private Context mContext;
	/** 群列表  */
	private List<RoomBean> roomBeans;
	/** 视图填充器  */
	private LayoutInflater mInflater;
	
	
	/**
	 * 构造一个群列表
	 * @param mContext	上下文
	 */
	public MyRoomsAdapter(Context mContext) {
		// Leaves roomBeans null, so the adapter reports zero rows until setRoomBeans provides a
		// list.
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 构造一个群列表
	 * @param mContext	上下文
	 * @param roomBeans	群组列表
	 */
	public MyRoomsAdapter(Context mContext, List<RoomBean> roomBeans) {
		this.mContext = mContext;
		this.roomBeans = roomBeans;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 获取群组列表 
	 * @return
	 */
	public List<RoomBean> getRoomBeans(){
		// Returns the adapter's own list reference; changing it changes what the adapter shows
		// once the list is refreshed.
		return roomBeans;
	}
	
	/**
	 * 设置群组列表
	 * @param roomBeans
	 */
	public void setRoomBeans(List<RoomBean> roomBeans){
		// Replaces the reference only; call notifyDataSetChanged for the list to redraw.
		this.roomBeans = roomBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return roomBeans!=null?roomBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return roomBeans!=null?roomBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		// All rows share one SwipeLayout id.
		return R.id.myrooms_list_itme_swipelayout;
	}
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates against the parent without attaching, so the parent's layout params apply to
		// the row.
		View v = mInflater.inflate(R.layout.myrooms_list_item, parent, false);
		SwipeLayout mSwipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		return v;
	}
	
	@Override
	public void fillValues(int position, View convertView) {
		// The cast is sound because getItem returns elements of the RoomBean list.
		RoomBean roomBean = (RoomBean) getItem(position);
		SimpleDraweeView roomHeadView = (SimpleDraweeView) convertView.findViewById(R.id.myrooms_list_item_photo);
		TextView nameView = (TextView) convertView.findViewById(R.id.myrooms_list_item_name_text);
		TextView totalView = (TextView) convertView.findViewById(R.id.myrooms_list_item_total_text);
		
		
		// A null or empty icon URL falls back to the default patient drawable.
		if (TextUtils.isEmpty(roomBean.getRoom_icon())) {
			roomHeadView.setImageResource(R.drawable.patient_defult_photo);
		}else{
			roomHeadView.setImageURI(Uri.parse(roomBean.getRoom_icon()));
		}
		nameView.setText(roomBean.getRoom_name());
		// The member total is shown in parentheses, for example a total of 12 becomes "(12)".
		totalView.setText("("+roomBean.getTotal()+")");
	}
}
