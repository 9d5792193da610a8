// Stand-in for the game-center billing SDK's purchase record, which cannot be had here.
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
	final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + ")";
	}
}
