/*
 * Shows the account balance and payout account fetched when the screen opens, with links to the
 * detail, withdrawal and payout-account editing screens. initWidget posts message 1, and the
 * handler then shows the progress dialog and calls getMyTreasure. Its callback stores treasureBean
 * and posts message 2 or 3. Click handling reads treasureBean to pass the balance and account name
 * as extras when a bean has loaded. The payout-account screen is opened for a result with request
 * code 0, and onActivityResult writes the returned account into the view.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.TreasureBean;
import com.zenmetro.doctor.c1x.procotol.GetMyTreasureRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetMyTreasureResponse;

public class MyTreasureActivity extends BaseActivity {

    private Button back;
    private TextView title;
    private TextView account_balance_view;
    private TextView account_number_view;
    private TextView rightView;
    private Button extract_money_button;
    private RelativeLayout payAccountLayout;

    /**
     * Stays null until a successful response, so every click path checks it before reading it.
     */
    private TreasureBean treasureBean;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_treasure_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
        account_balance_view = (TextView) findViewById(R.id.my_treasure_account_balance_text);
        account_number_view = (TextView) findViewById(R.id.my_treasure_ali_pay_account_text);
        extract_money_button = (Button) findViewById(R.id.my_treasure_extract_money_button);
        payAccountLayout = (RelativeLayout) findViewById(R.id.my_treasure_pay_account_layout);

        title.setText("我的财富");
        rightView.setText("财富明细");
        rightView.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        rightView.setOnClickListener(this);
        extract_money_button.setOnClickListener(this);
        payAccountLayout.setOnClickListener(this);
        // Starts the load through the handler, which shows the progress dialog before the request
        // is sent.
        mHandle.sendEmptyMessage(1);
    }
    /**
     * Message 1 shows the dialog and fetches. Message 2 dismisses it and copies the bean into the
     * views. Message 3 dismisses it and toasts the text in msg.obj.
     */
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    customProgressDialog.show();
                    getMyTreasure();
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    if(treasureBean!=null){
                        account_balance_view.setText(treasureBean.getResidual_amount());
                        account_number_view.setText(treasureBean.getPayAccount());
                    }
                    break;
                case 3:
                    customProgressDialog.dismiss();
                    Toast.makeText(MyTreasureActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void loginOut() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_activity_title_right_text:
                Intent treasureIntent = new Intent(this, TreasureDetailActivity.class);
                startActivity(treasureIntent);
                break;
            case R.id.my_treasure_extract_money_button:
                Intent intent = new Intent(this, ExtractMoneyActivity.class);
                // Before the bean has loaded, ExtractMoneyActivity starts with no "money" extra.
                if (treasureBean != null)
                    intent.putExtra("money", treasureBean.getResidual_amount());
                startActivity(intent);
                break;
            case R.id.my_treasure_pay_account_layout:
                Intent writeIntent = new Intent(this, WritePayAccountActivity.class);
                // Whether the extras are sent depends on the view's text, which comes either from
                // the bean or from an account returned in onActivityResult.
                if(!TextUtils.isEmpty(account_number_view.getText().toString())){
                    writeIntent.putExtra("pay_account",account_number_view.getText().toString());
                    if (treasureBean != null)
                        writeIntent.putExtra("account_name",treasureBean.getAccountName());
                }
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(writeIntent, 0);
                break;
            default:
                break;
        }
    }

    private void getMyTreasure() {
        getNetworkClient().requestPHP(
                new GetMyTreasureRequest("api.example", "mobile/v3.0/doctor/wealthhome",
                        getUserToken()), new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetMyTreasureResponse gmtr = (GetMyTreasureResponse) baseResponse;
                        // Message 2 is sent only for resultId "0" with a bean present. Otherwise
                        // message 3 closes the dialog and the views keep their old text.
                        if ("0".equals(gmtr.responseStatusData.resultId) && gmtr.treasureBean != null) {
                            treasureBean = gmtr.treasureBean;
                            mHandle.sendEmptyMessage(2);
                        } else {
                            // A "0" result without a bean gets a fixed fallback text, since there
                            // is no server message to show. Any other code shows the server's
                            // resultMsg.
                            Message.obtain(mHandle, 3, "0".equals(gmtr.responseStatusData.resultId)
                                    ? "哎呀,系统开小差了..." : gmtr.responseStatusData.resultMsg).sendToTarget();
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // An empty error message is replaced by the same fallback text, so the
                        // toast is never blank.
                        Message.obtain(mHandle, 3, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply carrying data updates the shown account; a cancel keeps the old
        // text. treasureBean is not changed, so the account name passed later still comes from the
        // last fetch.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    account_number_view.setText(intent
                            .getStringExtra("pay_account"));
                }
            }
        }
    }

    /**
     * Left empty; the balance is fetched only once in initWidget, not again on resume.
     */
    @Override
    public void onHSNSResume() {

    }

    @Override
    public void onHSNSPause() {

    }

}
