/*
 * The editor is a vertical LinearLayout of EditText fields and ImageViews inside the scroll view,
 * starting with one field. lastFocusEdit, updated whenever a field gains focus, marks where the
 * next picture goes. insertImage and removeImage keep that field, the child order and the
 * imageBeans list in step, so imageBeans stays in the same order as the pictures on screen.
 */
package com.zenmetro.doctor.c1x.views.sharearticle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenmetro.doctor.c1x.beans.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An editor of text with pictures between the paragraphs. insertImage splits the focused text
 * field at the cursor and puts the picture between the two parts; a long press on a picture
 * removes it again. getEditData gives the text, getImageBeans the pictures in their order.
 */
public class RichTextEditor extends ScrollView {

    private final LinearLayout container;
    private final List<ImageBean> imageBeans = new ArrayList<ImageBean>();
    /**
     * Field that insertImage splits; set by each field's focus listener and by insertImage and
     * removeImage.
     */
    private EditText lastFocusEdit;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText("请输入内容");
        container.addView(lastFocusEdit);
    }

    private EditText createEditText(String hint) {
        final EditText edit = new EditText(getContext());
        edit.setHint(hint);
        edit.setBackground(null);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = edit;
                }
            }
        });
        return edit;
    }

    public void insertImage(final ImageBean imageBean) {
        if (imageBean == null || imageBean.getmBitmap() == null) {
            return;
        }
        String text = lastFocusEdit.getText().toString();
        // The cursor is clamped to the text, so a selection start of -1 becomes 0. With text
        // "abcdef" and cursor 2, this field keeps "ab" and the new field below the picture gets
        // "cdef".
        int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
        lastFocusEdit.setText(text.substring(0, cursor));
        int index = container.indexOfChild(lastFocusEdit);

        final ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        image.setImageBitmap(imageBean.getmBitmap());
        image.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                removeImage(image, imageBean);
                return true;
            }
        });
        // index + 1 puts the picture right under the split field, and index + 2 puts the rest of
        // its text under the picture.
        container.addView(image, index + 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText after = createEditText("");
        after.setText(text.substring(cursor));
        container.addView(after, index + 2);
        // Focus moves to the remainder with the cursor at its start, ready for typing after the
        // picture.
        after.requestFocus();
        after.setSelection(0);
        lastFocusEdit = after;
        // The bean's place in the list is the number of pictures above the new one: with children
        // field, picture, field, new picture, countImagesBefore(3) is 1, so it goes at index 1.
        imageBeans.add(Math.min(countImagesBefore(index + 1), imageBeans.size()), imageBean);
    }

    private int countImagesBefore(int end) {
        int count = 0;
        for (int i = 0; i < end; i++) {
            if (container.getChildAt(i) instanceof ImageView) {
                count++;
            }
        }
        return count;
    }

    /** Removes the picture and joins the text fields that were around it. */
    private void removeImage(ImageView image, ImageBean imageBean) {
        // Neighbours are read before removal; a position outside the children gives null, so the
        // fields are joined only when a field sits on both sides.
        int index = container.indexOfChild(image);
        View before = container.getChildAt(index - 1);
        View after = container.getChildAt(index + 1);
        container.removeView(image);
        imageBeans.remove(imageBean);
        if (before instanceof EditText && after instanceof EditText) {
            EditText first = (EditText) before;
            // The cursor goes to the join point, e.g. "ab" plus "cdef" leaves it after "ab".
            int cursor = first.length();
            first.append(((EditText) after).getText());
            container.removeView(after);
            first.requestFocus();
            first.setSelection(cursor);
            lastFocusEdit = first;
        }
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void clearImageBeans() {
        imageBeans.clear();
    }

    /** The text of all fields, one paragraph a line, empty fields left out. */
    public String getEditData() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Fields "a", "" and "b" give "a" and "b" on two lines.
            if (child instanceof EditText && !TextUtils.isEmpty(((EditText) child).getText())) {
                if (data.length() > 0) {
                    data.append('\n');
                }
                data.append(((EditText) child).getText());
            }
        }
        return data.toString();
    }
}
