package net.braremex.flava.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

/**
 * Dialog that stores a selection listener; the listener is only kept and returned here.
 */
public class ListMenuDialog extends Dialog
{
	/**
	 * Receives the index of the chosen item.
	 */
	public interface OnListMenuItemSelected {
		public void onListMenuItemSelected(int itemIndex);
	}
	
	private OnListMenuItemSelected listener;

	ListView listView = null;
	
	public ListMenuDialog(Context context, int theme) {
		super(context, theme);
		
		initDialog();
	}
	
	public ListMenuDialog(Context context, String title) {
		super(context);
		
		this.setTitle(title);
		initDialog();
	}
	
	void initDialog() {

	}
	
	public OnListMenuItemSelected getOnListMenuItemSelected() {
		return listener;
	}
	
	public void setOnListMenuItemSelected(OnListMenuItemSelected listener) {
		this.listener = listener;
	}
}
