// Stand-in for the game-center billing SDK's store, which cannot be had here: there is no billing
// service, so every purchase request is answered unpaid and onPurchaseSuccess is never called from here.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
	final Goods[] goods;
	private final Handler billingHandler;

	public Store(String base64PublicKey, Goods[] goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			// what = index of the goods to buy
			@Override
			public void handleMessage(Message msg) {
				Log.i("Billing", "purchase of " + Store.this.goods[msg.what].sku + " not paid: no billing service");
			}
		};
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
	}

	public void onDestroy() {
	}

	/** No billing activity is ever started, so no result is ours. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
