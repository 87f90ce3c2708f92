/*
 * Attached to a field as a TextWatcher, it trims the Editable after each edit; the other two
 * callbacks do nothing.
 */
package com.zenmetro.doctor.c1x.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText at most maxLength characters: extra typed or pasted text is cut off.
 */
public class EditChangedListener implements TextWatcher {

	private final EditText editText;
	private final int maxLength;

	public EditChangedListener(EditText editText, int maxLength) {
		this.editText = editText;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			// Deleting here fires the watchers again, but the second pass sees exactly maxLength
			// characters and stops.
			s.delete(maxLength, s.length());
			// Moves the cursor to the end: with maxLength 10, a paste that makes 14 characters
			// leaves 10 and the cursor at 10.
			editText.setSelection(maxLength);
		}
	}
}
