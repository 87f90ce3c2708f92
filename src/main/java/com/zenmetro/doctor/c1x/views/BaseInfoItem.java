/*
 * Shows one label and value pair as a horizontal row inflated from a layout resource. Callers fill
 * it through setKey and setValue once construction has inflated the row.
 */
package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;

public class BaseInfoItem extends LinearLayout {
    private Context context;
    private View v;
    private TextView key;
    private TextView value;

    public BaseInfoItem(Context context) {
        this(context, null);
    }

    public BaseInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the row is inflated and both TextViews are looked up
     * before any setter can run.
     */
    public BaseInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        v = View.inflate(context, R.layout.recycler_publish_detail_header_content_item, this);
        key = ((TextView) v.findViewById(R.id.base_item_key));
        value = ((TextView) v.findViewById(R.id.base_item_value));
    }

    /**
     * Appends a colon to the label, so "Age" is shown as "Age:".
     */
    public void setKey(String key) {
        this.key.setText(key + ":");
    }

    public void setValue(String value) {
        this.value.setText(value);
    }
}
