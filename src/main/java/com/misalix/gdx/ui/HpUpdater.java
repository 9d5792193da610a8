/*
 * Keeps a health label and a countdown label current by asking settings each frame how long until
 * the next health point. The countdown is shown as HH:MM:SS and rebuilt only when the whole second
 * changes. Once updateHP reports a negative time, it shows FULL and stops.
 */
package com.misalix.gdx.ui;

import com.misalix.components.BMLable;
import com.misalix.components.BaseBehavior;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

public class HpUpdater extends BaseBehavior {
	BMLable num;
	Settings settings;
	boolean ok = false;
	int hp = -1;
	int left_sec = -1;
	StringBuilder time = new StringBuilder();

	public HpUpdater setup(BMLable hp_num, BMLable time) {
		this.settings = PlatformDC.get().getSettings();
		this.num = hp_num;
		hp_num.setText("" + settings.getHealth());
		// The time label is given the builder itself, which update then rewrites in place.
		time.setText(this.time);
		return this;
	}

	StringBuilder append02(StringBuilder sb, int i) {
		return i < 10 ? sb.append('0').append(i) : sb.append(i);
	}

	@Override
	public boolean update(float dt) {
		if (ok) {
			return true;
		}
		long left = settings.updateHP();
		if (hp != settings.getHealth()) {
			hp = settings.getHealth();
			num.setText("" + hp);
		}
		if (left < 0l) {
			time.setLength(0);
			time.append("FULL");
			ok = true;
			return false;
		}
		// 3725000 ms gives 3725 s, shown as 01:02:05.
		if (left / 1000l != left_sec) {
			left_sec = (int) (left / 1000l);
			int tmp = left_sec;
			int s = tmp % 60, m, h;
			tmp /= 60;
			m = tmp % 60;
			tmp /= 60;
			h = tmp;
			time.setLength(0);
			append02(time, h).append(':');
			append02(time, m).append(':');
			append02(time, s);
		}

		return false;
	}

}
