/*
 * Drag-tolerant click listener that also carries an on/off flag.
 */
package com.misalix.components;

public class SwitchButtonListener extends SimpleButtonListener {
	boolean on;

	public void switchButton(boolean on) {
	}
}
