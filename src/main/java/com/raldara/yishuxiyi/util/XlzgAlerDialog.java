/*
 * Shows a full-width input dialog whose text field displays the given message as a hint, then
 * reports the user's entry through an AlertDialogCallback. The static factories and constructors
 * only store their arguments and call init, which inflates the layout, attaches one listener class
 * to the submit button, the cancel button and the field, and shows the dialog right away. Cancel
 * passes code 1 to the callback, and an accepted submit passes code 0 with the text. The size and
 * type values choose the validation rule on submit. Constructors that omit them leave them at 0.
 */
package com.raldara.yishuxiyi.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.interfaces.AlertDialogCallback;

public class XlzgAlerDialog {

	private EditText mContent;
	private TextView mCancel;
	private TextView mSubmit;
	private Context context;
	private String msg;
	private Builder builder;
	private AlertDialog alertDialog;
	private AlertDialogCallback mAlertDialogCallback;
	/**
	 * Starts empty, so a cancel before any accepted submit reports an empty string.
	 */
	private String content = "";
	/**
	 * A value of 0 means no length limit. Otherwise it is an exclusive upper bound or an exact
	 * length, depending on type.
	 */
	private int size;
	/**
	 * A value of -1 selects the exact-length check. Any other value, including the default 0,
	 * selects the upper-bound or non-empty checks.
	 */
	private int type;

	/**
	 * The instance is discarded, because the constructor already shows the dialog.
	 */
	public static void getAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, String msg) {
		new XlzgAlerDialog(context, mAlertDialogCallback, msg);
	}

	public static void getAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, int size, String msg) {
		new XlzgAlerDialog(context, mAlertDialogCallback, size, msg);
	}

	public static void getAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, int size, int type,
			String msg) {
		new XlzgAlerDialog(context, mAlertDialogCallback, size, type, msg);

	}

	/**
	 * 
	 * @param context
	 * @param mAlertDialogCallback
	 *            回调
	 * @param msg
	 *            显示的文字
	 */
	public XlzgAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, int size, int type,
			String msg) {
		this.context = context;
		this.mAlertDialogCallback = mAlertDialogCallback;
		this.size = size;
		this.type = type;
		this.msg = msg;
		init();// 初始化对话框

	}

	public XlzgAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, int size, String msg) {
		this.context = context;
		this.mAlertDialogCallback = mAlertDialogCallback;
		this.size = size;
		this.msg = msg;
		init();// 初始化对话框
	}

	public XlzgAlerDialog(Context context,
			AlertDialogCallback mAlertDialogCallback, String msg) {
		this.context = context;
		this.mAlertDialogCallback = mAlertDialogCallback;

		this.msg = msg;
		init();// 初始化对话框
	}

	/**
	 * 初始化对话框
	 */
	private void init() {

		View alerDialogView = LayoutInflater.from(context).inflate(
				R.layout.xlzg_alerdialog, null);
		mSubmit = (TextView) alerDialogView.findViewById(R.id.submit);
		mSubmit.setOnClickListener(new OnClickListener());
		mCancel = (TextView) alerDialogView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new OnClickListener());
		mContent = (EditText) alerDialogView.findViewById(R.id.content);
		mContent.setHint(msg);
		mContent.setOnClickListener(new OnClickListener());

		builder = new Builder(context);
		builder.setView(alerDialogView);
		alertDialog = builder.create();
		// The window size is changed after show, making the dialog span the full width with its
		// height fitted to the content.
		alertDialog.show();
		WindowManager.LayoutParams attributes = alertDialog.getWindow()
				.getAttributes();
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(attributes);

	}

	class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 长度为 11 时只允许输入数字
			if (size == 11) {
				// This runs on any click, including a click on the field itself, so before the
				// first click the field accepts any kind of text.
				mContent.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			switch (v.getId()) {

			case R.id.cancel:

				// The callback runs before dismiss, so the caller receives the result while the
				// dialog is still open.
				mAlertDialogCallback.callBack(1, content);
				alertDialog.dismiss();
				break;
			case R.id.submit:
				// 有长度上限：长度须小于 size
				if (size != 0 && type != -1) {
					if (!mContent.getText().toString().equals("")
							&& mContent.getText().length() < size) {
						content = mContent.getText().toString();
						mAlertDialogCallback.callBack(0, content);
						alertDialog.dismiss();
					} else {
						ToastUtil.showToastShort(context, "请输入正确的格式");
					}
				} else if (size == 0 && type != -1) {
					// 无长度限制：不能为空

					if (!mContent.getText().toString().equals("")) {
						content = mContent.getText().toString();
						mAlertDialogCallback.callBack(0, content);
						alertDialog.dismiss();
					} else {
						ToastUtil.showToastShort(context, "请输入正确的格式");
					}
				} else if (size > 0 && type == -1) {
					// 固定长度：长度须等于 size
					if (!mContent.getText().toString().equals("")
							&& mContent.getText().length() == size) {
						content = mContent.getText().toString();
						mAlertDialogCallback.callBack(0, content);
						alertDialog.dismiss();
					} else {
						ToastUtil.showToastShort(context, "请输入正确的格式" + "(" + size
								+ "位)");
					}
				}

				break;
			case R.id.content:
				if (!mContent.getText().equals("")) {
					mContent.setHint("");
				}
				break;

			}
		}

	}

}
