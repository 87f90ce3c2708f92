/*
 * Shows a list of doctors, one row per DoctorBean, with avatar, name, major option and hospital,
 * plus a checkbox for picking doctors. The checkbox is hidden for two fixed action values given at
 * construction. Otherwise its checked state comes from the selected map, keyed by integer doctor
 * id, or from the selectedDocIDs string list. Both are read only while getView binds rows, so
 * setSelected and setDoctorBeans redraw at once, while setSelectedDocIDs waits for the next
 * redraw.
 */
package com.zenmetro.doctor.c1x.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加专家列表adapter
 *
 */
public class AddDoctorsListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private int selectedPosition = -1;
    private List<DoctorBean> doctorBeans;
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private ArrayList<String> selectedDocIDs;
    /**
     * Only the keys matter: a row is checked when its doctor id, parsed to an int, is a key,
     * whatever the Boolean value.
     */
    private Map<Integer, Boolean> selected;
    /**
     * getView compares this against two fixed strings to decide whether rows get a checkbox; null
     * matches neither, so rows keep the checkbox.
     */
    private String action;
    public AddDoctorsListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public AddDoctorsListAdapter(Context context, List<DoctorBean> doctorBeans, String action) {
        this.mContext = context;
        this.doctorBeans = doctorBeans;
        this.action = action;
        mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Does not call notifyDataSetChanged, so visible rows keep their old checks until the list is
     * redrawn.
     */
    public void setSelectedDocIDs(ArrayList<String> selectedDocIDs){
        this.selectedDocIDs = selectedDocIDs;
    }
    // 当前list中的所有数据
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
        this.doctorBeans = doctorBeans;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public Map<Integer, Boolean> getSelected() {
        return selected;
    }

    public void setSelected(Map<Integer, Boolean> selectedMap) {
        selected = selectedMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads the list without a null check, is
        // not reached.
        return doctorBeans != null ? doctorBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return doctorBeans != null ? doctorBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        DoctorBean doctorBean = doctorBeans.get(position);
        // New rows inflate the layout and cache their child views in a ViewHolder stored as the
        // tag; recycled rows reuse that holder instead of searching the view tree again.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.add_dortors_list_item_layout, null);
            mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.add_doctor_list_item_radiobutton);
            mHolder.headView = (SimpleDraweeView) convertView.findViewById(R.id.add_doctor_list_item_doctor_head_iamge);
            mHolder.docNameView = (TextView) convertView.findViewById(R.id.add_doctor_list_item_doctor_name_text);
            mHolder.docPistionView = (TextView) convertView.findViewById(R.id.add_doctor_list_item_doctor_position_text);
            mHolder.docFromHospitalView = (TextView) convertView.findViewById(R.id.add_doctor_list_item_doctor_hospital_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.headView.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
        mHolder.docNameView.setText(doctorBean.getDocName());
        // Expects every doctor to carry a major, since its option text is read without a check.
        mHolder.docPistionView.setText(doctorBean.getDocMajor().getOption());
        // TextUtils.isEmpty covers both null and "", so either case shows the placeholder text.
        if (TextUtils.isEmpty(doctorBean.getDocForHospital())) {
            mHolder.docFromHospitalView.setText("未知");
        } else {
            mHolder.docFromHospitalView.setText(doctorBean.getDocForHospital());
        }
        if("radio_select_doctor_server_aciton".equals(action) ||
                "radio_select_doctor_write_aciton".equals(action)){
            mHolder.checkBox.setVisibility(View.GONE);
        }else {
            mHolder.checkBox.setTag(doctorBean.getId());
            // Integer.parseInt throws NumberFormatException for an id that is not a decimal
            // integer; for id "12" it looks up key 12.
            if (selected != null && selected.containsKey(Integer.parseInt(doctorBean.getId()))) {
                mHolder.checkBox.setChecked(true);
            } else {
                // The explicit uncheck matters because a recycled row keeps the checked state of
                // whichever doctor it showed before.
                mHolder.checkBox.setChecked(false);
            }
            // This list can only add checks, never clear them. With 12 absent from the map but
            // "12" in the list, the box ends checked. Matching is by string equality.
            if(selectedDocIDs != null){
                for (int i = 0; i<selectedDocIDs.size(); i++){
                    if(selectedDocIDs.get(i).equals(doctorBean.getId())){
                        mHolder.checkBox.setChecked(true);
                    }
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private SimpleDraweeView headView;//头像
        private TextView docNameView;//医生姓名
        private TextView docPistionView;//医生职位
        private TextView docFromHospitalView;//所属医院
        private CheckBox checkBox;
    }
}
