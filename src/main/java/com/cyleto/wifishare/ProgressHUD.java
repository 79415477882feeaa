/*
 * Builds and shows a borderless progress dialog in one call, with a spinner beside a message in a
 * horizontal LinearLayout, and returns it so the caller can dismiss it.
 */
package com.cyleto.wifishare;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		// Padding is in raw pixels, not density-independent units, so it looks smaller on dense
		// screens.
		content.setPadding(32, 32, 32, 32);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		content.addView(spinner);
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(32, 0, 0, 0);
		content.addView(text);
		dialog.setContentView(content);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
