/*
 * Renders one conversation's chat history from a database cursor as list rows, using a cached row
 * layout that holds both incoming and outgoing bubbles. getView reads every column of the current
 * row into a ChatMessage snapshot. It then picks what the row shows from the action type, the
 * direction and the content or media type: a one-line system text for friend, mentor or room
 * events, or a text, image, video, voice or case bubble. Voice playback goes through a bound
 * remote IPlayAudioService, which the constructor binds when none is passed in. Click and
 * long-click handlers open other activities or post what codes 5, 6 and 7 to the injected Handler.
 * Reading a voice message writes read = 1 back through the content resolver and adds to readCount.
 */
package com.zenmetro.doctor.c1x.im.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.imageloader.ImageGetFromHttp;
import cn.zenmetro.abl.uitl.ScreenUtil;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseHistoryDetialActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.PlayerVideoActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.db.UsersDBUtil;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.im.views.EmojiTextView;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cursor-backed adapter that builds every row itself in getView, so the SimpleCursorAdapter
 * column-to-view binding passed to the constructor is not what draws the rows.
 */
public class ChatAdapter extends SimpleCursorAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Shared list handed to ImagePagerActivity; each image click clears it and refills it with
     * exactly one ImageBean.
     */
    private ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
    /**
     * Timestamp, in the same units as the cursor's "date" column, that the current row is compared
     * with to decide whether its time header shows. getView overwrites it with the previous row's
     * date before each comparison.
     */
    long startTime = 0;
    /**
     * Receiver for the what codes this adapter posts: 5 after an image is saved, 6 to forward a
     * message, 7 to resend a failed one. When it is null those actions do nothing.
     */
    private Handler mHandler;
    private UsersDBUtil usersDBUtil;
    /**
     * Running total of rows that markAsRead has updated. The owner reads it and resets it through
     * the getter and setter.
     */
    private int readCount = 0;
    /**
     * Set by the playback-complete callback and cleared once getView has stopped a running
     * incoming-voice animation, so only a finished playback resets that animation.
     */
    private boolean isStop = false;
    /**
     * Delay in milliseconds before a played incoming voice message is written back as read.
     */
    private static final int DELAY_NEWMSG = 2000;

    public ChatAdapter(Context context, IPlayAudioService service, Cursor c,
                       String[] from) {
        // Layout id 0 and a null "to" array are passed because getView inflates chat_lv_item and
        // binds the views by hand.
        super(context, 0, c, from, null);
        mContext = context;
        mInflater = LayoutInflater.from(context);

        this.service = service;

        // Seconds since the epoch. The three-minute rule in getView compares it with "date" values
        // counted in seconds.
        startTime = System.currentTimeMillis() / 1000;

        usersDBUtil = UsersDBUtil.getInstance(context);

        // With no service passed in, the adapter binds one itself; the field stays null until
        // onServiceConnected runs, and until then voice taps only log.
        if (this.service == null) {
            startService();
        }
    }

    /**
     * Which of these two cached objects is non-null decides the local user's avatar and which
     * branch sets the request and reject texts. Both branches produce the same wording.
     */
    protected DoctorBean getDoctorBean() {
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    protected HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    /**
     * 注入handler 处理重发
     *
     * @param mHandler
     */
    public void setmHandler(Handler mHandler) {
        // The handler must run on a thread with a Looper. Messages are posted from click handlers
        // and, for what 5, from a background thread.
        this.mHandler = mHandler;
    }

    public List<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    public void setChatMessages(List<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    private List<ChatMessage> chatMessages;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh snapshot per bind. The listeners created below capture it, so each one keeps the
        // data of the row it was bound to even after the view is recycled.
        final ChatMessage chatMessage = new ChatMessage();
        final ViewHolder hodler;
        final Cursor cursor = getCursor();
        // Steps back one row to record the previous message's date in startTime, then returns to
        // this row. The rest of getView reads the cursor at this position.
        cursor.moveToPosition(position);
        // Only position 0 is first. Its startTime is left as is, which does not matter because
        // position 0 always shows its time.
        if (!cursor.isFirst()) {
            cursor.moveToPosition(position - 1);
            startTime = cursor.getLong(cursor.getColumnIndex
                    ("date"));
            cursor.moveToPosition(position);
        }

        // Human-friendly label for this message's own timestamp; whether it is shown is decided
        // further down.
        final String date = TimeUtil.friendly_time(TimeUtil.convert(cursor
                .getLong(cursor.getColumnIndex("date"))));

        final int _id = cursor.getInt(cursor
                .getColumnIndex("_id"));

        final String message = cursor
                .getString(cursor
                        .getColumnIndex("message"));

        final String name = cursor
                .getString(cursor
                        .getColumnIndex("sender_name"));

        final String header = cursor
                .getString(cursor
                        .getColumnIndex("sender_header"));

        // The from_me column stores 1 for messages sent by the local user; any other value counts
        // as incoming.
        final boolean from_me;
        int come = cursor.getInt(cursor.getColumnIndex("from_me"));
        if (come == 1) {
            from_me = true;
        } else {
            from_me = false;
        }
        final String jid = cursor.getString(cursor.getColumnIndex("jid"));
        // The "read" column does double duty: for incoming voice 0 means unplayed, and for
        // outgoing messages 2 means the send failed and the error icon shows.
        final int delivery_status = cursor.getInt(cursor.getColumnIndex("read"));

        int actionType = cursor.getInt(cursor.getColumnIndex("action_type"));
        final int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
        final int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
        String attUrl = cursor.getString(cursor.getColumnIndex("att_url"));
        final String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        final String nativeUrl = cursor.getString(cursor.getColumnIndex("native_url"));
        String packetId = cursor.getString(cursor.getColumnIndex("pid"));


        cursor.getInt(cursor.getColumnIndex("user_type"));
        final String cid = cursor.getString(cursor.getColumnIndex("caseid"));
        final String pname = cursor.getString(cursor.getColumnIndex("patient_name"));
        final String pheader = cursor.getString(cursor.getColumnIndex("patient_header"));

        // The snapshot carries what the forward, resend, copy, save and video handlers need,
        // including the raw direction flag that showLongClickDialog uses to choose its menu.
        chatMessage.set_id(_id);
        chatMessage.setMessageContent(message);
        chatMessage.setName(name);
        chatMessage.setHeader(header);
        chatMessage.setImState(delivery_status);
        chatMessage.setMessageId(packetId);
        chatMessage.setCid(cid);
        chatMessage.setPatient_name(pname);
        chatMessage.setPatient_header(pheader);
        chatMessage.setAction(actionType);
        chatMessage.setMessageType(contentType);
        chatMessage.setMediaType(mediaType);
        chatMessage.setFileUrl(attUrl);
        chatMessage.setFilePath(nativeUrl);
        chatMessage.setFileThumbUrl(thumbUrl);
        chatMessage.setIsfromme(come);

        // Standard holder pattern: views are looked up once per inflated row and reused for later
        // positions, so every branch below has to set the visibility of each view it relies on.
        if (convertView == null) {
            hodler = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from XML are not applied
            // against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.chat_lv_item, null);
            hodler.rl_chat = (RelativeLayout) convertView.findViewById(R.id
                    .rl_chat);
            hodler.fromImageLayout = (FrameLayout) convertView
                    .findViewById(R.id.chatfrom_img_layout);
            hodler.toImageLayout = (FrameLayout) convertView
                    .findViewById(R.id.chatto_img_layout);
            hodler.fromVoiceLayout = (FrameLayout) convertView
                    .findViewById(R.id.chatfrom_voice_layout);
            hodler.fromVoicePlayView = (ImageView) convertView
                    .findViewById(R.id.chatfrom_voice);
            hodler.toVoiceLayout = (FrameLayout) convertView
                    .findViewById(R.id.chatto_voice_layout);

            hodler.toVoicePlayView = (ImageView) convertView
                    .findViewById(R.id.chatto_voice);

            hodler.fromCaseLayout = (FrameLayout) convertView.findViewById(R.id.chatfrom_case_layout);
            hodler.toCaseLayout = (FrameLayout) convertView.findViewById(R.id.chatto_case_layout);

            hodler.fromCasePatientIcon = (SimpleDraweeView) convertView.findViewById(R.id.chatfrom_case_patient_header_image);
            hodler.toCasePatientIcon = (SimpleDraweeView) convertView.findViewById(R.id.chatto_case_patient_header_image);

            hodler.fromPatientNameView = (TextView) convertView.findViewById(R.id.chatfrom_case_patient_name_text);
            hodler.toPatientNameView = (TextView) convertView.findViewById(R.id.chatto_case_patient_name_text);


            hodler.fromVoiceIsRead = (ImageView) convertView
                    .findViewById(R.id.chatfrom_voice_is_read);
            hodler.toVoiceIsRead = (ImageView) convertView
                    .findViewById(R.id.chatto_voice_is_read);
            hodler.fromIcon = (SimpleDraweeView) convertView
                    .findViewById(R.id.chatfrom_icon);
            hodler.fromContainer = (RelativeLayout) convertView
                    .findViewById(R.id.chart_from_container);
            hodler.fromText = (EmojiTextView) convertView
                    .findViewById(R.id.chatfrom_content);
            hodler.fromImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.chatfrom_img);
            hodler.fromPlayView = (ImageView) convertView
                    .findViewById(R.id.chatfrom_video_play_image);
            hodler.progress_load = (ProgressBar) convertView
                    .findViewById(R.id.progress_load);
            hodler.fromVoiceDurationView = (TextView) convertView
                    .findViewById(R.id.chatfrom_voice_duration_text);

            hodler.toIcon = (SimpleDraweeView) convertView
                    .findViewById(R.id.chatto_icon);
            hodler.toContainer = (RelativeLayout) convertView
                    .findViewById(R.id.chart_to_container);
            hodler.toText = (EmojiTextView) convertView
                    .findViewById(R.id.chatto_content);

            hodler.toImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.chatto_img);
            hodler.toPlayView = (ImageView) convertView
                    .findViewById(R.id.chatto_video_play_image);
            hodler.toVoiceDurationView = (TextView) convertView
                    .findViewById(R.id.chatto_voice_duration_text);

            hodler.time = (TextView) convertView.findViewById(R.id.chat_time);

            hodler.accept_or_reject_text = (TextView) convertView
                    .findViewById(R.id.chat_add_or_reject_text);

            hodler.errorView = (ImageView) convertView.findViewById(R.id
                    .chat_to_send_error_image);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        // Both voice icons use AnimationDrawable backgrounds, and the casts fail if the layout
        // gives them another drawable type.
        AnimationDrawable fromDrawable = (AnimationDrawable) hodler.fromVoicePlayView.
                getBackground();
        AnimationDrawable toDrawable = (AnimationDrawable) hodler.toVoicePlayView.
                getBackground();
        // A recycled row may still be animating an outgoing voice clip from another position, so
        // that animation is stopped and rewound to frame 0 on every bind.
        if (toDrawable != null) {
            if (toDrawable.isRunning()) {
                toDrawable.stop();
                toDrawable.selectDrawable(0);
            }
        }

        if (fromDrawable != null) {
            // An incoming voice animation keeps running across rebinds and is only stopped after
            // the completion callback has set isStop. The flag is cleared by the first running
            // animation found.
            if (fromDrawable.isRunning() && isStop) {
                fromDrawable.stop();
                isStop = false;
                fromDrawable.selectDrawable(0);
            }
        }
        hodler.time.setText(date);
        // Keeps the time label drawn above the bubble views that share its parent.
        hodler.time.bringToFront();

        if (position == 0) {
            hodler.time.setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息间隔三分钟以上才显示时间
            if (cursor.getLong(cursor.getColumnIndex
                    ("date")) - startTime >= 3 * 60) {
                hodler.time.setVisibility(View.VISIBLE);
            } else {
                hodler.time.setVisibility(View.GONE);
            }
        }

        // Request, accept, reject and room actions replace the bubble area with a single centred
        // text line; only normal messages keep rl_chat visible.
        if (actionType == Const.SEND_IM_ACCEPT_ACTIONTYPE) {
            hodler.rl_chat.setVisibility(View.GONE);
            hodler.accept_or_reject_text.setVisibility(View.VISIBLE);
            // Friend acceptance and both mentor directions map to two fixed sentences ("you are
            // now friends" and "you are now master and apprentice, start chatting").
            if (contentType == Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE) {
                hodler.accept_or_reject_text.setText("你们已经是好友了，聊聊吧！");
            } else if (contentType == Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE || contentType == Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE) {
                hodler.accept_or_reject_text.setText("你们已经是师徒了，聊聊吧！");
            }

        } else if (actionType == Const.SEND_IM_REJECT_ACTIONTYPE) {
            // Reject texts depend on direction: the local user's own reject reads "you declined
            // …", while the other side's is prefixed with the sender name.
            hodler.rl_chat.setVisibility(View.GONE);
            hodler.accept_or_reject_text.setVisibility(View.VISIBLE);
            if (contentType == Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE) {

                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝好友申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝好友申请");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝好友申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝好友申请");
                    }
                }

            } else if (contentType == Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE) {

                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝拜师申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝拜师申请");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝拜师申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝拜师申请");
                    }
                }


            } else if (contentType == Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE) {
                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝收徒申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝收徒申请");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您已拒绝收徒申请");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "拒绝收徒申请");
                    }
                }
            }
        } else if (actionType == Const.SEND_IM_REQUEST_ACTIONTYPE) {
            // Request texts are phrased from the local user's side: an outgoing request names the
            // target, an incoming one names the requester, for friend, teacher and student
            // requests.
            hodler.rl_chat.setVisibility(View.GONE);
            hodler.accept_or_reject_text.setVisibility(View.VISIBLE);
            if (contentType == Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE) {
                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为好友");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为好友");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为好友");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为好友");
                    }
                }

            } else if (contentType == Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE) {

                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为老师");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为老师");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为老师");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为老师");
                    }
                }


            } else if (contentType == Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE) {

                if (getDoctorBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为学生");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为学生");
                    }
                } else if (getHospitalBean() != null) {
                    if (from_me) {
                        hodler.accept_or_reject_text.setText("您请求添加" + name + "为学生");
                    } else {
                        hodler.accept_or_reject_text.setText(name + "请求加您为学生");
                    }
                }
            }

        } else if (actionType == Const.SEND_IM_INVITER_ROOM_ACTIONTYPE || actionType == Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE || actionType == Const.SEND_IM_OTHER_ADD_ROOM_ACTIONTYPE || actionType == Const.SEND_IM_OTHER_KICK_ROOM_ACTIONTYPE || actionType == Const.SEND_IM_INVITER_OTHER_ROOM_ACTIONTYPE) {
            // Room invite, kick and join events show the stored message text verbatim and always
            // hide the time header.
            hodler.time.setVisibility(View.GONE);
            hodler.rl_chat.setVisibility(View.GONE);
            hodler.accept_or_reject_text.setVisibility(View.VISIBLE);
            hodler.accept_or_reject_text.setText(message);
        } else if (actionType == Const.SEND_IM_MESSAGE_ACTIONTYPE) {
            // Normal chat message: exactly one of the from or to containers is shown, chosen by
            // direction.
            hodler.rl_chat.setVisibility(View.VISIBLE);
            hodler.accept_or_reject_text.setVisibility(View.GONE);
            if (!from_me) {
                hodler.toContainer.setVisibility(View.GONE);
                hodler.fromContainer.setVisibility(View.VISIBLE);
                // For incoming messages the content type alone is not enough, because content
                // types 0 and 7 may carry media, whose kind then sits in media_type.
                switch (contentType) {
                    case Const.SEND_IM_MESSAGE_TEXT_TYPE://0 文本
                    // Type 7 shares the text path and, like type 0, falls through to the
                    // media_type check below.
                    case 7:
                    {
                        // Plain text is chosen when media_type is none of case, image, video or
                        // voice, so any unknown media type also renders as text.
                        if (mediaType != Const.SEND_IM_MESSAGE_CASE_TYPE && mediaType != Const.SEND_IM_MESSAGE_IMAGE_TYPE && mediaType != Const.SEND_IM_MESSAGE_VIDEO_TYPE && mediaType != Const.SEND_IM_MESSAGE_VOICE_TYPE) {
                            hodler.fromText.setVisibility(View.VISIBLE);
                            hodler.fromImageLayout.setVisibility(View.GONE);
                            hodler.progress_load.setVisibility(View.GONE);
                            hodler.fromVoiceLayout.setVisibility(View.GONE);
                            hodler.fromCaseLayout.setVisibility(View.GONE);

                            hodler.fromVoiceDurationView.setVisibility(View.GONE);
                            // An empty message leaves the previous text in the recycled view.
                            // Linkify then turns URLs, emails, phone numbers and addresses in the
                            // text into tappable links.
                            if (!TextUtils.isEmpty(message)) {
                                hodler.fromText.setEmojiText(message);
                                Linkify.addLinks(hodler.fromText, Linkify.ALL);
                            }

                            // Long press opens the operation menu built from this row's snapshot.
                            hodler.fromText.setOnLongClickListener(new ItemLongClickListener(chatMessage));

                        } else if (mediaType == Const.SEND_IM_MESSAGE_CASE_TYPE) { //图文病例聊天
                            hodler.fromText.setVisibility(View.GONE);
                            hodler.fromImageLayout.setVisibility(View.GONE);
                            hodler.fromPlayView.setVisibility(View.GONE);
                            hodler.progress_load.setVisibility(View.GONE);
                            hodler.fromVoiceLayout.setVisibility(View.GONE);
                            hodler.fromCaseLayout.setVisibility(View.VISIBLE);

                            hodler.fromVoiceDurationView.setVisibility(View.GONE);

                            // The case card shows the patient avatar URL when present, otherwise
                            // the bundled default patient photo.
                            if (!TextUtils.isEmpty(pheader)) {
                                hodler.fromCasePatientIcon.setImageURI(Uri.parse(pheader));
                            } else {
                                hodler.fromCasePatientIcon.setImageResource(R.drawable.patient_defult_photo);
                            }

                            hodler.fromPatientNameView.setText(pname);
                            // Tapping the card opens the case detail screen for this row's case
                            // id.
                            hodler.fromCaseLayout.setOnClickListener(new CaseOnClickListener(cid));
                        } else if (mediaType == Const.SEND_IM_MESSAGE_IMAGE_TYPE) { // 图片聊天消息
                            hodler.fromText.setVisibility(View.GONE);
                            hodler.fromImageLayout.setVisibility(View.VISIBLE);
                            hodler.fromPlayView.setVisibility(View.GONE);
                            hodler.progress_load.setVisibility(View.GONE);
                            hodler.fromVoiceLayout.setVisibility(View.GONE);
                            hodler.fromCaseLayout.setVisibility(View.GONE);

                            hodler.fromVoiceDurationView.setVisibility(View.GONE);


                            // Incoming images load the remote att_url as a half-screen thumbnail;
                            // the click passes both the local and remote path with an empty type.
                            setBitMapToImageView(hodler.fromImg, attUrl);
                            hodler.fromImg.setOnClickListener(new ImageOnClickLinsner(nativeUrl, attUrl, ""));

                            hodler.fromImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        } else if (mediaType == Const.SEND_IM_MESSAGE_VIDEO_TYPE) {  //视频聊天图片
                            hodler.fromText.setVisibility(View.GONE);
                            hodler.fromImageLayout.setVisibility(View.VISIBLE);
                            hodler.fromPlayView.setVisibility(View.VISIBLE);
                            hodler.progress_load.setVisibility(View.GONE);
                            hodler.fromVoiceLayout.setVisibility(View.GONE);
                            hodler.fromCaseLayout.setVisibility(View.GONE);
                            // Videos show their thumbnail URL, and the play overlay icon is made
                            // visible on top of it.
                            setBitMapToImageView(hodler.fromImg, thumbUrl);

                            hodler.fromVoiceDurationView.setVisibility(View.GONE);


                            hodler.fromImg.setOnClickListener(new VideoOnClickLisner(chatMessage));

                            hodler.fromImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        } else if (mediaType == Const.SEND_IM_MESSAGE_VOICE_TYPE) {  //声音聊天
                            hodler.fromText.setVisibility(View.GONE);
                            hodler.fromImageLayout.setVisibility(View.GONE);
                            hodler.fromPlayView.setVisibility(View.GONE);
                            hodler.progress_load.setVisibility(View.GONE);
                            hodler.fromVoiceLayout.setVisibility(View.VISIBLE);
                            hodler.fromCaseLayout.setVisibility(View.GONE);

                            hodler.fromVoiceDurationView.setVisibility(View.VISIBLE);
                            // Duration label is parsed from the attachment URL name; see
                            // getVoiceDuration.
                            hodler.fromVoiceDurationView.setText(getVoiceDuration(attUrl));
                            // read == 0 marks an unplayed clip and shows the unread dot.
                            if (delivery_status == 0) {
                                hodler.fromVoiceIsRead.setVisibility(View.VISIBLE);
                            } else {
                                hodler.fromVoiceIsRead.setVisibility(View.GONE);
                            }

                            final ViewHolder holder = hodler;
                            final boolean fromMe = from_me;
                            // Captures the holder and position so the tap toggles playback of this
                            // clip and drives this row's animation.
                            hodler.fromVoiceLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    holder.fromVoiceIsRead.setVisibility(View.GONE);
                                    startOrStopAudio(attUrl, position, fromMe, holder);
                                    // The database write is delayed by DELAY_NEWMSG so it happens
                                    // after playback has started; the dot is hidden at once in the
                                    // UI.
                                    markAsReadDelayed(_id, DELAY_NEWMSG);
                                }
                            });
                        }
                    }
                    break;

                    // Voice sent with content_type voice rather than through media_type; same
                    // behaviour as the media branch above.
                    case Const.SEND_IM_MESSAGE_VOICE_TYPE: // 语音
                        hodler.fromText.setVisibility(View.GONE);
                        hodler.fromImageLayout.setVisibility(View.GONE);
                        hodler.fromPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.fromVoiceLayout.setVisibility(View.VISIBLE);
                        hodler.fromCaseLayout.setVisibility(View.GONE);

                        hodler.fromVoiceDurationView.setVisibility(View.VISIBLE);
                        hodler.fromVoiceDurationView.setText(getVoiceDuration(attUrl));
                        if (delivery_status == 0) {
                            hodler.fromVoiceIsRead.setVisibility(View.VISIBLE);
                        } else {
                            hodler.fromVoiceIsRead.setVisibility(View.GONE);
                        }

                        final ViewHolder holder = hodler;
                        final boolean fromMe = from_me;
                        hodler.fromVoiceLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same three steps as the media voice branch in a different order;
                                // the read update is delayed either way, so the order has no
                                // visible effect.
                                markAsReadDelayed(_id, DELAY_NEWMSG);
                                holder.fromVoiceIsRead.setVisibility(View.GONE);
                                startOrStopAudio(attUrl, position, fromMe, holder);
                            }
                        });
                        break;
                    // Video bubble opens PlayerVideoActivity with the whole message snapshot.
                    case Const.SEND_IM_MESSAGE_VIDEO_TYPE://视频
                        hodler.fromText.setVisibility(View.GONE);
                        hodler.fromImageLayout.setVisibility(View.VISIBLE);
                        hodler.fromPlayView.setVisibility(View.VISIBLE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.fromVoiceLayout.setVisibility(View.GONE);
                        hodler.fromCaseLayout.setVisibility(View.GONE);

                        hodler.fromVoiceDurationView.setVisibility(View.GONE);
                        setBitMapToImageView(hodler.fromImg, thumbUrl);
                        hodler.fromImg.setOnClickListener(new VideoOnClickLisner(chatMessage));

                        hodler.fromImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        break;
                    // Image bubble, same handling as the media_type image branch.
                    case Const.SEND_IM_MESSAGE_IMAGE_TYPE: // 图片消息
                        hodler.fromText.setVisibility(View.GONE);
                        hodler.fromImageLayout.setVisibility(View.VISIBLE);
                        hodler.fromPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.fromVoiceLayout.setVisibility(View.GONE);
                        hodler.fromCaseLayout.setVisibility(View.GONE);

                        hodler.fromVoiceDurationView.setVisibility(View.GONE);

                        setBitMapToImageView(hodler.fromImg, attUrl);
                        hodler.fromImg.setOnClickListener(new ImageOnClickLinsner(nativeUrl, attUrl, ""));

                        hodler.fromImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        break;
                    // Case share card, same handling as the media_type case branch.
                    case Const.SEND_IM_MESSAGE_CASE_TYPE: //病例分享

                        hodler.fromText.setVisibility(View.GONE);
                        hodler.fromImageLayout.setVisibility(View.GONE);
                        hodler.fromPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.fromVoiceLayout.setVisibility(View.GONE);
                        hodler.fromCaseLayout.setVisibility(View.VISIBLE);

                        hodler.fromVoiceDurationView.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(pheader)) {
                            hodler.fromCasePatientIcon.setImageURI(Uri.parse(pheader));
                        } else {
                            hodler.fromCasePatientIcon.setImageResource(R.drawable.patient_defult_photo);
                        }

                        hodler.fromPatientNameView.setText(pname);
                        hodler.fromCaseLayout.setOnClickListener(new CaseOnClickListener(cid));
                        break;
                }
                // Sender avatar from the row's sender_header. A null header passes a null URI to
                // the view.
                hodler.fromIcon
                        .setImageURI(header != null ? Uri.parse(header) : null);
                // Tapping the avatar looks up the sender's JID in the local users table and opens
                // the profile only for doctors.
                hodler.fromIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoDoctorInfo(jid);
                    }
                });
            } else {
                // read == 2 is the failed-send state and shows the retry icon.
                if (delivery_status == 2) {
                    hodler.errorView.setVisibility(View.VISIBLE);
                } else {
                    hodler.errorView.setVisibility(View.GONE);
                }
                hodler.toContainer.setVisibility(View.VISIBLE);
                hodler.fromContainer.setVisibility(View.GONE);

                // The local user's own avatar comes from whichever profile is cached, doctor
                // first.
                if (getDoctorBean() != null) {
                    hodler.toIcon.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));
                } else if (getHospitalBean() != null) {
                    hodler.toIcon.setImageURI(Uri.parse(getHospitalBean().getHosHeadUrl()));
                }
                // Outgoing messages are dispatched on content_type only; a 7 or an unlisted type
                // leaves the recycled bubble views as they were.
                switch (contentType) {
                    case Const.SEND_IM_MESSAGE_TEXT_TYPE: {
                        hodler.toText.setVisibility(View.VISIBLE);
                        hodler.toImageLayout.setVisibility(View.GONE);
                        hodler.toCaseLayout.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(message)) {
                            hodler.toText.setEmojiText(message);
                        }
                        // Linkify runs even when the message is empty, in which case it applies to
                        // the text left from the view's previous row.
                        Linkify.addLinks(hodler.toText, Linkify.ALL);

                        hodler.toVoiceLayout.setVisibility(View.GONE);
                        hodler.toVoiceDurationView.setVisibility(View.GONE);

                        hodler.toText.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                    }
                    break;

                    // Outgoing voice has no unread dot and does not touch the read column.
                    case Const.SEND_IM_MESSAGE_VOICE_TYPE: // 语音
                        hodler.toText.setVisibility(View.GONE);
                        hodler.toImageLayout.setVisibility(View.GONE);
                        hodler.toPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.toVoiceLayout.setVisibility(View.VISIBLE);
                        hodler.toCaseLayout.setVisibility(View.GONE);

                        hodler.toVoiceDurationView.setVisibility(View.VISIBLE);
                        hodler.toVoiceDurationView.setText(getVoiceDuration(attUrl));
                        // The local copies exist so the anonymous listener can capture values it
                        // needs from this bind.
                        final boolean fromMe = from_me;
                        final ViewHolder holder = hodler;
                        hodler.toVoiceLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startOrStopAudio(attUrl, position, fromMe, holder);
                            }
                        });
                        break;
                    case Const.SEND_IM_MESSAGE_VIDEO_TYPE:
                        hodler.toText.setVisibility(View.GONE);
                        hodler.toImageLayout.setVisibility(View.VISIBLE);
                        hodler.toPlayView.setVisibility(View.VISIBLE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.toVoiceLayout.setVisibility(View.GONE);
                        hodler.toCaseLayout.setVisibility(View.GONE);

                        hodler.toVoiceDurationView.setVisibility(View.GONE);
                        setBitMapToImageView(hodler.toImg, thumbUrl);
                        // An outgoing video is only playable once it has a local file path;
                        // otherwise both listeners are cleared so a recycled row cannot open
                        // another row's video.
                        if (!TextUtils.isEmpty(nativeUrl)) {
                            hodler.toImg.setOnClickListener(new VideoOnClickLisner(chatMessage));
                            hodler.toImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        } else {
                            hodler.toImg.setOnClickListener(null);
                            hodler.toImg.setOnLongClickListener(null);
                        }
                        break;
                    case Const.SEND_IM_MESSAGE_IMAGE_TYPE: // 图片消息
                        hodler.toText.setVisibility(View.GONE);
                        hodler.toImageLayout.setVisibility(View.VISIBLE);
                        hodler.toPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.toVoiceLayout.setVisibility(View.GONE);
                        hodler.toCaseLayout.setVisibility(View.GONE);
                        hodler.toVoiceDurationView.setVisibility(View.GONE);
                        // Logs the attachment URL of each outgoing image row as it binds.
                        AppLog.e("attUrl --------  " + attUrl);
                        setBitMapToImageView(hodler.toImg, attUrl);
                        // When both paths are empty the listeners are not replaced, so a recycled
                        // view keeps the previous row's handlers.
                        if (!TextUtils.isEmpty(nativeUrl) || !TextUtils.isEmpty(attUrl)) {
                            // Outgoing images pass the "file" type so the pager can prefer the
                            // local copy.
                            hodler.toImg.setOnClickListener(new ImageOnClickLinsner(nativeUrl, attUrl, "file"));
                            hodler.toImg.setOnLongClickListener(new ItemLongClickListener(chatMessage));
                        }
                        break;
                    // Outgoing case share card, identical to the incoming one apart from the
                    // to-side views.
                    case Const.SEND_IM_MESSAGE_CASE_TYPE: // 病例分享
                        hodler.toText.setVisibility(View.GONE);
                        hodler.toImageLayout.setVisibility(View.GONE);
                        hodler.toPlayView.setVisibility(View.GONE);
                        hodler.progress_load.setVisibility(View.GONE);
                        hodler.toVoiceLayout.setVisibility(View.GONE);
                        hodler.toCaseLayout.setVisibility(View.VISIBLE);
                        hodler.toVoiceDurationView.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(pheader)) {
                            hodler.toCasePatientIcon.setImageURI(Uri.parse(pheader));
                        } else {
                            hodler.toCasePatientIcon.setImageResource(R.drawable.patient_defult_photo);
                        }

                        hodler.toPatientNameView.setText(pname);
                        hodler.toCaseLayout.setOnClickListener(new CaseOnClickListener(cid));
                        break;
                }

                // Bound for every outgoing row, but only reachable while errorView is visible. It
                // posts what 7 with the snapshot under the key "chatMessgae" so the owner can
                // resend.
                hodler.errorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mHandler != null) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("chatMessgae", chatMessage);
                            msg.setData(bundle);
                            msg.what = 7;
                            mHandler.sendMessage(msg);
                        }

                    }
                });
            }
        } else {
            // Unknown action types show the bubble area without changing its contents.
            hodler.rl_chat.setVisibility(View.VISIBLE);
            hodler.accept_or_reject_text.setVisibility(View.GONE);
        }


        // The callback holder keeps one callback, and every bind replaces it with an equivalent
        // one. On playback end it sets isStop and redraws the list so the incoming-voice animation
        // resets.
        PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {

            @Override
            public void updateUI(int thread_id, String url) {
                isStop = true;
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * 延时更新已读状态
     *
     * @param id
     * @param delay
     */
    private void markAsReadDelayed(final int id, int delay) {
        // new Handler() binds to the calling thread's Looper. Here that is the UI thread, because
        // the only callers are click handlers.
        new android.os.Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }

    private void gotoDoctorInfo(String docJid) {
        // queryUser may return different bean types; any result that is not a DoctorBean is
        // ignored without feedback.
        Object user = usersDBUtil.queryUser(docJid);
        if (user != null) {
            if (user instanceof DoctorBean) {
                Intent intent = new Intent(mContext, DocInfoActivity.class);
                // The profile screen receives the doctor's id under "uid", not the JID.
                intent.putExtra("uid", ((DoctorBean) user).getId());
                mContext.startActivity(intent);
            }
        } else {
            AppLog.e("doctor =====  null");
        }
    }


    /**
     * Reads the duration from the attachment name as the text between the last underscore and the
     * last dot. Example: ".../voice_15.amr" gives "15''", with two apostrophes as the seconds
     * mark.
     */
    private String getVoiceDuration(String voiceUrl) {
        int startIndex = voiceUrl.lastIndexOf("_");
        int endIndex = voiceUrl.lastIndexOf(".");
        return voiceUrl.substring(startIndex + 1, endIndex) + "''";
    }

    /**
     * Opens the video player with the Serializable message snapshot under "chatMessage".
     */
    private class VideoOnClickLisner implements View.OnClickListener {

        private ChatMessage chatMessage;

        public VideoOnClickLisner(ChatMessage chatMessage) {
            this.chatMessage = chatMessage;

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PlayerVideoActivity.class);
            intent.putExtra("chatMessage", chatMessage);
            mContext.startActivity(intent);
        }
    }

    private class CaseOnClickListener implements View.OnClickListener {

        private String cid;

        public CaseOnClickListener(String cid) {
            this.cid = cid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CaseHistoryDetialActivity.class);
            // The action string tells CaseHistoryDetialActivity it was opened from the chat
            // screen; the case id goes in "cid".
            intent.setAction("chatactivity_to_this_action");
            intent.putExtra("cid", cid);
            mContext.startActivity(intent);
        }

    }

    /**
     * Opens the image pager on a single image; type is "" for incoming and "file" for outgoing
     * images.
     */
    private class ImageOnClickLinsner implements View.OnClickListener {
        private String nativeUrl;
        private String attUrl;
        private String type;

        public ImageOnClickLinsner(String nativeUrl, String attUrl, String type) {
            this.nativeUrl = nativeUrl;
            this.attUrl = attUrl;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Opens only when at least one of the local path or remote URL is non-empty.
            if ((nativeUrl != null && !"".equals(nativeUrl)) || (attUrl != null && !"".equals(attUrl))) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                // The shared list is reset so the pager receives exactly this image, at index 0.
                if (imageBeans != null)
                    imageBeans.clear();
                ImageBean imageBean = new ImageBean();
                imageBean.setPicPath(nativeUrl);
                imageBean.setPicUrl(attUrl);
                imageBeans.add(imageBean);
                intent.putExtra("image_beans", imageBeans);
                intent.putExtra("image_index", 0);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Long-press handler that opens the operation menu for the captured message.
     */
    class ItemLongClickListener implements View.OnLongClickListener {
        ChatMessage chatMessage;

        public ItemLongClickListener(ChatMessage chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public boolean onLongClick(View view) {
            showLongClickDialog(chatMessage);
            // Returning true consumes the long press, so the view's click listener does not also
            // fire.
            return true;
        }
    }

    /**
     * Caches every view of chat_lv_item. One instance serves both directions; getView toggles the
     * from and to halves.
     */
    private static class ViewHolder {
        RelativeLayout rl_chat;
        FrameLayout fromImageLayout;
        FrameLayout toImageLayout;

        FrameLayout fromVoiceLayout;
        ImageView fromVoicePlayView;
        FrameLayout toVoiceLayout;
        ImageView toVoicePlayView;
        FrameLayout fromCaseLayout;
        FrameLayout toCaseLayout;


        SimpleDraweeView fromCasePatientIcon;
        SimpleDraweeView toCasePatientIcon;

        TextView fromPatientNameView;
        TextView toPatientNameView;

        ImageView fromVoiceIsRead;
        ImageView toVoiceIsRead;
        SimpleDraweeView fromIcon;
        RelativeLayout fromContainer;
        EmojiTextView fromText;
        SimpleDraweeView fromImg;
        ImageView fromPlayView;
        ProgressBar progress_load;
        TextView fromVoiceDurationView;
        SimpleDraweeView toIcon;
        RelativeLayout toContainer;
        EmojiTextView toText;
        SimpleDraweeView toImg;
        ImageView toPlayView;
        TextView toVoiceDurationView;
        ImageView errorView;
        TextView time;
        TextView accept_or_reject_text;
    }


    /**
     * Toggles playback through the remote service. If nothing is playing, the clip starts; if this
     * position is playing, it stops; if another position is playing, this clip replaces it. The
     * from_me flag picks which of this holder's two animations follows the state.
     */
    private void startOrStopAudio(String url, int position, boolean from_me,
                                  final ViewHolder holder) {
        try {
            if (service != null) {
                AnimationDrawable toDrawable = (AnimationDrawable) holder.toVoicePlayView.
                        getBackground();
                AnimationDrawable fromDrawable = (AnimationDrawable) holder.fromVoicePlayView.
                        getBackground();


                // Example: clip 3 is playing. Tapping row 3 stops it, while tapping row 5 opens
                // and starts clip 5 through openAudio(url, 5).
                if (!service.isPlaying()) {
                    service.openAudio(url, position);
                    service.start();

                    if (from_me) {
                        toDrawable.start();
                    } else {
                        fromDrawable.start();
                    }
                } else {
                    // Identity is the list position passed to openAudio, not the URL, so the
                    // answer depends on the list order staying the same.
                    if (position == service.getCurrentPlayAudioPosition()) {
                        service.stop();
                        if (from_me) {
                            toDrawable.stop();
                        } else {
                            fromDrawable.stop();
                        }
                    } else {
                        service.openAudio(url, position);
                        service.start();

                        if (from_me) {
                            toDrawable.start();
                        } else {
                            fromDrawable.start();
                        }
                    }
                }
            } else {
                AppLog.e("service == null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Public so an owner can pass in an already bound service. It stays null until a binding
     * completes, and the voice handlers check it before each use.
     */
    public IPlayAudioService service;

    /**
     * Connection used by startService; its callbacks arrive on the main thread.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On an unexpected disconnect playback is stopped and the reference dropped, so later
            // taps log instead of calling a dead binder.
            try {
                if (service != null) {
                    service.stop();
                    service = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            // Does not replace a service that is already set, whether passed to the constructor or
            // bound earlier.
            if (service == null) {
                service = IPlayAudioService.Stub.asInterface(binder);
            }
        }
    };


    private void startService() {
        Intent intent = new Intent();
        intent.setAction("com.zenmetro.doctor.c1x.PlayAudio");
        // Restricting the intent to this app's package makes it resolve only to the app's own
        // PlayAudio service; implicit intents are rejected by bindService on newer Android
        // versions.
        intent.setPackage(mContext.getPackageName());

        // Binding with BIND_AUTO_CREATE creates the service if needed. The extra startService call
        // keeps it running as a started service, beyond the life of this binding.
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        mContext.startService(intent);
    }


    /**
     * 标记消息为已读状态
     */
    private void markAsRead(int id) {

        // Builds the single-row URI for this message id in the chats content provider.
        Uri rowuri = Uri
                .parse("content://com.zenmetro.xx.provider.Chats/chats/" + id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // update returns the number of rows changed, normally 0 or 1, and that count is what
        // accumulates in readCount.
        int count = mContext.getContentResolver().update(rowuri, values,
                null, null);
        readCount = readCount + count;
    }

    /**
     * Lets the owner see how many messages this adapter has marked read and reset the count with
     * the setter.
     */
    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    private void setBitMapToImageView(SimpleDraweeView imageView, String imageUrl) {
        // Skips empty URLs and URLs equal to the view's tag; the view is not cleared in that case,
        // so it keeps any earlier image.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals((String) imageView.getTag())) {
            // Requests a thumbnail sized to half of the first value from ScreenUtil.getScreenPx,
            // so the image is not decoded at full size.
            imageView.setImageURI(Uri.parse(BitmapUitls.getImageThumbUrl(mContext, imageUrl, ScreenUtil.getScreenPx(mContext)[0] / 2, false)));
            // Aspect ratio is derived from the URL, so the bubble is sized before the image
            // finishes loading.
            imageView.setAspectRatio(BitmapUitls.getViewAspectRatio(imageUrl));
        }
    }

    /**
     * 得到弹出菜单
     *
     * @param type 消息类型
     * @return 菜单项
     */
    private ArrayList<String> getData(int type) {
        // Menu items per type: text gives forward and copy, video gives forward, image gives
        // forward and save; any other type gives an empty list and an empty dialog.
        ArrayList<String> mArrayList = new ArrayList<String>();
        switch (type) {
            case Const.SEND_IM_MESSAGE_TEXT_TYPE: // 文本
                mArrayList.add("转发");
                mArrayList.add("复制");
                break;
            case Const.SEND_IM_MESSAGE_VIDEO_TYPE: // 视频
                mArrayList.add("转发");
                break;
            case Const.SEND_IM_MESSAGE_IMAGE_TYPE: // 图片
                mArrayList.add("转发");
                mArrayList.add("保存");
                break;
        }
        return mArrayList;
    }

    //菜单点击事件
    private void showLongClickDialog(final ChatMessage chatMessage) {
        // Direction decides which field keys the menu, because incoming text-carrying content
        // types hide the real kind in the media type.
        final boolean from_me = (chatMessage.getIsfromme() == 1) ? true : false;
        final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_message_operate_layout, null);
        ListView listView = (ListView) view
                .findViewById(R.id.dialog_message_longclick_listview);
        if (from_me) {
            listView.setAdapter(new ArrayAdapter<String>(mContext,
                    R.layout.dialog_message_list_item_layout, getData(chatMessage.getMessageType())));
        } else {
            listView.setAdapter(new ArrayAdapter<String>(mContext,
                    R.layout.dialog_message_list_item_layout, getData(chatMessage.getMediaType())));
        }

        dialog.setContentView(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                // Items are matched by their displayed label, so these literals must stay
                // identical to those added in getData.
                String text = (String) parent.getItemAtPosition(position);
                // Forward posts what 6 with the snapshot under "chat"; the owner chooses the
                // target.
                if ("转发".equals(text)) {
                    if (mHandler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chat", chatMessage);
                        message.what = 6;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } else if ("保存".equals(text)) {
                    // Save downloads from the remote URL on a plain background thread, so nothing
                    // here runs on the UI thread; a local-only message only shows a toast saying
                    // it already exists locally.
                    if (!TextUtils.isEmpty(chatMessage.getFileUrl())) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bit = ImageGetFromHttp.downloadBitmap(chatMessage.getFileUrl());
                                if (bit != null)
                                    if (PictureUtil.saveBitmap(mContext, String.valueOf(new Date().getTime()), bit)) {
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                            }
                        }).start();
                    } else if (!TextUtils.isEmpty(chatMessage.getFilePath())) {
                        Toast.makeText(mContext, "本地已存在", Toast.LENGTH_SHORT).show();
                    }
                } else if ("复制".equals(text)) {
                    // Copy puts the message text onto the clipboard through TextUitl.
                    TextUitl.copy(chatMessage.getMessageContent(), mContext);
                }
                // The dialog closes after any item, including one whose action is still running in
                // the background.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
