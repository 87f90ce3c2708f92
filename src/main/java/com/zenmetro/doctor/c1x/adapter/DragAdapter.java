/*
 * Backs a draggable grid of AdeptTag items whose look depends on the action string passed in. In
 * the updatedoctags mode every tag gets a delete icon; in the aubscibe mode, tags of type "0" are
 * disabled and show no icon. exchange, addItem, removeTag and remove change channelList in place,
 * set isListChanged and refresh the view. Drag state lives in fields that getView reads:
 * holdPosition with isChanged blanks the dropped slot once, isVisible false blanks the last slot,
 * and remove_position blanks a slot until remove runs.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.custom.vg.list.CustomAdapter;

import java.util.List;

public class DragAdapter extends CustomAdapter {

	/** TAG*/
	private final static String TAG = "DragAdapter";
	/** 是否显示底部的ITEM */
	private boolean isItemShow = false;
	private Context context;
	/** 控制的postion */
	private int holdPosition;
	/** 是否可见 */
	boolean isVisible = true;
	/** 可以拖动的列表（即用户选择的频道列表） */
	public List<AdeptTag> channelList;
	/**
	 * -1 means no removal is pending; setRemove sets it, and remove and removeTag reset it.
	 */
	public int remove_position = -1;
	/** 是否改变 */
	private boolean isChanged = false;
	/**
	 * Set by every editing method and never cleared here, so isListChanged tells whether the list
	 * was changed since construction.
	 */
	private boolean isListChanged = false;
	private String action;
	private AdeptTag adeptTag;

	class ViewHolder {
		private TextView item_text;
		private ImageView delImg;
	}

	public DragAdapter(Context context, List<AdeptTag> channelList,String action) {
		this.context = context;
		this.channelList = channelList;
		this.action = action;

	}

	@Override
	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	@Override
	public AdeptTag getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder ;
		if(convertView == null){
			mHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		mHolder.item_text = (TextView) convertView.findViewById(R.id.tag_text_item);
			mHolder.delImg = (ImageView)convertView.findViewById(R.id.tag_delete_item);
		convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}

		final AdeptTag channel = getItem(position);
		mHolder.item_text.setText(channel.getAdeptInfo());
		mHolder.item_text.setSelected(false);
		if("com.zenmetro.doctor.c1x.updatedoctags".equals(action)){
			mHolder.item_text.setBackgroundColor(Color.parseColor("#403f55"));
			mHolder.delImg.setVisibility(View.VISIBLE);
		}else if("com.zenmetro.doctor.c1x.aubscibe".equals(action)){
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			if("0".equals(channel.getAdeptType())){
				mHolder.item_text.setEnabled(false);
				mHolder.delImg.setVisibility(View.INVISIBLE);
			}else{
				mHolder.item_text.setEnabled(true);
				mHolder.item_text.setBackgroundColor(Color.parseColor("#403f55"));
				mHolder.delImg.setVisibility(View.VISIBLE);
			}

		}
		// One-shot: on the next bind after exchange, the slot at holdPosition is drawn empty and
		// selected, and isChanged is then cleared.
		if ((isChanged) && (position == holdPosition)  && !isItemShow) {
			mHolder.item_text.setText("");
			mHolder.item_text.setSelected(true);
			mHolder.item_text.setEnabled(true);
			isChanged = false;
		}
		// While isVisible is false, the last slot is drawn empty.
		if (!isVisible && (position == -1 + channelList.size())) {
			mHolder.item_text.setText("");	
			mHolder.item_text.setSelected(true);	
			mHolder.item_text.setEnabled(true);			
		}
		if(remove_position == position){
			mHolder.item_text.setText("");
		}
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(AdeptTag channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		// Recorded so that the next getView draws the dropped slot as a placeholder.
		holdPosition = dropPostion;
		AdeptTag dragItem = getItem(dragPostion);
		// Moves the dragged tag and shifts the others. From [A,B,C,D,E], moving 1 to 3 adds B at 4
		// and then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 adds D at 1 and then removes
		// index 4, giving [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<AdeptTag> getChannnelLst() {
		return channelList;
	}

	/**
	 * Counts the tags whose adept type equals type; type must be non-null.
	 */
	public int getChannelListSize(String type){
		int sum = 0;
		for(int i=0;i<channelList.size();i++){
			AdeptTag adept = channelList.get(i);
			if(type.equals(adept.getAdeptType())){
				sum = sum + 1;
			}
		}
		return sum;
	}
	/** 设置删除的position */
	public void setRemove(int position) {
		// Only marks the slot for blanking; remove() does the actual deletion.
		remove_position = position;


	}

	public void setRemoveTag(AdeptTag adeptTag) {
		this.adeptTag = adeptTag;

	}

	public void removeTag(){
		// Removes the first tag equal to the one set by setRemoveTag.
		channelList.remove(adeptTag);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}
	public void remove() {
		// Removes by index, so setRemove must first have been given a valid position; with -1,
		// List.remove throws IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void setListDate(List<AdeptTag> list) {
		// Swaps the reference without refreshing the view or setting isListChanged.
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isListChanged(){
		return isListChanged;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		// While true, getView skips the placeholder drawn at holdPosition.
		isItemShow = show;
	}

}
