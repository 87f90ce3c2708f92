/*
 * Hosts two child fragments, a chat list and a new-inquiry list, in one container and switches
 * between them with two tab headers. initWidget finds the views, creates both children and adds
 * the chat child through the child fragment manager. Tab clicks then go through
 * setTabTextViewColor, which swaps the visible child and recolors the tab labels. switchContent
 * hides the current child and either adds or shows the target, so each child is added once and
 * keeps its state while hidden.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.umeng.analytics.MobclickAgent;

public class MessageFragment extends BaseFragment {
    private RosterDBUtil rosterDBUtil;
    private RelativeLayout newInquiryLayout, newMsgLayout;
    private TextView newInquiryTextView, newMsgTextView;
    private LinearLayout newMsgUnReadLayout, newInquiryUnReadLayout;
    /**
     * fromFragment is the child now shown and is passed as the one to hide; mContent is the last
     * switch target and stays null until the first real switch.
     */
    private Fragment chatFragment, newInquiryFragment, mContent, fromFragment;
    private FragmentManager fm;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab_message_layout, container, false);
    }

    @Override
    public void initWidget() {
        rosterDBUtil = RosterDBUtil.getInstance(mContext);
        newInquiryLayout = (RelativeLayout)rootView.findViewById(R.id.chat_fragment_tab_new_inquiry_layout);
        newMsgLayout = (RelativeLayout)rootView.findViewById(R.id.chat_fragment_tab_new_message_layout);
        newInquiryTextView = (TextView)rootView.findViewById(R.id.chat_fragment_tab_new_inquiry_text);
        newMsgTextView = (TextView)rootView.findViewById(R.id.chat_fragment_tab_new_message_text);
        newMsgUnReadLayout = (LinearLayout)rootView.findViewById(R.id.chat_fragment_unread_msg_count_layout);
        newInquiryUnReadLayout = (LinearLayout)rootView.findViewById(R.id.chat_fragment_unread_case_count_layout);

        newMsgLayout.setOnClickListener(new TabClickListener(0));
        newInquiryLayout.setOnClickListener(new TabClickListener(1));

        chatFragment = new ChatFragment1();
        newInquiryFragment = new NewInquiryFragment();

        fm = getChildFragmentManager();

        // Must run after both children and fm exist, since it adds the chat child and then selects
        // the first tab.
        initFragment();
    }

    private void initFragment() {
        FragmentTransaction ft = fm.beginTransaction();

        ft.add(R.id.chat_fragment_layout, chatFragment, "ChatFragment");
        // The initial add is put on the back stack under "ChatFragment".
        ft.addToBackStack("ChatFragment");
        ft.commit();

        fromFragment = chatFragment;
        // fromFragment and the target are both the chat child here, so switchContent makes no
        // transaction and only the tab colors change.
        setTabTextViewColor(0);
    }

    /**
     * Trace: after init, choosing the inquiry tab hides chat and adds the inquiry child; choosing
     * chat again finds it already added, so it just hides inquiry and shows chat. A call whose
     * target is already current, or whose from equals to, does nothing.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            if (from != to) {
                mContent = to;
                fromFragment = to;
                FragmentTransaction transaction = fm.beginTransaction();
                if (!to.isAdded()) { // 先判断是否被add过
                    transaction.hide(from).add(R.id.chat_fragment_layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    private void setTabTextViewColor(int id) {
        // Accepts either a tab index, 0 or 1 as initFragment passes, or the clicked tab's view id
        // as TabClickListener passes.
        if (id == 0 || id == R.id.chat_fragment_tab_new_message_layout) {
            switchContent(fromFragment, chatFragment);
            newMsgTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            newInquiryTextView.setTextColor(mContext.getResources().getColor(R.color.background_tab_tip_text_color));
        } else if (id == 1 || id == R.id.chat_fragment_tab_new_inquiry_layout) {
            switchContent(fromFragment, newInquiryFragment);
            newMsgTextView.setTextColor(mContext.getResources().getColor(R.color.background_tab_tip_text_color));
            newInquiryTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onFragResume() {
        // Starts the analytics page "SplashScreen", which onFragPause ends.
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {

    }

    @Override
    public void widgetClick(View v) {

    }

    public class TabClickListener implements View.OnClickListener{
        private int index = 0;
        public TabClickListener (int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // Passes the clicked view's id, not the stored index, so the choice depends on which
            // tab layout was clicked.
            setTabTextViewColor(v.getId());
        }
    }
}
