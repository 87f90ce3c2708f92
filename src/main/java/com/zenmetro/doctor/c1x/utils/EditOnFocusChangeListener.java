package com.zenmetro.doctor.c1x.utils;

import android.view.View;
import android.widget.EditText;

/**
 * Hides an EditText's hint while it has focus and brings it back when focus leaves. Give each
 * field its own instance.
 */
public class EditOnFocusChangeListener implements View.OnFocusChangeListener {

	private CharSequence hint;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText) v;
		if (hasFocus) {
			hint = editText.getHint();
			editText.setHint("");
		} else if (hint != null) {
			editText.setHint(hint);
		}
	}
}
