/*
 * Pairs an item from the app's own store model with its store SKU details so both travel as one
 * value.
 */
package net.braremex.flava.iab;

import net.braremex.flava.store.thrift.model.Item;
import net.braremex.inapp.v3.util.SkuDetails;

public class StoreItem {
	public Item flavaItem;
	public SkuDetails skuDetails;
	
	public StoreItem(Item flavaItem, SkuDetails skuDetails) {
		this.flavaItem = flavaItem;
		this.skuDetails = skuDetails;
	}
}
