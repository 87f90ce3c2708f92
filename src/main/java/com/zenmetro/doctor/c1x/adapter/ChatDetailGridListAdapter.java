/*
 * Fills a grid of chat-room members followed by action tiles: one trailing tile for everyone, and
 * a second one for the room's master, with its image and label switched to delete. Count, tile
 * choice and item lookup all derive from the roster list plus the isMaster flag. Each member tile
 * shows a patient, a doctor or a plain roster entry. In delete mode, a tile can show a delete mark
 * whose tap sends the handler a message carrying the position and, for doctors, the jid. The
 * logged-in doctor is read from the application's shared preference manager so that its own tile
 * shows no delete mark.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatDetailGridListAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RosterBean> rosterBeans;
    /**
     * When true, the grid gets one more tile, the delete tile, after the members.
     */
    private boolean isMaster = false;
    /**
     * Delete mode: member tiles that may be removed show their delete mark.
     */
    private boolean isDelete = false;
    /**
     * Receives delete-mark taps; it must be set before any delete mark can be tapped.
     */
    private Handler mHandler;
    public ChatDetailGridListAdapter(Context mContext, List<RosterBean> rosterBeans) {
        this.mContext = mContext;
        this.rosterBeans = rosterBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Leaves the roster null, so getCount returns zero until setRosterBeans is called.
     */
    public ChatDetailGridListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setIsMaster(boolean isMaster){
        this.isMaster = isMaster;
    }
    public void setDelete(boolean isDelete){this.isDelete = isDelete;}
    public void setmHandler(Handler mHandler){this.mHandler = mHandler;}

    public List<RosterBean> getRosterBeans() {
        return rosterBeans;
    }

    /**
     * The size is logged at once, so the list passed in must not be null.
     */
    public void setRosterBeans(List<RosterBean> rosterBeans) {
        this.rosterBeans = rosterBeans;
        AppLog.e("rosterBeans.size() ------- " + rosterBeans.size());
    }

    @Override
    public int getCount() {
        // For example, 4 members give 6 tiles for a master (positions 4 and 5 are actions) and 5
        // tiles otherwise. A null roster shows nothing at all, not even the action tiles.
        int count = 0;
        if(rosterBeans != null){
            AppLog.e("rosterBeans.size() ------- " + rosterBeans.size());
            if(isMaster){
                count = rosterBeans.size() + 2;
            }else{
                count = rosterBeans.size() + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
         // Action-tile positions map to the last member. With 4 members, positions 4 and 5 both
         // return member 3. This relies on the roster being non-empty.
         int newPosition = position >= rosterBeans.size() ? rosterBeans.size() - 1 : position;
        return rosterBeans.get(newPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the roster are action tiles and leave rosterBean null, which skips all
        // member binding below.
        RosterBean rosterBean = null;
        if (position < rosterBeans.size()) {
            rosterBean = rosterBeans.get(position);
        }
        // convertView is ignored, so each call inflates a fresh view and holder. A recycled tile
        // of the other layout is therefore never reused.
        ViewHolder mHolder = new ViewHolder();
        View view = null;
        if (isMaster) {
            // For the master, the second-to-last tile keeps the layout's default image, while the
            // last tile is switched to the delete image and text.
            if (position == getCount() - 2) {
                view = mInflater.inflate(R.layout.chat_detail_gridlast_item_layout, null);
                mHolder.addOrDelView = (ImageView) view.findViewById(R.id.chat_detail_gridlast_item_add_or_del_image);
            } else if (position == getCount() - 1) {
                view = mInflater.inflate(R.layout.chat_detail_gridlast_item_layout, null);
                mHolder.addOrDelView = (ImageView) view.findViewById(R.id.chat_detail_gridlast_item_add_or_del_image);
                mHolder.addOrDelView.setImageResource(R.drawable.chat_detail_delete_doctor_image);
                ((TextView) view.findViewById(R.id.chat_detail_gridlast_item_text)).setText("删除");
            } else {
                view = mInflater.inflate(R.layout.chat_detail_room_grid_item_layout, null);
                mHolder.headView = (SimpleDraweeView) view.findViewById(R.id.case_detaile_item_doctor_head_iamge);
                mHolder.iv_authentication_praise = (ImageView) view.findViewById(R.id.iv_authentication_praise);
                mHolder.nameView = (TextView) view.findViewById(R.id.case_detail_item_doctor_name_text);
                mHolder.deleteRoomView = (ImageView) view.findViewById(R.id.iv_authentication_delete);
            }
        } else {
            if (position == getCount() - 1) {
                view = mInflater.inflate(R.layout.chat_detail_gridlast_item_layout, null);
                mHolder.addOrDelView = (ImageView) view.findViewById(R.id.chat_detail_gridlast_item_add_or_del_image);
            } else {
                view = mInflater.inflate(R.layout.chat_detail_room_grid_item_layout, null);
                mHolder.headView = (SimpleDraweeView) view.findViewById(R.id.case_detaile_item_doctor_head_iamge);
                mHolder.iv_authentication_praise = (ImageView) view.findViewById(R.id.iv_authentication_praise);
                mHolder.nameView = (TextView) view.findViewById(R.id.case_detail_item_doctor_name_text);
                mHolder.deleteRoomView = (ImageView) view.findViewById(R.id.iv_authentication_delete);
            }

        }
        view.setTag(mHolder);
        if (rosterBean != null) {
            // An entry with neither a patient nor a doctor attached uses the roster's own head
            // image and name; with no head image it keeps the placeholder.
            if(rosterBean.getSickBean()==null && rosterBean.getDoctorBean() == null){
                if (mHolder.headView != null && rosterBean.getHeadImage() != null) {
                    mHolder.headView.setImageURI(Uri.parse(rosterBean.getHeadImage()));
                }
                if (mHolder.nameView != null) {
                    mHolder.nameView.setVisibility(View.VISIBLE);
                }
                mHolder.nameView.setText(rosterBean.getName());
                if (mHolder.iv_authentication_praise != null) {
                    mHolder.iv_authentication_praise.setVisibility(View.GONE);//设置据不显示
                }
            }else{
                // A patient takes priority over a doctor when both are set. Only doctor tiles show
                // the certification badge.
                if (rosterBean.getSickBean() != null) {

                    if (rosterBean.getSickBean().getHeadImageUrl() != null) {
                        mHolder.headView.setImageURI(Uri.parse(rosterBean.getSickBean().getHeadImageUrl()));
                    }
                    mHolder.nameView.setVisibility(View.VISIBLE);
                    mHolder.nameView.setText(rosterBean.getSickBean().getNickName());
                    if (mHolder.iv_authentication_praise != null) {
                        mHolder.iv_authentication_praise.setVisibility(View.GONE);//设置据不显示
                    }

                } else if (rosterBean.getDoctorBean() != null) {
                    if (rosterBean.getDoctorBean().getDocHeadUrl() != null) {
                        mHolder.headView.setImageURI(Uri.parse(rosterBean.getDoctorBean().getDocHeadUrl()));
                    }
                    mHolder.nameView.setVisibility(View.VISIBLE);
                    mHolder.nameView.setText(rosterBean.getDoctorBean().getDocName());
                    if (mHolder.iv_authentication_praise != null) {
                        mHolder.iv_authentication_praise.setVisibility(View.VISIBLE);
                    }
                }
                // In delete mode, every member except the logged-in doctor shows a delete mark;
                // patients always show it, and plain roster entries have none.
                if (isDelete) {
                    if (mHolder.deleteRoomView != null) {
                        if (rosterBean.getDoctorBean() != null) {
                            // The stored doctor is re-read from preferences for each doctor tile
                            // and matched by id. The member doctor's id must be non-null for
                            // equals to run.
                            if (rosterBean.getDoctorBean().getId().equals(getDoctorBean().getId())) { // 是当前登录的医生
                                mHolder.deleteRoomView.setVisibility(View.GONE);
                            } else { // 是其他的医生
                                mHolder.deleteRoomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mHolder.deleteRoomView.setVisibility(View.VISIBLE);
                        }


                    }
                }else{
                    if (mHolder.deleteRoomView != null) {
                        mHolder.deleteRoomView.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is attached to every member tile whether or not its mark is visible.
            if (mHolder.deleteRoomView != null) {
                mHolder.deleteRoomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The member is looked up again at tap time by the captured position, so
                        // the tap reflects the list held at that moment rather than at bind time.
                        RosterBean rosterBean = null;
                        if (position < rosterBeans.size()) {
                            rosterBean = rosterBeans.get(position);
                        }
                        Message message = new Message();
                        // The value 3 is what the handler receives as the message type for delete
                        // requests.
                        message.what = 3;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        // The jid is added only for doctors, so a patient's message carries just
                        // the position.
                        if (rosterBean.getDoctorBean() != null) {
                            bundle.putString("jid", rosterBean.getDoctorBean().getJid());
                        }
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                });
            }

        }
        return view;
    }

    class  ViewHolder{
        private SimpleDraweeView headView;
        private ImageView addOrDelView;
        private TextView nameView;
        private ImageView deleteRoomView;
        private ImageView iv_authentication_praise; // 认证医生
    }
    /**
     * Returns the logged-in doctor stored under the key "doctor", cast to DoctorBean. In delete
     * mode it is called once for each doctor tile.
     */
    public DoctorBean getDoctorBean(){
        return (DoctorBean)ZenmetroApplication.docSpManager.getObject("doctor");
    }
}
