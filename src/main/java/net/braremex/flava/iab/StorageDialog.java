/*
 * Storage purchase dialog that shows current usage against the capacity the user would have after
 * buying the item, both as text and as an animated progress bar.
 */
package net.braremex.flava.iab;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braremex.flava.R;
import net.braremex.flava.animation.ProgressAnimation;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.util.Util;

public class StorageDialog extends StoreBaseDialog {
	private ProgressBar progressBar;
	private TextView storageText;
	private Context context2;
	private StoreItem storeItem; 
	
	public StorageDialog(Context context, StoreItem storeItem,
			int dialog) {
		super (context, storeItem, dialog);
		this.context2 = context;
		this.storeItem = storeItem;
		addItemContents();
	}
	
	
	@Override
	public void addItemContents() {
		RelativeLayout storageContent = (RelativeLayout) getBaseView().findViewById(R.id.storageContent);
		storageContent.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) getBaseView().findViewById(R.id.storeDlgProgress);

		storageText = (TextView) getBaseView().findViewById(R.id.storeDlgStorage);
		storageText.setText(Util.sizeToFormattedStrV3(context2,
				FlavaAccountManager.getInstance(context2).getUsage(),
				FlavaAccountManager.getInstance(context2).getCapacity(),
				(long) storeItem.flavaItem.capacity * 1024L * 1024L));
		
		// The item capacity is multiplied by 1024 twice and added to the current capacity; the
		// double term makes this a floating-point division. Example: usage 1048576, capacity
		// 1048576 and item capacity 2 give 1048576 / 3145728 × 100 ≈ 33.3, which is shown as 33.
		double percent = (FlavaAccountManager.getInstance(context2).getUsage() / (FlavaAccountManager.getInstance(context2).getCapacity() + ( storeItem.flavaItem.capacity * 1024d * 1024d ))) * 100;
		ProgressAnimation anim = new ProgressAnimation(progressBar, 0, (int)percent );
		// The bar fills from 0 to that percent over 300 ms, after a 400 ms delay.
		anim.setStartOffset(400);
		anim.setDuration(300);
		progressBar.startAnimation(anim);

		setView(getBaseView());
	}
	
}
