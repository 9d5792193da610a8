// Stand-in for the game-center billing SDK's goods item, which cannot be had here.
package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

public abstract class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	protected abstract void checkAndSetAdFree(int number);

	public abstract void onPurchaseSuccess(Purchase purchase);
}
