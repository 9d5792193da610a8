package com.misalix.common.utils;

import com.misalix.common.BaseScreen;

/**
 * The back-key stack of a screen: open dialogs push themselves and the top one gets the key.
 */
public class BackKeyObject {

	public interface BackKeyOp {
		void onBack(BaseScreen screen);
	}

	public static void push(BaseScreen screen, BackKeyOp op) {
		// Compared by identity, so pushing twice still needs only one pop.
		if (!screen.backOp.contains(op, true)) screen.backOp.add(op);
	}

	public static void pop(BaseScreen screen, BackKeyOp op) {
		// Removes op wherever it sits, not only at the top.
		screen.backOp.removeValue(op, true);
	}
}
