/*
 * Builds and shows the app's dialogs and toasts through static helpers. createDialog and
 * createLightDialog make a title-less themed dialog that closes on an outside touch and clears the
 * application's double-click lock whenever it is dismissed or cancelled. requestChoice,
 * requestConfirm and showAlert give that dialog a layout, wire its list or buttons to an
 * OnSelectedFlavaDialog, and show it. The other helpers use a plain Dialog, the platform
 * AlertDialog builder, or Toast.
 */
package net.braremex.flava.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;

public class UiNotificationUtil {

	/**
	 * Base for the listener-driven dialogs. A cancel, from the back key or an outside touch,
	 * clears the double-click lock and calls listener.onCancel; a dismiss from a button only
	 * clears the lock.
	 */
	static Dialog createDialog(final Context cxt, final OnSelectedFlavaDialog listener) {
		Dialog dialog = new Dialog(cxt, R.style.Theme_Filled_Transparent_background);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((FlavaApplication) cxt.getApplicationContext()).setLockDoubleClick(false);
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((FlavaApplication) cxt.getApplicationContext()).setLockDoubleClick(false);
				if(listener != null) {
					listener.onCancel();
				}
			}
		});

		// Window features must be requested before content is set, so callers set their layout
		// only after this returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * createDialog 와 같으나 R.style.Theme_Filled_Transparent_background_Light 테마를 사용함.
	 */
	static Dialog createLightDialog(final Context cxt, final OnSelectedFlavaDialog listener) {
		Dialog dialog = new Dialog(cxt, R.style.Theme_Filled_Transparent_background_Light);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((FlavaApplication) cxt.getApplicationContext()).setLockDoubleClick(false);
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((FlavaApplication) cxt.getApplicationContext()).setLockDoubleClick(false);
				if(listener != null) {
					listener.onCancel();
				}
			}
		});

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 단순한 형태의 다이얼로그 만들어준다.
	 * @param context
	 * @param title 다이얼로그의 타이틀
	 * @param message 다이얼로그의 메세지
	 * @param listener 가변인자로 되었으니 리스너액션숫자와 배열의 크기를 맞추시길
	 * @return Dialog - 레이아웃 수정시 setView해야함.
	 */
	public static Dialog getSimpleNotificationDialog(Context context, int title, int message, View.OnClickListener... listener ) {
		// Uses a plain Dialog, so createDialog's lock clearing and outside-touch setup do not
		// apply, and the caller must show it.
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.view_dlg_simple);
		dialog.setTitle(title);
		((FlavaTextView)dialog.findViewById(R.id.view_dlg_simple_msg)).setText(message);

		Button[] btnList = {
				(Button) dialog.findViewById(R.id.view_dlg_simple_btn_left)
				,	(Button) dialog.findViewById(R.id.view_dlg_simple_btn_center)
				,	(Button) dialog.findViewById(R.id.view_dlg_simple_btn_right)
		};

		// Listeners map to the left, center and right buttons in order. A null entry hides its
		// button, entries past the third are ignored, and buttons with no entry stay visible with
		// no click handler. Example: (a, null) wires left to a, hides center and leaves right
		// untouched.
		for(int i=0;i<listener.length && i<=btnList.length-1  ; i++){
			if(listener[i] != null){
				btnList[i].setOnClickListener(listener[i]);
			}else{
				btnList[i].setVisibility(View.GONE);
			}
		}

		return dialog;
	}

	public static void notFoundApps(Context context) {
		showToast(context, R.string.st_not_found_apps);
	}

	public static void requestChoice(final Context context, String title, ArrayList<ListDialogAdapter.FlavaDialogListItem> items, final OnSelectedFlavaDialog listener) {
		// Defaults marquee and mask to false.
		requestChoice(context, title, items, listener, false, false);
	}

	/***
	 * 확인창을 선택해주는 DialogList를 띄우고 선택된 항목을 OnSelectedFlavaDialog 로 전달해줍니다
	 *
	 * @param context
	 * @param items
	 * @param listener
	 */
	public static void requestChoice(final Context context, String title, ArrayList<ListDialogAdapter.FlavaDialogListItem> items, final OnSelectedFlavaDialog listener, boolean marquee, boolean mask) {
		final Dialog dialog = createDialog(context, listener);
		dialog.setContentView(R.layout.act_dialog_list);

		((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setText(title);

		// Makes the title one scrolling line; focus is enabled because a TextView marquee scrolls
		// only while focused or selected.
		if (marquee) {
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setSingleLine();
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setFocusable(true);
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setFocusableInTouchMode(true);
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setPadding(10, 0, 10, 0);
			((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setFadingEdgeLength(10);
		}

		ListDialogAdapter adapter = new ListDialogAdapter(context, items, mask);
		((ListView) dialog.findViewById(R.id.dialog_list)).setAdapter(adapter);
		((ListView) dialog.findViewById(R.id.dialog_list)).setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Picking an item dismisses rather than cancels, so onCancel is not called; the
				// listener gets the clicked position.
				dialog.dismiss();
				if (listener != null) {
					listener.onListSelected(arg2);
				}
			}
		});

		dialog.show();

	}


	/**
	 * buttons needs at least two entries: index 0 labels the positive button and index 1 the
	 * negative.
	 */
	public static void requestConfirm(final Context context, String title, String message, String[] buttons, final OnSelectedFlavaDialog listener, boolean notitle) {
		final Dialog dialog = createDialog(context, listener);

		// With notitle set, the long-message layout is used and title fills its title view, which
		// is hidden when title is null; otherwise title is not shown.
		if (notitle) {
			dialog.setContentView(R.layout.act_dialog_long_msg_confirm);
			if (title != null)
				((FlavaTextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			else
				((FlavaTextView) dialog.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
		}
		else {
			dialog.setContentView(R.layout.act_dialog_confirm);
		}

		((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setText(message);
		((Button) dialog.findViewById(R.id.dialog_btn_positive)).setText(buttons[0]);
		((Button) dialog.findViewById(R.id.dialog_btn_negative)).setText(buttons[1]);
		dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		((Button) dialog.findViewById(R.id.dialog_btn_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button dismisses and calls onCancel itself, so the listener hears onCancel
				// both from this button and from a cancel.
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		dialog.show();

	}

	/***
	 * 
	 * 확인창을 선택해주는 Dialog를 띄우고 선택된 항목을 OnSelectedFlavaDialog 로 전달해줍니다 positive
	 * : index 0, negative : index 1
	 * 
	 * @param context
	 * @param message
	 * @param buttons
	 * @param listener
	 */

	public static void requestConfirm(Context context, String message, String[] buttons, final OnSelectedFlavaDialog listener) {
		// Uses the short confirm layout, so no title is shown.
		requestConfirm(context, null, message, buttons, listener, false);
	}

	public static void showAlert(Context context, String message) {
		// Shows on the application's foreground activity instead of the given context; with no
		// foreground activity, nothing appears.
		if (((FlavaApplication) context.getApplicationContext()).getForegroundActivity() != null) {
			showAlert(((FlavaApplication) context.getApplicationContext()).getForegroundActivity(), message, null);
		}
	}

	/**
	 * Reuses the confirm layout with only the positive button, labelled st_confirm, and lets the
	 * message wrap to at most ten lines.
	 */
	public static void showAlert(final Context context, String message, final OnSelectedFlavaDialog listener) {
		final Dialog dialog = createDialog(context, listener);
		dialog.setContentView(R.layout.act_dialog_confirm);
		((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setText(message);
		((FlavaTextView) dialog.findViewById(R.id.dialog_label)).setMaxLines(10);
		((Button) dialog.findViewById(R.id.dialog_btn_positive)).setText(R.string.st_confirm);
		dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		dialog.findViewById(R.id.dialog_btn_negative).setVisibility(View.GONE);

		dialog.show();
	}

	public static void showAlertDialog(Context context, String title, String message) {
		showAlertDialog(context, title, message, null);
	}

	public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		// Cancelable, but not by an outside touch.
		showAlertDialog(context, title, message, listener, true, false);
	}

	public static void showAlertDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener, boolean isCancelable, boolean cancelfromtouchoutside) {
		// Uses the platform AlertDialog; with a null listener, the single button only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.st_confirm, listener);
		builder.setCancelable(isCancelable);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelfromtouchoutside);
		dialog.show();
	}

	public static void showToast(final Context context, int id) {
		showToast(context, id, Toast.LENGTH_SHORT);
	}

	public static void showToast(final Context context, int id, int duration) {
		// A null context skips the toast.
		if (context != null) {
			Toast.makeText(context, id, duration).show();
		}
	}

	public static void showToast(final Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(final Context context, String message, int duration) {
		// A null context or message skips the toast.
		if (context != null && message != null) {
			Toast.makeText(context, message, duration).show();
		}
	}
}
