// Stand-in for the game-center billing SDK's in-app billing helper, which cannot be had here.
package com.doodlemobile.gamecenter.billing.util;

public class IabHelper {
	public interface OnConsumeFinishedListener {
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		throw new IllegalStateException("no billing service to consume " + purchase);
	}
}
