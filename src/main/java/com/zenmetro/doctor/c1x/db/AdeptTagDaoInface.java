package com.zenmetro.doctor.c1x.db;

import android.content.ContentValues;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.MessageTag;

import java.util.List;
import java.util.Map;

/**
 * 描述:擅长领域标签表与消息标签表;
 */
public abstract interface AdeptTagDaoInface {

	/** 增加标签信息 */
	abstract public boolean addAdeptCache(AdeptTag item);

	/** 删除标签信息 */
	abstract public boolean deleteAdeptCache(String whereClause,
										  String[] whereArgs);

	/** 更新标签信息 */
	abstract public boolean updateAdeptCache(ContentValues values,
										  String whereClause, String[] whereArgs);

	/** 查询标签信息Map */
	abstract public Map<String, String> viewAdeptCache(String selection,
													String[] selectionArgs);

	/** 查询标签信息列表 */
	abstract public List<Map<String, String>> listAdeptCache(String selection,
														  String[] selectionArgs);
	/**清空表*/
	abstract public void clearAdeptFeedTable();
	
	
	/*****************消息中心******************/
	/** 增加标签信息 */
	abstract public boolean addMessageCache(MessageTag item);

	/** 删除标签信息 */
	abstract public boolean deleteMessageCache(String whereClause,
										  String[] whereArgs);

	/** 更新标签信息 */
	abstract public boolean updateMessageCache(ContentValues values,
											String whereClause, String[] whereArgs);

	/** 查询标签信息Map */
	abstract public Map<String, String> viewMessageCache(String selection,
													  String[] selectionArgs);

	/** 查询标签信息列表 */
	abstract public List<Map<String, String>> listMessageCache(String selection,
															String[] selectionArgs);
	/**清空表*/
	abstract public void clearMessageFeedTable();
}
