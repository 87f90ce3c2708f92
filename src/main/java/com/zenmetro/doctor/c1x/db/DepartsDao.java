/*
 * Data access for a two-level department list kept in SQLite through DBUtil. saveDeparts writes
 * each first-level department and then its children into separate tables, selectOneDeparts lists
 * first-level rows, selectTwoDeparts lists the children of one parent id, and deleteAllData clears
 * both. Inserts only add rows, so saving the same list twice stores it twice unless deleteAllData
 * runs first.
 */
package com.zenmetro.doctor.c1x.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmetro.doctor.c1x.beans.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

public class DepartsDao {

	private static DepartsDao mInstance;

	/**
	 * Lazily built singleton: the first Context passed is the one kept, and later calls ignore
	 * their argument.
	 */
	public static DepartsDao getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DepartsDao(context);
		}
		return mInstance;
	}

	private Context mContext;

	private DBUtil dbUtil;

	private DepartsDao(Context context) {
		mContext = context;
		dbUtil = DBUtil.getInstance(context);
	}
	public String getUpdateTime(){
		String[] selectCols = new String[] { "update_time" };
		String where = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = dbUtil.selectOneDepart(selectCols, where, whereArgs, groupBy, having, orderBy);
		// Only the first row counts: its update_time is read, the cursor is closed and the value
		// returned at once. An empty table gives null.
		while (cursor.moveToNext()) {
			String time = cursor.getString(0);
			cursor.close();
			return time;
		}
		cursor.close();
		return null;
	}

	public void saveDeparts(List<DepartmentBean> departList){
		// A null list is ignored, and a department whose child list is null gets no second-level
		// rows.
		if (departList != null){
			for (DepartmentBean oneDepart : departList) {
				insertOneDepart(oneDepart);
				if (oneDepart.getTwoLeveDepartList() != null){
					for (DepartmentBean twoDepart : oneDepart.getTwoLeveDepartList()) {
						insertTwoDepart(twoDepart);
					}
				}
			}
		}
	}

	public List<DepartmentBean> selectOneDeparts() {
		List<DepartmentBean> oneDeparts = new ArrayList<DepartmentBean>();
		String[] selectCols = new String[] { "id" ,"name" };
		String where = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = dbUtil.selectOneDepart(selectCols, where, whereArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			DepartmentBean department = new DepartmentBean();
			department.setId(cursor.getString(cursor.getColumnIndex("id")));
			department.setDepart_info(cursor.getString(cursor.getColumnIndex("name")));
			oneDeparts.add(department);
		}
		cursor.close();
		return oneDeparts;
	}

	public List<DepartmentBean> selectTwoDeparts(String id) {
		List<DepartmentBean> twoDeparts = new ArrayList<DepartmentBean>();
		String[] selectCols = new String[] { "tid" , "name" };
		// The id column of the second-level table holds the parent's id, while each child's own id
		// is read from tid. For parent "3", only rows stored with id 3 come back, each bean
		// carrying its tid as its id.
		String where = "id = ?";
		String[] whereArgs = new String[] { id };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = dbUtil.selectTwoDepart(selectCols, where, whereArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			DepartmentBean department = new DepartmentBean();
			department.setId(cursor.getString(cursor.getColumnIndex("tid")));
			department.setDepart_info(cursor.getString(cursor.getColumnIndex("name")));
			twoDeparts.add(department);
		}
		cursor.close();
		return twoDeparts;
	}

	/** 删除所有一级、二级科室 */
	public void deleteAllData() {

		String whereClause = null;
		String[] whereArgs = null;
		dbUtil.deleteOneDepart(whereClause, whereArgs);
		dbUtil.deleteTwoDepart(whereClause, whereArgs);
	}

	public void insertOneDepart(DepartmentBean departContent) {

		ContentValues values = new ContentValues();
		values.put("id", departContent.getId());
		values.put("name", departContent.getDepart_info());

		dbUtil.insertOneDepart(values);
	}
	public void insertTwoDepart(DepartmentBean departContent) {

		ContentValues values = new ContentValues();
		// The bean's id fills the id column that selectTwoDeparts filters by, so for a child it
		// has to be the parent's id; the child's own id goes into tid.
		values.put("id", departContent.getId());
		values.put("tid", departContent.getTid());
		values.put("name", departContent.getDepart_info());

		dbUtil.insertTwoDepart(values);
	}
}
