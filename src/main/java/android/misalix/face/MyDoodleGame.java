/*
 * Android activity that connects the game to an ad and billing platform, Flurry analytics, Unity
 * video ads and local reminder notifications. Lifecycle callbacks pass through to Platform, the
 * store and Flurry. callPlatform turns numbered requests from the game into ad, rating, purchase,
 * analytics and server-time actions. A purchase goes from buyGoods through the store's billing
 * handler and comes back through MyGoods to ShopLayer. Analytics events raised while no Flurry
 * session is open wait in a small queue that onStart drains. Video ad events go back to the game
 * as hub messages.
 */
package android.misalix.face;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.misalix.common.BaseGame;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.entry.SoundPlayer;
import com.misalix.gdx.ui.ShopLayer;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class MyDoodleGame extends DoodleGame {
	
	private static final boolean useRealServerTime = true;
	private final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	private final String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private final String base64EncodedPublicKey =
	          "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private String tapjoyID = null, tapjoySID = null;

	public String getTapjoyID() {
		return tapjoyID;
	}

	public String getTapjoySID() {
		return tapjoySID;
	}
	private boolean window_focus, flurry_ready;
	// Flurry messages queued until the Flurry session has started
	final private ArrayList<FlurryMessage> flurry_queue = new ArrayList<FlurryMessage>();
	private static final String[] GOODS_ID = ShopLayer.GOODS_ID;
	public static int skuNumberAt(int index) {
		return 0;
	}
	
	/**
	 * One purchasable item per ShopLayer goods index; the index is kept so a completed purchase
	 * can be reported back to ShopLayer by position.
	 */
	protected static class MyGoods extends Goods {
		private int id;
		protected MyGoods(int id) {
			super(GOODS_ID[id]);
			this.id = id;
		}

		@Override
		protected void checkAndSetAdFree(int number) {

		}

		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			ShopLayer.onSuccess(id);
			
		}
	}

	/**
	 * Builds one MyGoods per entry of GOODS_ID, so result[i] is tied to GOODS_ID[i] and to
	 * ShopLayer index i.
	 */
	private MyGoods[] createGoods() {
		MyGoods[] result = new MyGoods[GOODS_ID.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new MyGoods(i);
		}
		return result;
	}
	final Rect featureview_rect = new Rect(150, 400, 650, 480);

	void getServerTime() {
		Platform.getServerTime();
	}
	private final UnityAdsListener adsListener = new UnityAdsListener();
	
	/**
	 * Relays Unity Ads events to the game's hub: readiness goes out as type 61 and a fully watched
	 * video as type 62, each with the zone in m.s.
	 */
	protected class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(String zone) {
			// Called when Unity Ads is ready to show an ad for the specified zone.
			MessageChannels.Message m = PlatformDC.get().getMessage();
			m.s = zone;
			trySendVideoAdsNotification(m, 61);
		}

		@Override
		public void onUnityAdsStart(String zone) {
			// Called on the UI thread when a video starts playing.
			Log.i("Unity", "onUnityAdsStart");
		
		}

		@Override
		public void onUnityAdsFinish(String zone, UnityAds.FinishState state) {
			Log.i("Unity", "onUnityAdsFinish");
			// A playback that ends in an error sends nothing to the game.
			if (state == UnityAds.FinishState.ERROR) return;
			//Called on the UI thread when a video is finished, providing the finish state that defines if the video has been viewed until completion and therefore should be rewarded.
			MessageChannels.Message m = PlatformDC.get().getMessage();
			m.s = zone;
			// For a completed video, m.i = 1 marks it as fully watched and settings are flushed
			// before the hub is told; a skipped video sends nothing.
			if (state == UnityAds.FinishState.COMPLETED) {
				m.i = 1;
				Settings settings = PlatformDC.get().getSettings();
				settings.flush();
				trySendVideoAdsNotification(m, 62);
			} else if (state == UnityAds.FinishState.SKIPPED) {
				// ignore;
			}



		}
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			// Called as a result of an error.
			Log.i("Unity", "onUnityAdsError" + error);
		}
	}
	
	
	/**
	 *  Called when the activity is first created.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Goods and the store must exist before store.onCreate runs below, otherwise that call is
		// skipped because store is still null.
		initGoods(createGoods());

		Platform.setFull_Admob_ID(ADMOB_ID);
		Platform.onCreate(this, false, true);

		// Failures while registering the platform listeners are printed and do not stop creation,
		// so the store and video ads still start.
		try {
			Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
				@Override
				public void onServerTimeRecived(long servertime) {
					onReceivedTime(servertime);
				}
			});
			// The listener is registered before the request, so the reply has a place to go:
			// onReceivedTime.
			getServerTime();
			Platform.setInAppBillingStartConsumeListener(
				new Resources.InAppBillingStartConsumeListener() {
					@Override
					public void onInAppBillingStartConsume(
						IabHelper mHelper, Purchase purchase,
						IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
					) {
						String TAG = "IAB_StartConsume";
						Log.e(TAG, "Starting Consume, but connect server first.");
						try {
							// The purchase is consumed only when the helper, the purchase and the
							// callback are all present; otherwise the call is only logged.
							if (mHelper != null && purchase != null && mConsumeFinishedListener != null) {
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} else {
								Log.e("DoodleStore", "StartConsumeListener failed, mHelper = " + mHelper + ", purchase = " + purchase +
									", mConsumeFinishedlistener = " + mConsumeFinishedListener);
							}
						} catch (IllegalStateException e) {
							// An IllegalStateException from consumeAsync is printed instead of
							// escaping the listener.
							e.printStackTrace();
						}
				}});
								
			Platform.setFullScreenClickListener(
				new Resources.FullScreenClickListener() {
						@Override
						public void onFullScreenClicked() {
						String key = "ad_static";
						String event = "full_clicked";
						// Each click on a full-screen ad is logged as event full_clicked under key
						// ad_static.
						PlatformUtils.flurry(FlurryMessage.ad(key, event));
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (store != null)
			store.onCreate(this);
		
		initVideoAds();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Platform.onDestroy();
		if (store != null)
			store.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		window_focus = hasFocus;
		PlatformDC pl = PlatformDC.get();
		System.out.printf("on Window Focus Changed = %b, dc=%s\n", hasFocus,
				pl);
		// Regaining focus forces portrait orientation and resumes every sound, and losing focus
		// pauses them; nothing happens while PlatformDC or its player is unavailable.
		if (pl != null) {
			SoundPlayer sp = pl.getPlayer();
			if (sp != null) {
				if (hasFocus) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					sp.resumeAll();
				} else {
					sp.pauseAll();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, FLURRY_ID);

		Platform.onStart();

		// Flurry is marked ready only after its session starts, and the queue is drained right
		// away so held-back events are logged in this session.
		flurry_ready = true;
		check_flurry_queue();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cleared before the session ends, so events raised from now on are queued and not logged
		// outside a session.
		flurry_ready = false;
		FlurryAgent.onEndSession(this);

		Platform.onStop();
	}

	@Override
	protected void onPause() {
		// Reminder notifications are rebuilt from the current notification setting on every pause.
		setupNotification();

		super.onPause();
		PlatformDC pc = PlatformDC.get();
		if (pc.getSettings() != null)
			pc.getSettings().flush();

		Platform.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Platform.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a store exists, it handles the result first; super sees the result only if the
		// store reports that it did not handle it.
		if (store != null) {
			if (!store.onActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void onReceivedTime(long servertime) {
		// A negative time means the request failed, and nothing is stored.
		if (servertime < 0) {
			Log.e("ServerTime",
					"Get ServerTime failed, you should ues local time instead.");
		} else {
			// The time-zone offset is added to the server time, and the sum is multiplied by 1000
			// before PlatformDC receives it.
			DGlobalPrefences.serverTime = servertime
					+ DGlobalPrefences.GetTimeZoneOffsetSecond();

			PlatformDC pc = PlatformDC.get();
			if (pc != null) {
				pc.setStartServerTime(DGlobalPrefences.serverTime * 1000L);
			}
		}
	}

	public void more() {
		try {
			// Posted through runOnUiThread, so the platform handler is fetched and messaged on the
			// UI thread whatever thread calls more().
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Platform.getHandler(MyDoodleGame.this)
							.sendEmptyMessage(2);
				}
			});

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static boolean isShowingAd() {
		if (Platform.isFullScreenShowing())
			return true;

		if (Platform.isFullScreenSmallShowing())
			return true;

		return false;
	}

	/**
	 * Only the readiness of the small full-screen ad is checked.
	 */
	public static boolean isAdReady() {
		if (Platform.isFullScreenSmallIsReady())
			return true;

		return false;
	}

	public void showFullAd() {
		// Every request to show the full ad is also logged to Flurry as event full under key
		// ad_static, or queued if no session is open.
		Platform.getHandler(this).sendEmptyMessage(9);
		flurry_full_ad();
	}

	private void flurry_full_ad() {
		String key = "ad_static";
		String event = "full";
		FlurryMessage msg = FlurryMessage.ad(key, event);
		flurry(msg);
	}

	public void showExitFullAd(boolean small) {

		// The small flag reaches the handler as the message's obj.
		Message msg = Platform.getHandler(this).obtainMessage(
				17, small);
		Platform.getHandler(MyDoodleGame.this).sendMessage(msg);
	}

	public void closeFullAd() {
		Platform.getHandler(this).sendEmptyMessage(16);
	}

	public void showFeatureView() {
		Platform.getHandler(this).sendEmptyMessage(5);
	}

	public static boolean isShowingFeatureView() {
		// Returns false when the feature view was never created; otherwise returns true only while
		// the view is VISIBLE.
		if (Resources.featureView == null)
			return false;
		if (Resources.featureView.getVisibility() == View.VISIBLE)
			return true;

		return false;
	}

	public void closeFeatureView() {
		Platform.getHandler(this).sendEmptyMessage(6);
	}

	public void onAdFree() {
		// Sends the same handler codes as closeFeatureView and closeFullAd, so both are closed as
		// those methods close them.
		Platform.getHandler(this).sendEmptyMessage(6);
		Platform.getHandler(this).sendEmptyMessage(16);
	}

	private void toggleNotify() {
	}

	public void setupNotification() {
		// Posted notifications are cleared first; reminders are scheduled again only when settings
		// exist and notifications are on.
		MyReceiver.cancelAll(this);
		if (PlatformDC.get() ==  null) return;
		Settings settings = PlatformDC.get().getSettings();
		if (settings == null)
			return;

		if (settings.isNotificationOn()) {
			MyReceiver.setNotification(this);
		}
	}


	
	@Override
	public void callPlatform(int messageType, com.misalix.platform.Platform.PlatformBundle data) {
		// Dispatches a request number from the game. Types 6 and 41 answer through data.b, type 9
		// reads the goods index from data.i, type 10 expects a FlurryMessage in data.o, and any
		// other type is ignored.
		switch (messageType) {

		case 1:
			showFeatureView();
			break;
		case 2:
			closeFeatureView();
			break;
		case 3:
			showFullAd();
			break;
		case 4:
			showExitFullAd(true);
			break;
		case 5:
			closeFullAd();
			break;
		case 6:
			// data.b reports whether either full-screen ad is showing, the same test isShowingAd
			// makes.
			if (Platform.isFullScreenShowing()
					|| Platform.isFullScreenSmallShowing()) {
				data.b = true;
			} else {
				data.b = false;
			}
			break;
		case 7:
			rate();
			break;
		case 8:
			more();
			break;
		case 9:
			int goodid = data.i;
			buyGoods(goodid);
			break;
		case 10:
			flurry((FlurryMessage)data.o);
			break;

		case 30:
			getServerTime();
			break;

		case 31:
			toggleNotify();
			break;

		case 41:
			data.b = this.hasWindowFocus();
			break;
		
		case 63:
			showUnityAds();
			break;
		}
	}

	boolean initVideoAds() {
		// Unity Ads is set up only on supported devices; the return value tells whether
		// initialization was attempted.
		if (!UnityAds.isSupported()) return false;
		UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", adsListener);
		return true;
	}
	private void trySendVideoAdsNotification(MessageChannels.Message m, int type) {
		BaseGame game = Utils.getBaseGame();
		// The message is dropped if the game or its current screen is not available yet.
		if (game != null && game.getBaseScreen() != null) {
			game.getBaseScreen().getHub().sendMessage(m, type);
		}
	}
	void showUnityAds() {
		// A video is shown only when Unity Ads is supported and has one ready; otherwise the
		// request does nothing.
		if (!UnityAds.isSupported()) return;
		if (UnityAds.isReady()) {
			UnityAds.show(this);
		}
	}
	// Purchase
	private Store store = null;
	private Handler billHandler = null;

	public static MyDoodleGame get() {
		return (MyDoodleGame) MyDoodleGame.mainActivity;
	}

	protected void initGoods(MyGoods[] gooods) {
		// Stores the goods and builds the Store and its billing handler from them; a null array
		// leaves store and billHandler null, which turns buyGoods into a no-op.
		if (gooods == null)
			return;
		goods = gooods;
		
		store = new Store(base64EncodedPublicKey, gooods);
		billHandler = store.getBillingHandler();
	}
	private MyGoods[] goods = null;
	
	public void buyGoods(int goodid) {
		Gdx.app.log("UglyFace", "buy good id = " + goodid);
		// waitingBuyAck is set first, and then the goods index is sent as the message's what to
		// the billing handler; before initGoods has run, this does nothing.
		if (billHandler != null) {
			waitingBuyAck = true;
			billHandler.sendEmptyMessage(goodid);
		}
	}
	
	protected boolean waitingBuyAck;
	
	private void flurry(FlurryMessage flurryMessage) {

		// do-while(false) acts as a block that break can leave: with an open session the event is
		// logged at once, otherwise a copy is queued.
		do {
			if (flurry_ready) {
				flurry_(flurryMessage);
				break;
			}

			synchronized (flurry_queue) {
				// The queue holds at most 10 events, and later ones are dropped until it is
				// drained; a copy is stored, not the caller's object.
				if (flurry_queue.size() < 10) {
					flurry_queue.add(flurryMessage.copy());
				}
			}

		} while (false);

	}
	
	private void check_flurry_queue() {
		synchronized (flurry_queue) {
			// Queued events are logged newest first, then the queue is emptied under the same lock
			// so none is sent twice.
			for (int i = flurry_queue.size() - 1; i >= 0; i--) {
				flurry_(flurry_queue.get(i));
			}
			flurry_queue.clear();
		}
	}

	private void flurry_(FlurryMessage flurryMessage) {
		MyFlurry.logEvent(flurryMessage.key, flurryMessage.val, flurryMessage.event);
	}

}
