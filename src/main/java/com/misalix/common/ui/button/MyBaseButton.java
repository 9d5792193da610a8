/*
 * A scene2d Group subtype that adds no members of its own.
 */
package com.misalix.common.ui.button;

import com.badlogic.gdx.scenes.scene2d.Group;

public class MyBaseButton extends Group {
}
