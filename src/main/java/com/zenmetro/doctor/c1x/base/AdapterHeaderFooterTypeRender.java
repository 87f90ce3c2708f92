/*
 * Supplies one fixed holder that wraps a header or footer view for the adapter, and leaves events
 * and data untouched because that view is shown exactly as given.
 */
package com.zenmetro.doctor.c1x.base;

import android.view.View;

public class AdapterHeaderFooterTypeRender implements AdapterTypeRender<BaseTypeHolder> {

    protected BaseTypeHolder holder;

    public AdapterHeaderFooterTypeRender(View extraView) {
        holder = new BaseTypeHolder(extraView);
    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitDatas(int itemPosition) {

    }
}
