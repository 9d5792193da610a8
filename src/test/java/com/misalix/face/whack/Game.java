package com.misalix.face.whack;

import android.Manifest;
import android.hardware.Camera;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.misalix.face.MainActivity;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.Utils;
import com.misalix.components.ComponentActor;
import com.misalix.components.ImageData;
import com.misalix.components.LightComponent;
import com.misalix.components.RenderWrapperComponent;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.face.whack.host.Display;
import com.misalix.entry.MainMenuScreen;
import com.misalix.entry.SoundPlayer;
import com.misalix.face.whack.host.Speaker;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/**
 * The game as Android starts it under Robolectric, on the display stand-in: what the tests and
 * the start drive and read.
 */
public class Game {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final Display display;
	/** Class names of the screens shown, in order. */
	public final List<String> screens = new ArrayList<String>();
	/** Ids of the sounds played, in order, once the sound player has its sounds. */
	public final List<Integer> sounds = new ArrayList<Integer>();
	/**
	 * Set once the proxies are in, so a sound is never wrapped twice and each play is recorded
	 * once.
	 */
	boolean soundsWrapped;
	public boolean printScreens;

	Game(boolean frontCamera, boolean cameraGranted) {
		Speaker.install();
		if (frontCamera) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			// Registered before the activity is built, so the game sees the camera from the start.
			ShadowCamera.addCameraInfo(0, info);
		}
		if (cameraGranted)
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Driven up to top-resumed, as Android brings up an activity.
		controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume()
				.postResume().visible().windowFocusChanged(true).topActivityResumed(true);
		activity = controller.get();
		display = new Display(activity);
		display.onFrame = new Runnable() {
			@Override
			public void run() {
				wrapSounds();
				BaseScreen s = screen();
				String name = s == null ? null : s.getClass().getName();
				// Adds only changes, so a screen kept for many frames is recorded once.
				if (name != null && (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name))) {
					screens.add(name);
					if (printScreens)
						System.out.println("screen: " + name);
				}
			}
		};
		display.start();
	}

	// Each sound of the player records its id when played.
	void wrapSounds() {
		// Retried every frame: the player appears only after init2, and its sounds may still be
		// null.
		if (soundsWrapped || PlatformDC.get() == null || PlatformDC.get().getPlayer() == null)
			return;
		try {
			Field f = SoundPlayer.class.getDeclaredField("sounds");
			f.setAccessible(true);
			Sound[] all = (Sound[]) f.get(PlatformDC.get().getPlayer());
			if (all == null)
				return;
			for (int i = 0; i < all.length; i++) {
				final int id = i;
				final Sound real = all[i];
				// Each entry of the player's array is replaced in place, so its own plays go
				// through the proxy.
				all[i] = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
						(proxy, m, args) -> {
							// Every method named play is recorded; all calls go on to the real
							// sound.
							if (m.getName().equals("play"))
								sounds.add(id);
							return m.invoke(real, args);
						});
			}
			soundsWrapped = true;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public Settings settings() {
		return PlatformDC.get().getSettings();
	}

	/** The saved state a game started after this call finds (the Preferences "settings"). */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	/** Starts the game on the device Robolectric gives (no camera). */
	public static Game start() {
		return new Game(false, false);
	}

	public static Game start(boolean frontCamera, boolean cameraGranted) {
		return new Game(frontCamera, cameraGranted);
	}

	public void run(float seconds) {
		display.run(seconds);
	}

	/** Runs frames until the screen is of the given class, at most the given seconds. */
	public BaseScreen runUntil(Class<?> screen, float seconds) {
		// A frame budget: 15 s at Display.FPS frames. Returns whatever screen is shown when the
		// budget runs out, so callers must check it.
		for (int i = 0; i < seconds * Display.FPS && !screen.isInstance(screen()); i++)
			display.run(0);
		return screen();
	}

	public BaseScreen screen() {
		return Utils.getBaseGame() == null ? null : Utils.getBaseGame().getBaseScreen();
	}

	public Stage stage() {
		// Throws before the game has a screen.
		return screen().getStage();
	}

	/** Every visible actor on the stage, parents first. */
	public List<Actor> actors() {
		List<Actor> all = new ArrayList<Actor>();
		collect(stage().getRoot(), all);
		return all;
	}

	static void collect(Actor a, List<Actor> out) {
		// An invisible actor hides its whole subtree.
		if (!a.isVisible())
			return;
		out.add(a);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				collect(c, out);
	}

	/** The visible actor with the given tag that a touch reaches last (the topmost). */
	public ComponentActor tagged(int tag) {
		ComponentActor found = null;
		// Later actors in this parents-first order are drawn over earlier ones, so the last match
		// is the topmost.
		for (Actor a : actors())
			if (a instanceof ComponentActor && ((ComponentActor) a).getTag() == tag)
				found = (ComponentActor) a;
		return found;
	}

	public Vector2 onStage(Actor a) {
		// Positions are in parent coordinates; the root has no parent, which is why show() skips
		// it.
		return a.getParent().localToStageCoordinates(new Vector2(a.getX(), a.getY()));
	}

	public void tap(float stageX, float stageY) {
		// The display counts y downwards, the stage upwards.
		display.tap(stageX, Display.HEIGHT - stageY);
	}

	/** Taps the button with the tag at its position (its anchor). */
	public void tap(int tag) {
		ComponentActor a = tagged(tag);
		if (a == null)
			throw new AssertionError("no button " + tag + " on " + show());
		Vector2 p = onStage(a);
		// Taps the actor's position, which need not be its centre.
		tap(p.x, p.y);
	}

	public void drag(float x1, float y1, float x2, float y2, float seconds) {
		display.drag(x1, Display.HEIGHT - y1, x2, Display.HEIGHT - y2, seconds);
	}

	public void back() {
		display.back();
	}

	/** The text an actor draws, or null. */
	public static String text(Actor a) {
		Object o = a;
		if (a instanceof ComponentActor) {
			o = ((ComponentActor) a).getRenderComponent();
			if (o instanceof RenderWrapperComponent)
				o = ((RenderWrapperComponent) o).getRenderComponent();
		}
		// Walks up the class chain; the first field named text wins.
		for (Class<?> c = o == null ? Object.class : o.getClass(); c != Object.class; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField("text");
				f.setAccessible(true);
				Object t = f.get(o);
				return t == null ? null : t.toString();
			} catch (ReflectiveOperationException e) {
				// not in this class
			}
		return null;
	}

	/** All the text the screen shows. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		for (Actor a : actors()) {
			String t = text(a);
			if (t != null)
				sb.append(t).append('\n');
		}
		return sb.toString();
	}

	/** What the screen shows: each visible actor with its class, tag, name, position and text. */
	public String show() {
		StringBuilder sb = new StringBuilder(screen().getClass().getName()).append('\n');
		for (Actor a : actors()) {
			if (a == stage().getRoot())
				continue;
			Vector2 p = onStage(a);
			sb.append("  ").append(a.getClass().getName());
			if (a instanceof ComponentActor) {
				ComponentActor ca = (ComponentActor) a;
				sb.append(" tag=").append(ca.getTag());
				if (ca.getRenderComponent() != null)
					sb.append(" ").append(ca.getRenderComponent().getClass().getSimpleName());
			}
			if (a.getName() != null)
				sb.append(" name=").append(a.getName());
			sb.append(String.format(" at (%.0f, %.0f)", p.x, p.y));
			String r = regions(a);
			if (!r.isEmpty())
				sb.append(" regions=").append(r.replace(' ', ','));
			String t = text(a);
			if (t != null)
				sb.append(" text=\"").append(t.replace("\n", "\\n")).append('"');
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * From the main menu (daily bonus closed) through the level screen's block and Play into level
	 * glv, tapping the given buttons of the level start dialog first (boosters).
	 */
	public void playLevel(int glv, int... taps) {
		runUntil(MainMenuScreen.class, 15);
		run(1);
		// 10005 closes the daily bonus if it opened by itself.
		if (tagged(10005) != null)
			tap(10005);
		tap(100011);
		runUntil(LevelScreen.class, 5);
		run(0.5f);
		// Three blocks per row, 140 apart, rows 124 apart downwards: glv 4 is tapped at (240,
		// 456).
		tap(100 + 140 * (glv % 3), 580 - 124 * (glv / 3)); // its block on the first page
		run(0.5f);
		for (int t : taps)
			tap(t);
		tap(100011);
		runUntil(LevelCameraScreen.class, 5);
	}

	/** Runs frames until the condition holds, at most the given seconds of real time; whether it holds. */
	public boolean runUntil(BooleanSupplier done, float seconds) {
		// Limited by real time, unlike the class-based runUntil, which counts frames.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!done.getAsBoolean() && System.nanoTime() < end)
			display.run(0);
		return done.getAsBoolean();
	}

	/** Starts with tut1 done and today's daily bonus claimed (so neither covers the menu), up to the main menu. */
	public static Game startAtMenu() {
		long now = System.currentTimeMillis();
		// Comma-terminated as flush writes it; bonus_time in local-time ms like the bonus clock.
		prefs().edit().putString("tutorials", "tut1,").putLong("bonus_time", now + TimeZone.getDefault().getOffset(now))
				.commit();
		Game g = start();
		g.runUntil(MainMenuScreen.class, 15);
		return g;
	}

	/** Whether a line holding the text was logged under the tag. */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag))
			if (i.msg.contains(text))
				return true;
		return false;
	}

	/** Names of the atlas regions an actor draws (its own or its render component's), space-separated. */
	public static String regions(Actor a) {
		StringBuilder sb = new StringBuilder();
		regions(a instanceof ComponentActor ? ((ComponentActor) a).getRenderComponent() : a, sb);
		return sb.toString().trim();
	}

	static void regions(Object o, StringBuilder sb) {
		// Stops at Actor, so libGDX's own actor fields are not scanned.
		for (Class<?> c = o == null ? Object.class : o.getClass(); c != Object.class && c != Actor.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				try {
					f.setAccessible(true);
					Object v = f.get(o);
					if (v instanceof com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion)
						sb.append(((com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion) v).name).append(' ');
					else if (v instanceof com.badlogic.gdx.utils.Array)
						for (Object e : (com.badlogic.gdx.utils.Array<?>) v)
							if (e instanceof com.misalix.components.ImageData)
								regions(e, sb);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
	}

	/**
	 * Pauses the activity as Android does; libGDX's pause waits for the GL thread, whose part (one
	 * frame that pauses the game) a helper thread plays here.
	 */
	public void pause() {
		final Object graphics = activity.getGraphics();
		Thread gl = new Thread(() -> {
			try {
				Field f = graphics.getClass().getDeclaredField("pause");
				f.setAccessible(true);
				// Waits until libGDX has asked the GL thread to pause, then plays that frame.
				while (!f.getBoolean(graphics))
					Thread.sleep(1);
				((GLSurfaceView.Renderer) graphics).onDrawFrame(null);
			} catch (InterruptedException e) {
				// the pause did not wait for the GL thread
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		gl.start();
		controller.pause();
		// Ends the helper if it is still waiting, i.e. the pause did not wait for it.
		gl.interrupt();
		try {
			gl.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The first visible actor of the class on the stage, or null. */
	public <T> T find(Class<T> type) {
		for (Actor a : actors())
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/** Taps the button with the tag once it is shown and touchable (dialogs scale in untouchable). */
	public void press(final int tag) {
		runUntil(() -> {
			// A disabled ancestor blocks touches too.
			for (Actor a = tagged(tag); a != null; a = a.getParent())
				if (a.getTouchable() == Touchable.disabled)
					return false;
			return tagged(tag) != null;
		}, 5);
		// Taps even when the wait ran out; tap then throws if the button is absent.
		tap(tag);
	}
}
