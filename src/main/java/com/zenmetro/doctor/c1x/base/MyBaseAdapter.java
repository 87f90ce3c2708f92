/*
 * Base ListView adapter that inflates the row layout chosen by itemLayoutRes the first time a row
 * is built. It tags that row with a ViewHolder that caches child views by id, then passes both to
 * the subclass's four-argument getView. Recycled rows reuse their tagged holder, so obtainView
 * searches for each id only once per row. It also offers the same login helpers as the other base
 * classes, reading doctor and hospital beans from the application's stores on each call.
 */
package com.zenmetro.doctor.c1x.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;

/**
 * 共有的adapter
 */
public abstract class MyBaseAdapter extends android.widget.BaseAdapter {

    Context context;

    protected MyBaseAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * context stays null here, and the inherited getView inflates through context, so rows need
     * the other constructor.
     */
    protected MyBaseAdapter() {
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A recycled row keeps the layout it was first inflated with, whatever itemLayoutRes
            // returns for its new position. Inflating with a null parent drops the layout's root
            // layout parameters.
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes(position), null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, parent, holder);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder holder);

    public abstract int itemLayoutRes(int position);

    private DoctorBean doctorBean;

    private HospitalBean hospitalBean;

    private LocationBean locationBean;

    public class ViewHolder {
        /**
         * holder中持有的组件列表
         */
        public SparseArray<View> views = new SparseArray<View>();

        /**
         * 通过组件的id取得相应的组件对象
         *
         * @param id 组件id
         * @param <T> 相应的组件类型
         * @return 返回相应的组件
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T obtainView(View convertView, int id) {
            View v = views.get(id);
            // An id that findViewById cannot resolve stores null, so it is searched again on the
            // next call.
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            // The cast is unchecked; asking for the wrong type fails with ClassCastException where
            // the result is assigned.
            return (T) v;
        }
    }

    public DoctorBean getDoctorBean() {
        doctorBean = (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
        return doctorBean;
    }

    public HospitalBean getHospitalBean() {
        hospitalBean = (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
        return hospitalBean;
    }

    public LocationBean getLocationBean() {
        locationBean = (LocationBean) ZenmetroApplication.locationSpManager.getObject("locationBean");
        return locationBean;
    }

    public boolean isLogin() {
        if (getDoctorBean() != null || getHospitalBean() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为自己发布的
     */
    public boolean isMyself(String uid) {
        String id = "";
        // When both beans are stored, the hospital id wins because it is assigned second. uid must
        // not be null.
        if (getDoctorBean() != null || getHospitalBean() != null) {
            if (getDoctorBean() != null) {
                id = getDoctorBean().getId();
            }
            if (getHospitalBean() != null) {
                id = getHospitalBean().getId();
            }
        }
        if (uid.equals(id)) {
            return true;
        } else {
            return false;
        }
    }

    public String getUserToken() {
        String token = "";
        if (!isLogin()) {
            return token;
        }

        // The doctor token is preferred when both beans are stored.
        if (getDoctorBean() != null) {
            token = getDoctorBean().getToken();
        } else if (getHospitalBean() != null) {
            token = getHospitalBean().getToken();
        }
        return token;
    }
}
