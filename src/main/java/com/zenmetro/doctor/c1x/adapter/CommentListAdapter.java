/*
 * Shows comments as rows with an avatar, author name, optional verified badge, relative time and
 * content; in replies, the replied-to name is bold and tappable. Tapping the avatar or linked name
 * of a doctor or institution calls initDataByTa or getDataByTaFromHos. These request that profile
 * through NetworkClient, store the response in a field and post a message to the handler, which
 * then shows a toast or opens DocInfoActivity or HosInfoActivity depending on the audit status.
 * The tap handlers cast the context to CaseDetailActivity for the user token and the self check,
 * and taps on content are passed to the ICommentOther set with setICommentOther.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的适配器
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * Receives taps on a row's content; it must be set before any content is tapped, because the
     * click handler calls it directly.
     */
    private ICommentOther other;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CommentBean> commentBeans;
    private int p = -1;
    /**
     * uid, name and commentType are overwritten on each bind, so they hold only the values of the
     * row bound most recently.
     */
    private String uid;
    private String name;
    private int commentType;
    /**
     * Set by the doctor request callback and read by the handler for message 1; a later response
     * replaces it.
     */
    protected MyFragmentResponseByTa responseByTa;
    /**
     * Set by the institution request callback and read by the handler for message 2.
     */
    protected MyFragmentHosResponse hosResponse;
    private NetworkClient networkClient;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the adapter; network
     * callbacks post here so that toasts and activity starts happen on that thread.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Message 1 means a doctor profile loaded, 2 an institution profile, and 3 carries
            // text to show as a toast in msg.obj.
            switch (msg.what) {
                case 1:
                    //用户
                    int isAuditDoc = responseByTa.getDoctor().getAudit_status();
                    // Audit status 0 shows a toast and 1 opens the profile page with the id as the
                    // uid extra; any other status does nothing.
                    if (isAuditDoc == 0) {
                        Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                    } else if (1 == isAuditDoc) {
                        Intent i = new Intent();
                        i.putExtra("uid", responseByTa.getDoctor().getId());
                        i.setClass(mContext, DocInfoActivity.class);
                        mContext.startActivity(i);
                    }
                    break;
                case 2:
                    //机构
                    int isAuditHos = hosResponse.getHospitalBean().getAudit_status();
                    // Same rule as for doctors, opening HosInfoActivity when the institution's
                    // status is 1.
                    if (isAuditHos == 0) {
                        Toast.makeText(mContext, "该机构未认证", Toast.LENGTH_SHORT).show();
                    } else if (1 == isAuditHos) {
                        Intent i = new Intent();
                        i.putExtra("uid", hosResponse.getHospitalBean().getId());
                        i.setClass(mContext, HosInfoActivity.class);
                        mContext.startActivity(i);
                    }
                    break;
                case 3:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public CommentListAdapter(Context mContext, List<CommentBean> commentBeans) {
        this.mContext = mContext;
        this.commentBeans = commentBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setComments(List<CommentBean> commentBeans) {
        if (commentBeans != null) {
            // Keeps a shallow copy, so later changes to the caller's list reach the adapter only
            // when this is called again. The argument must be an ArrayList or the cast throws, and
            // null leaves the current list and view unchanged.
            this.commentBeans = (List<CommentBean>) ((ArrayList<CommentBean>) commentBeans).clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.commentBeans == null ? 0 : this.commentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentBean commentBean = commentBeans.get(position);
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.comment_list_item_layout, null);
            mHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.comment_list_item_head_image);//头像
            mHolder.iv_authentication_comment = (ImageView) convertView.findViewById(R.id.iv_authentication_comment);//是否认证
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.comment_list_item_name_text);//名称
            mHolder.timeTextView = (TextView) convertView.findViewById(R.id.comment_list_item_time_text);//时间
            mHolder.contentTextView = (TextView) convertView.findViewById(R.id.comment_list_item_content_text);//内容
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (commentBean != null) {
            // The author is picked in the order doctor, patient, institution, and the first
            // non-null bean wins.
            if (commentBean.getDoctorBean() != null) {//医生
                mHolder.headImage.setImageURI(Uri.parse(commentBean.getDoctorBean().getDocHeadUrl()));
                mHolder.nameTextView.setText(commentBean.getDoctorBean().getDocName());
                // isVip 1 shows the doctor badge and 0 hides it.
                if (commentBean.getDoctorBean().getIsVip() == 0) {
                    mHolder.iv_authentication_comment.setVisibility(View.GONE);
                }else if (1 == commentBean.getDoctorBean().getIsVip()) {
                    mHolder.iv_authentication_comment.setVisibility(View.VISIBLE);
                    mHolder.iv_authentication_comment.setImageResource(R.drawable.authentication_doc);
                }

            } else if (commentBean.getSickBean() != null) {//病人
                mHolder.headImage.setImageURI(Uri.parse(commentBean.getSickBean().getHeadImageUrl()));
                mHolder.nameTextView.setText(commentBean.getSickBean().getNickName());
                // Patients never show a badge.
                mHolder.iv_authentication_comment.setVisibility(View.GONE);
            } else if (commentBean.getHospitalBean() != null) {//机构
                mHolder.headImage.setImageURI(Uri.parse(commentBean.getHospitalBean().getHosHeadUrl()));
                mHolder.nameTextView.setText(commentBean.getHospitalBean().getHosName());
                if (commentBean.getHospitalBean().getIsVip() == 0) {
                    mHolder.iv_authentication_comment.setVisibility(View.GONE);
                }else if (1 == commentBean.getHospitalBean().getIsVip()) {
                    mHolder.iv_authentication_comment.setVisibility(View.VISIBLE);
                    mHolder.iv_authentication_comment.setImageResource(R.drawable.authentication_hos);
                }
            }
            // getComTime must be a numeric string or parseLong throws; the parsed value goes
            // through TimeUtil.convert and then friendly_time1 for display.
            mHolder.timeTextView.setText(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(commentBeans.get(position).getComTime()))));
            commentType = commentBean.getCommentType();
            // Type 0 is a plain comment. Types 1 to 3 are replies to a patient, doctor or
            // institution, which prefix "回复@name:" and make the name tappable.
            switch (commentType) {
                case 0:
                    mHolder.contentTextView.setText(commentBean.getComContent());
                    break;
                case 1://回复患者
                    name = commentBean.getCommentSickBean().getNickName();
                    uid = commentBean.getCommentSickBean().getId();
                    // Without LinkMovementMethod the TextView would not pass taps on to the
                    // clickable span.
                    mHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The span covers the @ and the name. In "回复@AB:hi" the @ is at index 2 and a
                    // name of length 2 gives end 5, so indices 2 to 4, "@AB", are bold and
                    // clickable.
                    mHolder.contentTextView.setText(getClickableSpan("回复@" + name + ":" + commentBean.getComContent(), 2, name.length() + 3, position));
                    break;
                case 2://回复医生
                    name = commentBean.getCommentDoctorBean().getDocName();
                    uid = commentBean.getCommentDoctorBean().getId();
                    mHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    mHolder.contentTextView.setText(getClickableSpan("回复@" + name + ":" + commentBean.getComContent(), 2, name.length() + 3, position));
                    break;
                case 3://回复机构
                    name = commentBean.getCommentHospitalBean().getHosName();
                    uid = commentBean.getCommentHospitalBean().getId();
                    mHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    mHolder.contentTextView.setText(getClickableSpan("回复@" + name + ":" + commentBean.getComContent(), 2, name.length() + 3, position));
                    break;
                default:
                    break;
            }

            // Passes the row position rather than the comment, so the listener has to look the
            // comment up itself.
            mHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    other.onClick(position);
                }
            });
            mHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uType 1 (patient) only shows a toast, 2 uses the doctor bean's id and 3 the
                    // institution bean's id; any other value does nothing.
                    switch (commentBean.getuType()) {
                        case 1:
                            Toast.makeText(mContext, "患者", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            initDataByTa(commentBean.getDoctorBean().getId(), "base", 0);
                            break;
                        case 3:
                            // Needs mContext to be a CaseDetailActivity to get the token; the two
                            // GPS arguments are sent as empty strings.
                            getDataByTaFromHos("mobile/v3.0/doctor/userhome", ((CaseDetailActivity)mContext).getUserToken(), commentBeans.get(position).getHospitalBean().getId(), 3,
                                    "base", 0, "", "");
                            break;
                    }
                }
            });
        }
        return convertView;

    }

    class ViewHolder {
        private SimpleDraweeView headImage;
        private TextView nameTextView;
        private TextView timeTextView;
        private TextView contentTextView;
        private ImageView iv_authentication_comment;
    }

    public void setICommentOther(ICommentOther other) {
        this.other = other;

    }

    /**
     * Builds a bold, clickable span over start to end (end excluded) of str. When tapped, the
     * listener reads the comment at the captured position again, so it uses the list as it is at
     * that moment.
     */
    private SpannableString getClickableSpan(String str, int start, int end, int position) {
        final int p = position;
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only replies to doctors (2) and institutions (3) start a lookup; type 1 has no
                // branch, so tapping a patient's name does nothing here.
                switch (commentBeans.get(p).getCommentType()) {
                    case 2:
                        initDataByTa(commentBeans.get(p).getCommentDoctorBean().getId(), "base", 0);
                        break;
                    case 3:
                        getDataByTaFromHos("mobile/v3.0/doctor/userhome", ((CaseDetailActivity)mContext).getUserToken(), commentBeans.get(p).getCommentHospitalBean().getId(), 3,
                                "base", 0, "", "");
                        break;
                }
            };
        };
        // 创建一个 SpannableString对象
        SpannableString spanableInfo = new SpannableString(str);
        // 设置字体 setSpan(CharacterStyle what, int start, int end, int flags) 方法
        // 主要参数是 CharacterStyle what, 即为各种字体效果类,这里Bold为加粗效果
        spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), start,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 为点击部分添加 clickableSpan
        spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Returned as a SpannableString so that setText keeps both spans.
        return spanableInfo;
    }

    /**
     * Implemented by the host to handle a tap on a row's content, given the row's position.
     */
    public interface ICommentOther {
        public void onClick(int p);
    }

    /*****************
     * 获取个人信息（他人--医生）
     ********************/
    private void initDataByTa(String uid, String act_type, int pageNum) {
        // Sends no request when CaseDetailActivity.isMyself reports the uid as the current user;
        // otherwise it asks for that doctor's home page with the act type and page number.
        if (!((CaseDetailActivity)mContext).isMyself(uid)) {
            getNetworkClient().requestPHP(new MyFragmentProtocolByTa("api.example", "mobile/v3.0/doctor/userhome",
                    ((CaseDetailActivity)mContext).getUserToken(), uid, act_type, pageNum), new RequestCallBack() {
                @Override
                public void success(BaseResponse baseResponse) {
                    responseByTa = (MyFragmentResponseByTa) baseResponse;
                    // resultId "0" counts as success and triggers message 1; any other id is
                    // logged and its resultMsg is shown as a toast via message 3.
                    if (responseByTa.getStatusData().resultId.equals("0")) {
                        handler.sendEmptyMessage(1);//用户
                    }
                    else {
                        AppLog.w(responseByTa.getStatusData().resultId + responseByTa.getStatusData().resultMsg);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = responseByTa.getStatusData().resultMsg;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void faild(int errorCode, String errorMsg) {
                    AppLog.e(errorCode + errorMsg);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = "哎呀,系统开小差了...";
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /****************** 获取个人信息（他人--机构） ***********************/
    private void getDataByTaFromHos(String rurl, String token, String uid, int userType, String act_type, int pageNum,
                                    String gps_lng, String gps_lat) {
        // Skips the request for the current user's own id, like initDataByTa.
        if (!((CaseDetailActivity)mContext).isMyself(uid)) {
            getNetworkClient().requestPHP(
                    new MyFragmentHosProtocol("api.example", rurl, token, uid, userType, act_type, pageNum,
                            gps_lng, gps_lat), new RequestCallBack() {
                @Override
                public void success(BaseResponse baseResponse) {
                    hosResponse = (MyFragmentHosResponse) baseResponse;
                    // Success posts message 2, whose handler reads hosResponse stored just above.
                    if (hosResponse.getStatusData().resultId.equals("0")) {
                        handler.sendEmptyMessage(2);//机构
                    } else {
                        AppLog.w(hosResponse.getStatusData().resultId + hosResponse.getStatusData().resultMsg);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = hosResponse.getStatusData().resultMsg;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void faild(int errorCode, String errorMsg) {
                    AppLog.e(errorCode + errorMsg);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = "哎呀,系统开小差了...";
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Fetches the NetworkClient instance for this context on every call and also keeps it in the
     * field.
     */
    public NetworkClient getNetworkClient() {
        networkClient = NetworkClient.getInstance(mContext);
        return networkClient;
    }
}
