/*
 * Base builder for store item dialogs. It inflates a shared layout, fills the icon, title, price,
 * description and subtitle from a store item, and adds a cancel button. Subclasses show their own
 * section of the layout through getBaseView and call setView themselves.
 */
package net.braremex.flava.iab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.braremex.flava.R;

public abstract class StoreBaseDialog extends AlertDialog.Builder {
	private View baseView;
	private ImageView iconView;
	private TextView titleView;
	private TextView subTitleView;
	private TextView priceView;
	private TextView descriptionView;
	
	private ImageLoader imageLoader;
	private Context context;
	private StoreItem item;
	private int dialogType;

	public StoreBaseDialog(Context context, StoreItem storeItem, int dialog) {
		super (context);
		
		this.context = context;
		this.item = storeItem;
		// dialogType must be assigned before init runs, because init reads it to choose the
		// subtitle.
		this.dialogType = dialog;
		// addItemContents is not called here. The subclasses call it at the end of their own
		// constructors, because their fields are still unset while this constructor runs.
		init(storeItem);
	}

	public abstract void addItemContents();

	public View getBaseView() {
		return baseView;
	}

	public void init(StoreItem storeItem) {
		imageLoader = ImageLoader.getInstance();

		baseView = LayoutInflater.from(context).inflate(R.layout.view_store_dialog, null);
		iconView = (ImageView) baseView.findViewById(R.id.storeDlgIcon);
		titleView = (TextView) baseView.findViewById(R.id.storeDlgTitle);
		subTitleView = (TextView) baseView.findViewById(R.id.storeDlgSubTitle);
		priceView = (TextView) baseView.findViewById(R.id.storeDlgPrice);
		descriptionView = (TextView) baseView.findViewById(R.id.storeDlgDescription);

		imageLoader.displayImage(storeItem.flavaItem.detailImage, iconView);
		titleView.setText(StoreHelper.getTitleFromSkuDetailTitle(storeItem.skuDetails.getTitle()));
		priceView.setText(storeItem.skuDetails.getPrice());
		descriptionView.setText(StoreHelper.getTitleFromSkuDetailTitle(storeItem.skuDetails.getDescription()));
		
		// dialog type 0: storage item
		if (dialogType == 0)
			subTitleView.setText(R.string.st_store_storage);
		else
			subTitleView.setText(R.string.st_store_feature);
		
		// The listener does nothing, so pressing the button only closes the dialog.
		setNegativeButton(context.getString(R.string.st_confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
}
