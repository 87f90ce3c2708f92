package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.OtherAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.procotol.AddCustomTagRequest;
import com.zenmetro.doctor.c1x.procotol.SearchAubscibeTagRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddCustomTagResponse;
import com.zenmetro.doctor.c1x.procotol.response.SearchAubscibeTagResponse;
import com.zenmetro.doctor.c1x.utils.ListViewUitl;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 表 名: SearchAddAdeptActivity
 * 描 述: 返回选择Activity
 */
public class SearchAddAdeptActivity extends BaseActivity {

    private Button addButton;
    private Button cancleButton;
    private List<AdeptTag> userAdeptList;

    private CustomListView userGridView;
    private OtherAdapter otherAdapter;

    private Button back;
    private EditText searchEditText;
    private String action;

    private LinearLayout add_or_cancle_layout;
    protected int adeptTag = 1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_search_add_adept_layout);
    }

    @Override
    public void initWidget() {

        // Read before the hint is chosen below, because the hint text depends on which action
        // launched this screen.
        action = getIntent().getAction();

        back = (Button) findViewById(R.id.base_adept_activity_title_back);

        searchEditText = (EditText) findViewById(R.id.base_adept_title_search_edittext);
        add_or_cancle_layout = (LinearLayout) findViewById(R.id.base_adept_title_add_or_cancle_layout);

        addButton = (Button) findViewById(R.id.base_adept_title_add_button);
        cancleButton = (Button) findViewById(R.id.base_adept_title_cancle_button);

        userGridView = (CustomListView) findViewById(R.id.activity_search_add_adept_userGridView);

        // Only these two action strings change the hint; any other action keeps the hint defined
        // in the layout.
        if ("com.zenmetro.doctor.c1x.updatedoctags".equals(action)) {
            searchEditText.setHint("你的擅长领域");
        } else if ("com.zenmetro.doctor.c1x.aubscibe".equals(action)) {
            searchEditText.setHint(R.string.adept_search_hint_text);
        }

        // The back button is hidden and the add/cancel pair is shown in its place, so the screen
        // is left through cancel or by returning a tag.
        back.setVisibility(View.GONE);
        add_or_cancle_layout.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

        searchEditText.setCursorVisible(true);
        // This listener checks only the key code, so both the down and the up event of one Enter
        // press post message 1. Returning false lets the EditText still handle the key itself.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mHandler.sendEmptyMessage(1);
                }
                return false;
            }
        });

    }

    /**
     * Posts the search request. A result code of "0" stores the returned list and sends message 2
     * (results) or 3 (none). Any other code, or a failed request, sends nothing, so the previous
     * results stay on screen.
     */
    private void searchTag(String tokenId, String key, int adeptTag) {
        getNetworkClient().requestPHP(new SearchAubscibeTagRequest("app.example", "mobile/v3.0/doctor/searchtag", tokenId, key, adeptTag),
                new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        SearchAubscibeTagResponse satr = (SearchAubscibeTagResponse) baseResponse;

                        String resultId = satr.responseStatusData.resultId;
                        if ("0".equals(resultId)) {
                            userAdeptList = satr.adeptTags;
                            // For example, three returned tags lead to message 2, which draws
                            // them. Zero tags lead to message 3, which clears the field and shows
                            // a toast.
                            if (satr.adeptTags.size() > 0) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(3);
                            }
                        }

                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {

                    }

                });
    }

    /**
     * Handles clicks from the add and cancel buttons, which were registered with this activity as
     * their click listener in initWidget.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.base_adept_title_add_button:
                // The typed text is sent unchanged as the new tag; "2" and "1" are fixed source
                // and action-type values.
                this.addTag(getUserToken(), searchEditText.getText().toString(), "2", "1");
                break;
            case R.id.base_adept_title_cancle_button:
                // finish only schedules the close, so clearing the text and hiding the keyboard
                // afterwards still act on live views.
                finish();
                searchEditText.setText("");
                hintSoft(this, searchEditText);
                break;
            default:
                break;
        }
    }

    /**
     * On result code "0", the returned tag is packed into a Bundle and sent to the handler as
     * message 4. The handler then sets the result and finishes the activity. Other result codes
     * and failures are ignored.
     */
    private void addTag(String tokenId, String tag, String source, String act_type) {
        getNetworkClient().requestPHP(
                new AddCustomTagRequest("app.example", "mobile/v3.0/doctor/addmytag", tokenId, tag, source, act_type),
                new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        AddCustomTagResponse actr = (AddCustomTagResponse) baseResponse;
                        String resultId = actr.responseStatusData.resultId;
                        if ("0".equals(resultId)) {
                            AdeptTag adeptTag = actr.adeptTag;
                            // The text the user typed is stored on the returned tag before it is
                            // passed back.
                            adeptTag.setAdeptInfo(tag);
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("tag", adeptTag);
                            message.what = 4;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Unlike the Enter-only listener in initWidget, this one posts a search on key-up of any key.
     */
    private class SearchOnKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    mHandler.sendEmptyMessage(1);
                    break;
            }
            return false;
        }
    }

    /**
     * The page name matches the one in onHSNSPause, so the analytics start and end events pair up.
     */
    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Built on the main thread during construction, this Handler runs its work there. The network
     * callbacks post to it instead of touching views. Message codes: 1 runs a search, 2 shows
     * results, 3 handles an empty result, 4 returns a newly added tag.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // tag added: return it to the caller
                case 4: {
                    Bundle bundle = msg.getData();
                    AdeptTag adeptTag = (AdeptTag) bundle.get("tag");
                    Intent intent = new Intent();
                    intent.setClass(SearchAddAdeptActivity.this, AubscibeTagActivity.class);
                    intent.putExtra("tag", adeptTag);
                    // Result code 1 with a "tag" extra is the same result an item click returns,
                    // so the caller handles added and picked tags alike.
                    setResult(1, intent);

                    finish();
                    hintSoft(SearchAddAdeptActivity.this, searchEditText);
                    break;
                }
                // run search with current text
                case 1:
                    // The text is read when the message is handled, not when it was posted.
                    // Several quick posts therefore all search the latest text.
                    searchTag(getUserToken(), searchEditText.getText().toString(), adeptTag);
                    break;
                // search results available
                case 2:
                    // A new adapter is built for every non-empty result, over the list the last
                    // successful search stored.
                    otherAdapter = new OtherAdapter(SearchAddAdeptActivity.this, userAdeptList);
                    userGridView.setDividerHeight(10);
                    userGridView.setDividerWidth(10);
                    userGridView.setAdapter(otherAdapter);
                    // Called after setAdapter so the helper works with the new items.
                    ListViewUitl.setViewHight(userGridView, otherAdapter);
                    // The listener is replaced on each result, so it always reads the adapter that
                    // is currently shown.
                    userGridView.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            // position indexes the adapter's own list.
                            AdeptTag adeptTag = otherAdapter.getChannnelLst().get(position);
                            Intent intent = new Intent(SearchAddAdeptActivity.this, AubscibeTagActivity.class);
                            intent.putExtra("tag", adeptTag);
                            setResult(1, intent);
                            finish();
                            hintSoft(SearchAddAdeptActivity.this, searchEditText);

                        }
                    });
                    break;
                // empty search result
                case 3:
                    // The dialog is inherited from BaseActivity. Clearing the field afterwards
                    // leaves an empty box for the next query.
                    customProgressDialog.dismiss();
                    searchEditText.setText("");
                    Toast.makeText(SearchAddAdeptActivity.this, "搜索无结果", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Posts a search on every text change. It also tracks in isnull whether the field is empty.
     */
    private TextWatcher tbxSearch_TextChanged = new TextWatcher() {

        // Starts true, matching an empty field. afterTextChanged flips it only when the emptiness
        // actually changes.
        private boolean isnull = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isnull) {
                    isnull = true;
                }
            } else {
                if (isnull) {
                    isnull = false;
                }
            }
        }

    };

    @Override
    public void loginOut() {

    }

    /**
     * Clears the stored results and drops the adapter reference when the activity is destroyed;
     * the null check covers the case where no search ever succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userAdeptList != null) {
            userAdeptList.clear();
        }

        otherAdapter = null;
    }
}
