/*
 * Pairs a Receipt with a Purchase in one Serializable object; both are set in the constructor and
 * only read afterward.
 */
package net.braremex.flava.iab;

import java.io.Serializable;

import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.inapp.v3.util.Purchase;

public class PurchaseItem implements Serializable {
	private Receipt receipt;
	private Purchase purchase;
	
	public PurchaseItem (Receipt receipt, Purchase purchase) {
		this.receipt = receipt;
		this.purchase = purchase;
	}
	
	public Purchase getPurchase() {
		return purchase;
	}
	
	public Receipt getReceipt() {
		return receipt;
	}
}
