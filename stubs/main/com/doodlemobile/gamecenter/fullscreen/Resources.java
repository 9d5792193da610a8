// Stand-in for the game-center SDK's listener types and feature view, which cannot be had here.
package com.doodlemobile.gamecenter.fullscreen;

import android.view.View;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Resources {
	/** No feature view is ever made here. */
	public static View featureView;

	public interface GetServerTimeListener {
		/** servertime in seconds; negative when the request failed */
		void onServerTimeRecived(long servertime);
	}

	public interface InAppBillingStartConsumeListener {
		void onInAppBillingStartConsume(IabHelper helper, Purchase purchase,
				IabHelper.OnConsumeFinishedListener listener);
	}

	public interface FullScreenClickListener {
		void onFullScreenClicked();
	}
}
