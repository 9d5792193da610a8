package com.misalix.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.HitAnchorBoxComponent;
import com.misalix.components.IListener;
import com.misalix.components.RenderComponent;
import com.misalix.components.ScaleButtonListener;
import com.misalix.components.SimpleButtonListener;

/**
 * Placing actors by their anchor point, and making buttons.
 */
public class LayoutUtils {

	public static void add(Group g, Actor a, float x, float y) {
		// What the position means depends on the actor; for the anchor actors it is the anchor
		// point.
		a.setPosition(x, y);
		g.addActor(a);
	}

	/**
	 * A null entry still takes up its slot.
	 */
	public static void addRow(Group g, float x0, float dX, float y, Actor... actors) {
		for (Actor a : actors) {
			if (a != null) add(g, a, x0, y);
			// Advances even for a null entry.
			x0 += dX;
		}
	}

	public static void addRowCenter(Group g, float xCenter, float dX, float y, Actor... actors) {
		addRowCenter(g, xCenter, dX, y, 0, actors.length, actors);
	}

	/**
	 * Centres the row of actors[start .. start+count-1] on xCenter.
	 */
	public static void addRowCenter(Group g, float xCenter, float dX, float y, int start, int count, Actor[] actors) {
		// For example, 3 actors with dX 100 centred on 240 go to x 140, 240 and 340.
		float x = xCenter - (count - 1) * dX / 2;
		// start+count must not exceed actors.length.
		for (int i = start; i < start + count; i++) {
			if (actors[i] != null) add(g, actors[i], x, y);
			x += dX;
		}
	}

	/**
	 * actors[0] is the lowest; y grows by dY.
	 */
	public static void addCol(Group g, float x, float y0, float dY, Actor... actors) {
		for (Actor a : actors) {
			if (a != null) add(g, a, x, y0);
			y0 += dY;
		}
	}

	public static void addColCenter(Group g, float x, float yCenter, float dY, Actor... actors) {
		// For example, 3 actors with dY 50 centred on 400 go to y 350, 400 and 450.
		addCol(g, x, yCenter - (actors.length - 1) * dY / 2, dY, actors);
	}

	/** Endless gentle pulse of the scale. */
	public static Action autoScale() {
		// Each pulse is 0.5 s up to 1.1 and 0.5 s back. It runs until the action is removed.
		return Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f)));
	}

	/** Makes rc's actor a button with the tag. */
	public static <T extends RenderComponent> T makeBtn(T rc, int tag, Clicker c) {
		// The listener and the tag go on the actor that tryAttachActor returns.
		button(rc.tryAttachActor(), new SimpleButtonListener(), c).setTag(tag);
		return rc;
	}

	/** Like makeBtn, with the scale feedback of ScaleButtonListener. */
	public static <T extends RenderComponent> T makeBtnS(T rc, int tag, Clicker c) {
		button(rc.tryAttachActor(), new ScaleButtonListener(), c).setTag(tag);
		return rc;
	}

	/** Makes ca a button; the caller sets the tag. */
	public static ComponentActor makeBtn(ComponentActor ca, Clicker c) {
		return button(ca, new SimpleButtonListener(), c);
	}

	static ComponentActor button(ComponentActor ca, IListener l, Clicker c) {
		// hit box centred on the position, like the drawing
		ca.setHitable(HitAnchorBoxComponent.CENTER);
		// The clicker is set before the listener can receive any input.
		l.setClicker(c);
		ca.addListener(l);
		return ca;
	}
}
