/*
 * Keeps a health-number image and a refill countdown label in step with the settings. setup binds
 * the label to a StringBuilder that this object owns. Each update call polls the remaining refill
 * time and swaps the number image when health changes. It rewrites the text as hh:mm:ss, and once
 * the time goes negative it shows FULL and from then on returns true without doing any more work.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.misalix.common.Utils;
import com.misalix.components.BMLable;
import com.misalix.components.BaseBehavior;
import com.misalix.components.Image;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

public class ImageHpUpdater extends BaseBehavior {
	Settings settings;
	Image num;
	boolean ok = false;
	int hp = -1;
	int left_sec = -1;
	StringBuilder time = new StringBuilder();

	public ImageHpUpdater setup(Image hp_num, BMLable time){
		settings = PlatformDC.get().getSettings();
		num = hp_num;
		hp_num.setRegion(getRegion());
		// The parameter hides the field, so this binds the label to the field's builder; later
		// edits to that builder change the label text without another setText.
		time.setText(this.time);
		return this;
	}
	private TextureRegion getRegion() {
		TextureAtlas ta = Utils.load_get("ui.atlas");
		return ta.findRegion("h" + settings.getHealth());
	}

	/**
	 * Pads a one-digit value with a leading zero; larger values are appended unpadded, so hours
	 * above 99 print in full.
	 */
	StringBuilder append02(StringBuilder sb, int value){
		return (value < 10) ? sb.append('0').append(value) : sb.append(value);
	}
	@Override
	public boolean update(float dt) {
		if (ok)
			return true;
		long left = settings.updateHP();// in milli-seconds
		if (hp != settings.getHealth()) {
			hp = settings.getHealth();
			num.setRegion(getRegion());
		}
		if (left < 0) {
			time.setLength(0);
			time.append("FULL");
			ok = true;
		} else if (left/1000 != left_sec) {
			left_sec = (int) (left/1000);

			int tmp = left_sec;
			int s = tmp % 60;
			tmp /= 60;
			int m = tmp % 60;
			tmp /= 60;
			int h = tmp;

			// "99:59:59"
			time.setLength(0);
			append02(time, h).append(':');
			append02(time, m).append(':');
			append02(time, s);
		}
		return false;
	}
	
}
