/*
 * Shows a row of page-indicator dots, up to a settable cap (default 9), and marks one of them as
 * current. The current dot uses dot_normal and all others use dot_focused.
 */
package com.zenmetro.doctor.c1x.im.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmetro.doctor.c1x.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CCPDotView extends LinearLayout {

    private int maxCount = 9 ;
    public CCPDotView(Context context) {
        super(context);
    }

    public CCPDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *  最大个数
     * @param count
     */
	public void setMaxCount(int count) {
		// Existing dots are not rebuilt; the new cap applies from the next setDotCount.
		this.maxCount = count;
	}

    /**
     * 设置圆点个数
     * @param count
     */
    public void setDotCount(int count) {
        // A negative count is ignored and the existing dots stay. A count above the cap is
        // clamped, so 12 with the default cap gives 9 dots.
        if (count >= 0) {
            if (count > maxCount) {
                count = maxCount;
            }
            this.removeAllViews();
            int subCount = count ;

            while (subCount != 0) {
                ImageView imageControl = (ImageView) View.inflate(this.getContext(), R.layout.ccppage_control_image, null) ;
                imageControl.setImageResource(R.drawable.dot_focused);
               addView(imageControl);
                subCount -- ;
            }
            // After a rebuild the first dot is marked current. With zero dots getChildAt returns
            // null and nothing is marked.
            ImageView imageView = (ImageView) getChildAt(0) ;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.dot_normal);
            }
        }
    }

    /**
     * 选中其中一个圆点
     * @param selecteDot
     */
	public void setSelectedDot(int selecteDot) {

        // An index past the end selects the last dot, and a negative index selects the first.
        if (selecteDot >= getChildCount()) {
            selecteDot = getChildCount() - 1;
        }

        for (int i = 0; i < getChildCount(); i++) {

            ImageView imageView = (ImageView) this.getChildAt(i);

            imageView.setImageResource(R.drawable.dot_focused);

        }

        ImageView localImageView = (ImageView) getChildAt(selecteDot < 0 ? 0 : selecteDot);

        if (localImageView != null)
            localImageView.setImageResource(R.drawable.dot_normal);

		
	}

    /**
     * 获取最大个数
     * @return
     */
    public int getDotCount() {
        // Returns the cap, not the number of dots currently shown.
        return maxCount;
    }
}
