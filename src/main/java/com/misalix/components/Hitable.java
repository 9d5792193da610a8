/*
 * Hit-test strategy deciding which actor, if any, a point on a ComponentActor hits.
 */
package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface Hitable {

	Actor hit(ComponentActor ca, float x, float y);
}
