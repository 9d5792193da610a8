package com.misalix.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Rect {
	public float x, y, width, height;

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static Rect centerRect(float cx, float cy, float width, float height) {
		return new Rect(cx - width / 2, cy - height / 2, width, height);
	}

	public float centerX() {
		return x + width / 2;
	}

	public float centerY() {
		return y + height / 2;
	}

	public static List<Rect> minus(Rect whole, Rect... holes) {
		return minus(whole, Arrays.asList(holes));
	}

	/**
	 * Splits whole minus the holes (which may overlap) into rectangles that do not overlap.
	 */
	public static List<Rect> minus(Rect whole, List<Rect> holes) {
		// With no holes, the list holds whole itself.
		List<Rect> out = new ArrayList<Rect>();
		out.add(whole);
		for (Rect h : holes) {
			List<Rect> next = new ArrayList<Rect>();
			for (Rect r : out) {
				r.cut(h, next);
			}
			// Each hole is cut from every piece the earlier holes left.
			out = next;
		}
		return out;
	}

	/**
	 * Adds to out the parts of this outside h: full-width strips below and above it, and the
	 * pieces left and right of it in between.
	 */
	void cut(Rect h, List<Rect> out) {
		float x0 = Math.max(x, h.x), x1 = Math.min(x + width, h.x + h.width);
		float y0 = Math.max(y, h.y), y1 = Math.min(y + height, h.y + h.height);
		// With no overlap, edges that only touch included, this rect itself goes to out, not a
		// copy.
		if (x0 >= x1 || y0 >= y1) {
			out.add(this);
			return;
		}
		// For example, 0,0,10,10 minus 4,4,2,2 gives below 10x4, above 10x4, left 4x2 and right
		// 4x2, which covers 96 of 100.
		add(out, x, y, width, y0 - y);
		add(out, x, y1, width, y + height - y1);
		add(out, x, y0, x0 - x, y1 - y0);
		add(out, x1, y0, x + width - x1, y1 - y0);
	}

	static void add(List<Rect> out, float x, float y, float width, float height) {
		// Empty strips are dropped, so a hole covering everything leaves nothing.
		if (width > 0 && height > 0) out.add(new Rect(x, y, width, height));
	}
}
