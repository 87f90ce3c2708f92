/*
 * Lets the user type a name and a content for a custom item. The item is returned to the calling
 * screen as a CollaborateFactor in the "coll" extra, with RESULT_OK. The title bar's right text
 * acts as the done button. Back finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.umeng.analytics.MobclickAgent;

/**
 * 发布需求时添加一条自定义项（名称和内容），以 "coll" 返回
 */
public class PublishAddCustomActivity extends BaseActivity {

    private Button back;
    private TextView title;
    private TextView rightView;
    private EditText keyEditText;
    private EditText valueEditText;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_publish_add_custom_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
        keyEditText = (EditText) findViewById(R.id.publish_add_custom_key_edittext);
        valueEditText = (EditText) findViewById(R.id.publish_add_custom_value_edittext);
        title.setText("添加自定义项");
        // The right text of the title bar is made visible here and serves as the done button.
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("完成");
        back.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_activity_title_right_text:
                // Both fields are trimmed, so a field holding only spaces counts as empty; the
                // screen stays open and shows a hint.
                String key = keyEditText.getText().toString().trim();
                String value = valueEditText.getText().toString().trim();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    Toast.makeText(this, "请填写名称和内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                CollaborateFactor coll = new CollaborateFactor();
                // Only the custom flag, the key and the value are set on the new factor.
                coll.setIsCustom(true);
                coll.setCustomKey(key);
                coll.setCustomValue(value);
                Intent intent = new Intent();
                intent.putExtra("coll", coll);
                // Setting the result before finish is what delivers the item to the starting
                // screen's onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {
        // Reports page and session time to analytics, with the same page name as in onHSNSPause.
        MobclickAgent.onPageStart("PublishAddCustom");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("PublishAddCustom");
        MobclickAgent.onPause(this);
    }
}
