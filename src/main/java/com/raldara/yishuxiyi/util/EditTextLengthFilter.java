/*
 * Caps an EditText's total length at a fixed count of chars, trimming inserted text to the room
 * left and showing a toast when it cuts.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class EditTextLengthFilter implements InputFilter {

	private Context mContext;
	private int mMax;

	public EditTextLengthFilter(Context context, int max) {
		mContext = context;
		mMax = max;
	}

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Room left is the max minus the text that survives the edit; e.g. max 10, 8 chars
		// present, inserting "xyz" gives keep 2, so "xy" is returned.
		int keep = mMax - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			return "";
		} else if (keep >= end - start) {
			return null; // keep original
		} else {
			Toast.makeText(mContext, "您输入的字数超过了限制！", Toast.LENGTH_SHORT).show();
			keep += start;
			// Drops a trailing high surrogate so a surrogate pair is never split; if that leaves
			// nothing, the insert is rejected.
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}

}
