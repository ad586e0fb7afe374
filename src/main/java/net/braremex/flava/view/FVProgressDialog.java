/*
 * Shows a dialog in the FVProgressDialog style whose content is a single default ProgressBar; the
 * shorter show overloads fill in defaults and forward to the six-argument one, which builds, shows
 * and returns the dialog.
 */
package net.braremex.flava.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.braremex.flava.R;

public class FVProgressDialog extends Dialog{

	public FVProgressDialog(Context context) {
		super(context, R.style.FVProgressDialog);
	}

	public static FVProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		// Defaults passed on: not indeterminate, not cancelable, no cancel listener.
		return show(context, title, message, false);
	}

	public static FVProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public static FVProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	public static FVProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		FVProgressDialog dialog = new FVProgressDialog(context);
		ProgressBar progressBar = new ProgressBar(context);
		dialog.setTitle(title);
		// A cancelable dialog can be dismissed with back, which then calls cancelListener when one
		// is given.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The spinner is added at wrap-content size, so the dialog content takes the ProgressBar's
		// natural size.
		dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}

}
