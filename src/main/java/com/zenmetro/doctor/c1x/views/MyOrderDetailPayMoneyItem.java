/*
 * Shows a payment label and amount as a row inflated from its own layout. Setters write text
 * verbatim, and getters read it back trimmed.
 */
package com.zenmetro.doctor.c1x.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;

public class MyOrderDetailPayMoneyItem extends LinearLayout {

    private Context context;

    private TextView key, value;


    public MyOrderDetailPayMoneyItem(Context context) {
        this(context, null);
    }

    public MyOrderDetailPayMoneyItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so both TextViews exist before any setter or getter can be
     * called.
     */
    public MyOrderDetailPayMoneyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        View view = View.inflate(context, R.layout.myorder_detail_pay_money_item, this);

        key = (TextView) view.findViewById(R.id.myorder_detail_pay_key);
        value = (TextView) view.findViewById(R.id.myorder_detail_pay_value);

    }

    public void setKeyText(String key) {
        this.key.setText(key);
    }

    public void setValueText(String value) {
        this.value.setText(value);
    }
    
    /**
     * Trims surrounding whitespace, so a label set as " Total " reads back as "Total".
     */
    public String getKeyText(){        
        return this.key.getText().toString().trim();        
    }
    
    /**
     * Also trimmed, so a value set as " 12.00 " reads back as "12.00", and a whitespace-only value
     * reads back as an empty string.
     */
    public String getValueText(){        
        return this.value.getText().toString().trim();
    }
}
