/*
 * Fills a list view with blocked entries (a patient, a doctor or an institution) and lets the user
 * lift each block. getView picks the photo, name, hospital text and badge from the sub-bean that
 * matches the account type, then builds a caption from the account type and the block scope.
 * Tapping cancel sends a cancel request through the shared NetworkClient. The callback never
 * touches views or the list; it posts a Message to the adapter's Handler, where code 0 removes the
 * entry and refreshes and code 1 shows the server or network error. The Handler is built with no
 * Looper argument, so it binds to the thread that creates the adapter, which must therefore have
 * one.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ShieldBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.procotol.CancelShieldCaseProtocol;
import com.zenmetro.doctor.c1x.procotol.response.CancelShieldCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 屏蔽列表adapter
 */

public class ShieldListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so removals made after a cancel also change the caller's
     * list.
     */
    private List<ShieldBean> shieldList;
    private Context context;
    private NetworkClient networkClient;
    /**
     * Character budget for a doctor's name plus hospital and for an institution's name.
     */
    private static final int maxLength = 12;
    private String token;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 0 carries the ShieldBean to drop; code 1 carries a message string to toast.
            switch (msg.what){
                case 0:
                    ShieldBean shield = (ShieldBean) msg.obj;
                    // remove(Object) drops the first element equal to the bean; the bean is the
                    // same instance that was read from this list when the row was built.
                    shieldList.remove(shield);
                    notifyDataSetChanged();
                    Toast.makeText(context, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public ShieldListAdapter(Context context, List<ShieldBean> shieldList,String token) {
        this.context = context;
        this.shieldList = shieldList;
        this.token  = token;
    }

    @Override
    public int getCount() {
        return shieldList.size();
    }

    @Override
    public ShieldBean getItem(int position) {
        return shieldList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shield_list_item, null);
            holder.ci_shield_photo = (SimpleDraweeView) convertView.findViewById(R.id.ci_shield_photo);
            holder.iv_authentication_shield = (ImageView) convertView.findViewById(R.id.iv_authentication_shield);
            holder.tv_shield_name = (TextView) convertView.findViewById(R.id.tv_shield_name);
            holder.tv_shield_major = (TextView) convertView.findViewById(R.id.tv_shield_major);
            holder.tv_shield_text = (TextView) convertView.findViewById(R.id.tv_shield_text);
            holder.btn_shield_cancel = (Button) convertView.findViewById(R.id.btn_shield_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kept final so the click listener below captures this row's bean; the listener is
        // replaced on every bind, so a recycled view never cancels the entry it used to show.
        final ShieldBean shield = shieldList.get(position);
        StringBuilder sb = new StringBuilder();
        // Any account type other than 1, 2 or 3 leaves the photo, name and badge as the recycled
        // view last showed them.
        switch (shield.getAccountType()) {
            case 1: //屏蔽的是普通用户
                SickBean sick = shield.getSick();
                holder.ci_shield_photo.setImageURI(Uri.parse(sick.getHeadImageUrl()));
                holder.tv_shield_name.setText(sick.getNickName());
                holder.tv_shield_major.setText("");
                holder.iv_authentication_shield.setVisibility(View.GONE);
                sb.append("屏蔽此患者");
                break;
            case 2: //屏蔽的是医生
                sb.append("屏蔽此人");
                DoctorBean doctor = shield.getDoctor();
                holder.ci_shield_photo.setImageURI(Uri.parse(doctor.getDocHeadUrl()));
                // Names over 12 characters are cut to 12 plus "...", for example a 15-character
                // name shows its first 12 characters.
                holder.tv_shield_name.setText(doctor.getDocName().length() > maxLength ? doctor.getDocName().substring(0, maxLength) + "..." : doctor.getDocName());
                // A name over 12 characters leaves no room, so the hospital is blanked; otherwise
                // the hospital is cut to the leftover budget, for example name 5 and hospital 10
                // gives 15 > 12, so the first 7 hospital characters plus "...".
                holder.tv_shield_major.setText(doctor.getDocName().length() > maxLength ? "" : (doctor.getDocName().length() + doctor.getDocForHospital().length()) > maxLength ? doctor.getDocForHospital().substring(0, maxLength - doctor.getDocName().length()) + "..." : doctor.getDocForHospital());
                // An isVip value other than 0 or 1 leaves the badge in whatever state the recycled
                // view had.
                if (doctor.getIsVip() == 0) {
                    holder.iv_authentication_shield.setVisibility(View.GONE);
                } else if (1 == doctor.getIsVip()) {
                    holder.iv_authentication_shield.setVisibility(View.VISIBLE);
                    holder.iv_authentication_shield.setImageResource(R.drawable.authentication_doc);
                }
                break;
            case 3:     //屏蔽的是机构
                sb.append("屏蔽机构");
                HospitalBean hospital = shield.getHospital();
                holder.ci_shield_photo.setImageURI(Uri.parse(hospital.getHosHeadUrl()));
                // Institution names are cut to 12 characters with no ellipsis.
                holder.tv_shield_name.setText(hospital.getHosName().length() > maxLength ? hospital.getHosName().substring(0, maxLength) : hospital.getHosName());
                holder.tv_shield_major.setText("");
                if (hospital.getIsVip() == 0) {
                    holder.iv_authentication_shield.setVisibility(View.GONE);
                } else if (1 == hospital.getIsVip()) {
                    holder.iv_authentication_shield.setVisibility(View.VISIBLE);
                    holder.iv_authentication_shield.setImageResource(R.drawable.authentication_hos);
                }
                break;
        }

        // The scope is appended to the account part: type 0 adds the all-posts text, type 1 adds
        // the tag's quoted adept info, and type 7 or any other type adds nothing.
        if (shield.getType() == 0) {
            sb.append("所有帖子");
        } else if (1 == shield.getType()) {
            sb.append("\"" + shield.getTag().getAdeptInfo() + "\"" + "帖子");
        } else if (7 == shield.getType()) {
            // 不追加帖子说明
        }
        holder.tv_shield_text.setText(sb.toString());
        holder.btn_shield_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id sent comes from the sub-bean matching the account type, the same branch
                // used for display.
                switch (shield.getAccountType()) {
                    case 1:
                        cancelShield(token, shield.getSick().getId(), shield.getType(), shield);
                        break;
                    case 2:
                        cancelShield(token, shield.getDoctor().getId(), shield.getType(), shield);
                        break;
                    case 3:
                        cancelShield(token, shield.getHospital().getId(), shield.getType(), shield);
                        break;
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView ci_shield_photo;
        ImageView iv_authentication_shield;
        TextView tv_shield_name;
        TextView tv_shield_major;
        TextView tv_shield_text;
        Button btn_shield_cancel;
    }

    private void cancelShield(String token, String uid, int type, final ShieldBean shield) {
        // Reads the tag id for every block type, so getTag() must be non-null here even when the
        // type is 0 or 7.
        CancelShieldCaseProtocol cancelShieldCase = new CancelShieldCaseProtocol("api.example", "mobile/v3.0/doctor/shieldcancel", token, uid, type, shield.getTag().getId());
        getNetworkClient().requestPHP(cancelShieldCase, new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                CancelShieldCaseResponse cancelShieldCaseResponse = (CancelShieldCaseResponse) baseResponse;
                // Only resultId "0" counts as success; any other value, including null, is
                // reported through code 1.
                if ("0".equals(cancelShieldCaseResponse.getResponseStatusData().resultId)) {
                    //取消屏蔽成功
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = shield;
                    handler.sendMessage(msg);
                } else {
                    AppLog.w(cancelShieldCaseResponse.getResponseStatusData().resultId + cancelShieldCaseResponse.getResponseStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = cancelShieldCaseResponse.getResponseStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Looks up the client instance on each call and stores it in the field.
     */
    public NetworkClient getNetworkClient() {
        networkClient = NetworkClient.getInstance(context);
        return networkClient;
    }
}
