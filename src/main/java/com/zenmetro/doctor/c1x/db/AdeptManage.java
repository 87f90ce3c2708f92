/*
 * Caches tag lists in the local database and rebuilds beans from the stored rows. One shared
 * instance wraps an AdeptTagDao. The save methods write each tag with its selected flag forced to
 * 1 or 0, and the read methods query by that flag and rebuild AdeptTag or MessageTag objects from
 * the row maps. The userExist flag, set by the reads of selected rows, changes what
 * getOtherChannel returns on an empty result, so the order of read calls matters.
 */
package com.zenmetro.doctor.c1x.db;

import android.database.SQLException;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdeptManage {
	/**
	 * Created once per instance; every method below delegates to it.
	 */
	private AdeptTagDao channelDao;
	/**
	 * Single shared instance, created lazily by getManage.
	 */
	public static AdeptManage adeptManage;
	/**
	 * Fixed default tags, filled by the static block when the class loads and exposed as public
	 * static lists.
	 */
	public static List<AdeptTag> defaultUserChannels = new ArrayList<AdeptTag>();
	public static List<AdeptTag> defaultOtherChannels = new ArrayList<AdeptTag>();
	/**
	 * Set to true by getUserChannel or getMessageChannel when they find selected rows, and never
	 * reset; getOtherChannel uses it to choose between an empty list and null.
	 */
	private boolean userExist = false;
	static {
		// 静态数据
		defaultUserChannels.add(new AdeptTag("1","精神内科明目益智明目",1,1));
		defaultUserChannels.add(new AdeptTag("2","明目益智",2,1));
		defaultUserChannels.add(new AdeptTag("3","防雾霾",3,1));
		defaultUserChannels.add(new AdeptTag("4","美体塑身",4,1));
		defaultUserChannels.add(new AdeptTag("5","美容养颜",5,1));
		defaultUserChannels.add(new AdeptTag("6","改善睡眠",6,1));
		defaultUserChannels.add(new AdeptTag("7","缓解疲劳改善睡眠健身",7,1));
		defaultOtherChannels.add(new AdeptTag("8","神经外科",1,0));
		defaultOtherChannels.add(new AdeptTag("9","健身",2,0));
		defaultOtherChannels.add(new AdeptTag("10","减肥饮食健康饮食健康",3,0));
		defaultOtherChannels.add(new AdeptTag("11","骨科",4,0));
		defaultOtherChannels.add(new AdeptTag("12","贫血",5,0));
		defaultOtherChannels.add(new AdeptTag("13","饮食健康",6,0));
		defaultOtherChannels.add(new AdeptTag("14","男科饮食健康饮食健康",7,0));
		defaultOtherChannels.add(new AdeptTag("15","不育不孕",8,0));
		defaultOtherChannels.add(new AdeptTag("16","调节三高",9,0));
		defaultOtherChannels.add(new AdeptTag("17","肝肾养护",10,0));
		defaultOtherChannels.add(new AdeptTag("18","宝宝护肤",11,0));
		defaultUserChannels.add(new AdeptTag("19","白内障饮食健康饮食健",12,0));
	}


	/* 初始化频道管理类 */
	private AdeptManage(SQLHelper sqlHelper) throws SQLException {
		if (channelDao == null) {
			// The DAO builds its own SQLHelper from this helper's context, so only sqlHelper's
			// context is used.
			channelDao = new AdeptTagDao(sqlHelper.getContext());
		}
	}

	/**
	 * Returns the shared instance; once adeptManage is set, the sqlHelper argument of later calls
	 * is ignored.
	 */
	public static AdeptManage getManage(SQLHelper sqlHelper) throws SQLException {
		if (adeptManage == null) {
			adeptManage = new AdeptManage(sqlHelper);
		}
		return adeptManage;
	}
	
	//清空擅长领域表
	public void deleteAllAdeptChannel(){
		// Deletes every adept_tag row and resets its sequence counter; SQL errors reach the caller
		// because the DAO method does not catch them.
		this.channelDao.clearAdeptFeedTable();
	}
	/**
	 * 获取用户频道
	 * @return
	 */
	public List<AdeptTag> getUserChannel(){
		// Reads only rows whose selected column is "1"; listAdeptCache returns an empty list, not
		// null, when nothing matches or the query fails.
		List<Map<String, String>> cacheList = this.channelDao.listAdeptCache("selected= ?", new String[] { "1" });
		if( ( cacheList !=null ) && ( !cacheList.isEmpty() ) ){
			// Recorded so that a later getOtherChannel with no unselected rows returns an empty
			// list instead of null.
			userExist = true;
			List<Map<String, String>> maplist = cacheList;
			int count = maplist.size();
			List<AdeptTag> list = new ArrayList<AdeptTag>();
			for( int i=0; i<count; i++ ){
				AdeptTag adeptTag = new AdeptTag();
				adeptTag.setId(maplist.get(i).get("id"));
				adeptTag.setAdeptInfo(maplist.get(i).get("name"));
				adeptTag.setAdeptType(maplist.get(i).get("type"));
				// Row values come back as strings, so selected is parsed back to an int.
				adeptTag.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				list.add( adeptTag );
			}
			AppLog.e("用户标签不为NULL");
			return list;	
		} else {
			// Callers get null, not an empty list, when no tag is selected.
			return null;
		}
	}
	/**
	 * 获取其他的频道
	 * @return
	 */
	public List<AdeptTag> getOtherChannel(){
		List<Map<String, String>>  cacheList = this.channelDao.listAdeptCache("selected= ?",new String[]{"0"});
		List<AdeptTag> list = new ArrayList<AdeptTag>();
		if ((cacheList != null) && (!cacheList.isEmpty())) {
			List<Map<String, String>> maplist = cacheList;
			int count = maplist.size();
			for( int i=0; i<count; i++ ){
				AdeptTag adeptTag = new AdeptTag();
				adeptTag.setId(maplist.get(i).get("id"));
				adeptTag.setAdeptInfo(maplist.get(i).get("name"));
				adeptTag.setAdeptType(maplist.get(i).get("type"));
				adeptTag.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				list.add( adeptTag );
			}
			AppLog.e("其他标签不为NULL");
		}else{
			// Example: if getUserChannel earlier found selected rows and no row has selected 0,
			// the result is an empty list; if no selected rows were ever found, the result is
			// null.
			if(!userExist){
				list = null;
			}
		}
		return list;
	}
	/**保存用户频道到数据库*/
	public void saveUserChannel(List<AdeptTag> userList) {
		for (int i = 0; i < userList.size(); i++) {
			AdeptTag adeptTag = userList.get(i);
			// The flag is forced to 1 on the caller's own object before the insert; the insert's
			// boolean result is ignored, so a failed row is skipped without notice.
			adeptTag.setSelected(1);
			this.channelDao.addAdeptCache(adeptTag);
		}
	}
	/**保存其它频道到数据表*/
	public void saveOtherChannel(List<AdeptTag> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			AdeptTag adeptTag = otherList.get(i);
			// Forces selected to 0, which is the value getOtherChannel queries for.
			adeptTag.setSelected(0);
			this.channelDao.addAdeptCache(adeptTag);
		}
	}
	
	
	//清空消息标签表
	public void deleteAllMessageChannel(){
		// Deletes every message_tag row and zeroes its sequence counter.
		this.channelDao.clearMessageFeedTable();
	}
	/**
	 * 获取消息中心标签
	 * @return
	 */
	public List<MessageTag> getMessageChannel(){
		// Mirrors getUserChannel on message_tag, and also sets the shared userExist flag when rows
		// are found.
		List<Map<String, String>> cacheList = this.channelDao.listMessageCache("selected= ?", new String[] { "1" });
		if( ( cacheList !=null ) && ( !cacheList.isEmpty() ) ){
			userExist = true;
			List<Map<String, String>> maplist = cacheList;
			int count = maplist.size();
			List<MessageTag> list = new ArrayList<MessageTag>();
			for( int i=0; i<count; i++ ){
				MessageTag messageTag = new MessageTag();
				messageTag.setId(maplist.get(i).get("id"));
				messageTag.setMsgInfo(maplist.get(i).get("name"));
				messageTag.setMessageType(maplist.get(i).get("type"));
				messageTag.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				list.add( messageTag );
			}
			AppLog.e("用户标签不为NULL");
			return list;	
		} else {
			return null;
		}
	}
	/**
	 * 保存消息中心标签
	 * @param userList
	 */
	public void saveMessageChannel(List<MessageTag> userList) {
		for (int i = 0; i < userList.size(); i++) {
			MessageTag messageTag = userList.get(i);
			// Each tag saved here is stored as selected, so getMessageChannel reads it back.
			messageTag.setSelected(1);
			this.channelDao.addMessageCache(messageTag);
		}
	}
	
}
