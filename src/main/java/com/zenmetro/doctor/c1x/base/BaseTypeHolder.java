/*
 * Extends BaseHolder with the item's index among the subclass items. BaseAdapter sets it on each
 * bind, with the header offset already removed.
 */
package com.zenmetro.doctor.c1x.base;

import android.view.View;

public class BaseTypeHolder extends BaseHolder {

    /**
     * 页面项在ListView中的集合中索引
     */
    private int realItemPosition;

    public BaseTypeHolder(View itemView) {
        super(itemView);
    }

    public int getRealItemPosition() {
        return realItemPosition;
    }

    protected void setRealItemPosition(int realItemPosition) {
        this.realItemPosition = realItemPosition;
    }
}
