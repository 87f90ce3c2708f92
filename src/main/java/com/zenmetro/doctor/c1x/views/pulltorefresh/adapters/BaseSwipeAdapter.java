package com.zenmetro.doctor.c1x.views.pulltorefresh.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.interfaces.SwipeAdapterInterface;

/**
 * List adapter whose rows hold a SwipeLayout (id from getSwipeLayoutResourceId). A row is built
 * once by generateView and filled by fillValues on every bind. Also gives subclasses the signed-in
 * account, as MyBaseAdapter does.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	/** The swipe layout currently showing each position. */
	private final SparseArray<SwipeLayout> swipeLayouts = new SparseArray<SwipeLayout>();

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView == null ? generateView(position, parent) : convertView;
		View swipe = v.findViewById(getSwipeLayoutResourceId(position));
		if (swipe instanceof SwipeLayout) {
			int old = swipeLayouts.indexOfValue((SwipeLayout) swipe);
			if (old >= 0) {
				swipeLayouts.removeAt(old);
			}
			swipeLayouts.put(position, (SwipeLayout) swipe);
		}
		fillValues(position, v);
		return v;
	}

	/** Slides the row at this position closed, if it is on screen. */
	public void closeItem(int position) {
		SwipeLayout swipe = swipeLayouts.get(position);
		if (swipe != null) {
			swipe.close();
		}
	}

	public DoctorBean getDoctorBean() {
		return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
	}

	public HospitalBean getHospitalBean() {
		return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
	}

	public boolean isLogin() {
		return getDoctorBean() != null || getHospitalBean() != null;
	}

	/** Whether uid is the signed-in account (the hospital's when both are stored). */
	public boolean isMyself(String uid) {
		String id = "";
		if (getHospitalBean() != null) {
			id = getHospitalBean().getId();
		} else if (getDoctorBean() != null) {
			id = getDoctorBean().getId();
		}
		return uid.equals(id);
	}

	/** The signed-in account's token (the doctor's when both are stored); "" when signed out. */
	public String getUserToken() {
		if (getDoctorBean() != null) {
			return getDoctorBean().getToken();
		}
		if (getHospitalBean() != null) {
			return getHospitalBean().getToken();
		}
		return "";
	}
}
