/*
 * Shows the user's address-book friends as a letter-indexed list with a search box. getDoctors
 * fetches from the phone-book endpoint, with an empty keyword for the full list or the typed text
 * for a search. Its callback posts 0 with the friends (arg1 marks full or search), 8 for a server
 * error or 9 for a network failure. The full list goes through initPage and search results through
 * initSearchData; both set upper-case first-letter sort keys and share one adapter. Tapping add on
 * a row opens a bottom popup that dims the window until dismissed.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.ContactAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.Contactor;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetPhoneBookProtocol;
import com.zenmetro.doctor.c1x.procotol.response.GetPhoneBookResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.CharacterParser;
import com.zenmetro.doctor.c1x.utils.PinyinComparator;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.zenmetro.doctor.c1x.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 通讯录界面
 */
public class ContactActivity extends BaseActivity {

    private ListView listView;
    /**
     * Window attributes taken once in initWidget; showPopWindowMeau lowers alpha on this same
     * object to dim the screen, and the dismiss listener sets it back to 1.0.
     */
    private WindowManager.LayoutParams lp;
    private Button back;
    private ImageView iv_del;
    private ContactAdapter mAdapter;
    private EditText et_search;
    private TextView title;
    /**
     * 弹出窗口
     */
    private View view;
    /**
     * Created on first use and kept, so every later popup reuses the same inflated view.
     */
    private PopupWindow popupWindow;

    /**
     * 选中字母的提示
     */
    private TextView tv_dialog;
    /**
     * 字母索引条
     */
    private SideBar sideBar;
    /**
     * 用来显示搜索结果
     */
    private ArrayList<Contactor> mSearchList = new ArrayList<Contactor>();
    /**
     * Used only to sort search results; the full list is shown in the order it arrives.
     */
    private PinyinComparator mComparator = new PinyinComparator();
    /**
     * 没有医生提示
     */
    private TextView noContact;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_contact);
    }

    @Override
    public void initWidget() {
        lp = ((Activity) mContext).getWindow()
                .getAttributes();

        back = (Button) findViewById(R.id.base_activity_title_back);

        title = (TextView) findViewById(R.id.base_activity_title_text);

        title.setText("通讯录朋友");
        noContact = (TextView) findViewById(R.id.tv_not_contact);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_list);
        sideBar = (SideBar) findViewById(R.id.bar_side);
        // 初始化沉浸效果
        UIUtils.initImmersionStyle(ContactActivity.this);
        // The side bar shows the touched letter in this text view while the user drags along it.
        sideBar.setTextView(tv_dialog);

        back.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        // The keyboard's action key becomes search, handled by the listener below; the first load
        // fetches the full list with an empty keyword.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        getDoctors("mobile/v3.0/doctor/bookfriend", getUserToken(), "");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handle = false;
                // Either the IME search action or a hardware search key runs a search with the
                // trimmed text; any other action returns false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    // 调用搜索
                    getDoctors("mobile/v3.0/doctor/bookfriend", getUserToken(),
                            et_search.getText().toString().trim());
                    handle = true;
                }
                return handle;
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                // The clear button empties the box, hides itself and reloads the full list.
                et_search.setText("");
                iv_del.setVisibility(View.GONE);
                getDoctors("mobile/v3.0/doctor/bookfriend", getUserToken(), "");
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {
        // On return to this screen, for example from the add-friend screen opened by the popup,
        // any open popup is closed (which restores the window alpha) and the full list is
        // reloaded.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        getDoctors("mobile/v3.0/doctor/bookfriend", getUserToken(), "");
    }

    @Override
    public void onHSNSPause() {

    }

    /**
     * A null or empty list shows the "no contact" hint and hides the list. Otherwise each contact
     * gets its sort key, and the list goes into the adapter, which is created on the first call.
     */
    private void initPage(ArrayList<Contactor> doctorlist) {
        if (doctorlist == null || doctorlist.size() == 0) {
            // 提示没有数据
            noContact.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        // The key is the first character of the spelling CharacterParser returns for the full
        // name, upper-cased, so a spelling starting "li" gives "L". Each object is set back at the
        // same index, so the passed list itself is changed.
        for (int i = 0; i < doctorlist.size(); i++) {
            Contactor contactor = doctorlist.get(i);
            String sortChat = CharacterParser.getInstance()
                    .getSelling(contactor.getFull_name()).substring(0, 1)
                    .toUpperCase();
            contactor.setSortChat(sortChat);
            doctorlist.set(i, contactor);
        }
        noContact.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The first call builds the adapter, wires the add-friend callback and attaches the
        // adapter to the list; later calls only swap its data.
        if (mAdapter == null) {
            mAdapter = new ContactAdapter(this, doctorlist);
            mAdapter.addIAddNewFriendListener(new ContactAdapter.IAddNewFriendListener() {
                @Override
                public void addNewFriend(int position) {
                    // The popup works on a DoctorBean copied from the tapped row's jid, photo URL,
                    // real name and uid.
                    DoctorBean doc = new DoctorBean();
                    doc.setJid(mAdapter.getItem(position).getJid());
                    doc.setDocHeadUrl(mAdapter.getItem(position)
                            .getUser_photo_url());
                    doc.setDocName(mAdapter.getItem(position).getRealname());
                    doc.setId(mAdapter.getItem(position).getUid());
                    showPopWindowMeau(doc, 0);
                }
            });
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(doctorlist);
            mAdapter.notifyDataSetChanged();
        }
        // Registered again on each load. The adapter gives the first row for the touched letter,
        // and -1 (no contact under that letter) leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int firstPostion = mAdapter.getPositionForSection(s.charAt(0));
                if (firstPostion != -1) {
                    listView.setSelection(firstPostion);
                }
            }
        });
    }

    /**
     * Search results get the same sort keys, are copied into mSearchList and sorted with the
     * pinyin comparator before display. An empty result shows the "no contact" hint and the clear
     * button, so the user can go back to the full list; a non-empty result hides the button.
     */
    private void initSearchData(ArrayList<Contactor> doctorlist) {
        mSearchList.clear();

        // Search results reuse mAdapter, which only initPage creates. If no full list has loaded
        // yet, the results go through initPage so the adapter is created.
        if (doctorlist.size() > 0) {
            for (int i = 0; i < doctorlist.size(); i++) {
                Contactor contactor = doctorlist.get(i);
                String sortChat = CharacterParser.getInstance()
                        .getSelling(contactor.getFull_name()).substring(0, 1)
                        .toUpperCase();
                contactor.setSortChat(sortChat);
                doctorlist.set(i, contactor);
            }
            mSearchList.addAll(doctorlist);
            noContact.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            iv_del.setVisibility(View.GONE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
            mSearchList.clear();
        }

        if (mSearchList.size() > 0) {
            Collections.sort(mSearchList, mComparator);
            if (mAdapter == null) {
                initPage(mSearchList);
            } else {
                mAdapter.setData(mSearchList);
                mAdapter.notifyDataSetChanged();
            }
            noContact.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return;
        } else {
            // 提示没有数据
            noContact.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * key_word is final because the callback reads it to mark the result in arg1 as a full load
     * (empty keyword) or a search.
     */
    private void getDoctors(String friendUrl, String token, final String key_word) {
        getNetworkClient().requestPHP(
                new GetPhoneBookProtocol("api.service.example", friendUrl, token, key_word),
                new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetPhoneBookResponse response = (GetPhoneBookResponse) baseResponse;
                        // A result id of "0" means success; any other id is logged, and its
                        // message is shown as a toast through message 8.
                        if ("0".equals(response.responseStatusData.resultId)) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            if (TextUtils.isEmpty(key_word)) {
                                msg.arg1 = 0;
                            } else {
                                msg.arg1 = 1;
                            }
                            msg.obj = response.friends;
                            mHandler.sendMessage(msg);
                        } else {
                            AppLog.w(response.responseStatusData.resultId
                                    + response.responseStatusData.resultMsg);
                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.obj = response.responseStatusData.resultMsg;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // A network failure logs the code and shows a fixed message through
                        // message 9, whatever errorMsg says.
                        AppLog.e(errorCode + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 医生数据装配
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 通讯录数据
                case 0:
                    AppLog.e("通讯录朋友" + ((ArrayList<Contactor>) msg.obj).size());
                    // arg1 was set in getDoctors: 0 for a full load, 1 for a search.
                    if (msg.arg1 == 0) {
                        initPage((ArrayList<Contactor>) msg.obj);
                    } else {
                        initSearchData((ArrayList<Contactor>) msg.obj);
                    }
                    break;
                // 服务端返回错误
                case 8:
                    Toast.makeText(ContactActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                // 网络请求失败
                case 9:
                    Toast.makeText(ContactActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 弹出菜单,选择加导师和加朋友
     *
     * @param doctor 医生
     */
    public void showPopWindowMeau(final DoctorBean doctor, int type) {
        // Dims the activity window to 30% opacity behind the popup; the dismiss listener below
        // restores full opacity.
        lp.alpha = 0.3f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        // The view and window are built once, but the listeners are set again on every call, so
        // the buttons act on the latest doctor.
        if (popupWindow == null) {
            view = View.inflate(ContactActivity.this, R.layout.add_new_friend_pop, null);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
        }
        // 加导师
        TextView addTeacher = (TextView) view.findViewById(R.id.add_teacher);
        // 加朋友
        TextView addFriend = (TextView) view.findViewById(R.id.add_friend);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        // Both add buttons open the same message screen with the doctor and a different add_type.
        // They do not close the popup; onHSNSResume closes it when the user comes back.
        addTeacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ContactActivity.this, "加导师", Toast.LENGTH_SHORT).show();
                Intent addTeacherIntent = new Intent(ContactActivity.this,
                        SendAddFriendMsgActivity.class);
                addTeacherIntent.putExtra("doctor", doctor);
                addTeacherIntent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE);
                startActivity(addTeacherIntent);
            }
        });
        addFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(ContactActivity.this, "加朋友", Toast.LENGTH_SHORT).show();
                Intent addFriendIntent = new Intent(ContactActivity.this,
                        SendAddFriendMsgActivity.class);

                addFriendIntent.putExtra("doctor", doctor);
                addFriendIntent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE);

                startActivity(addFriendIntent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

        // Focusable and outside-touchable, together with the background drawable set below, let a
        // tap outside close the popup, which runs the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 设置空背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.view_animation);
        // 在底部显示
        popupWindow.showAtLocation(((Activity) mContext)
                        .getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
        // 刷新状态
        popupWindow.update();
    }

}
