package com.quavotor.metime.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Blocking progress dialog shown by BaseActivity while a request is running: a bare spinner on a
 * transparent window, with no title or message.
 */
public class DialogLodingProgress extends ProgressDialog {

	public DialogLodingProgress(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window frame is cleared so only the spinner shows over the dimmed screen.
		if(getWindow() != null)
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
