package com.misalix.common;

/**
 * Centres of the cells of a grid laid over a box; row 0 is the top row.
 */
public class GridHelper {
	float x, y, width, height;
	int cols = 1, rows = 1;

	public GridHelper(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setSize(int cols, int rows) {
		this.cols = cols;
		this.rows = rows;
	}

	public float xAt(int col) {
		// For example, x 0, width 300 and 3 cols put col 0 at 50 and col 2 at 250.
		return x + (col + 0.5f) * width / cols;
	}

	public float yAt(int row) {
		// For example, y 0, height 300 and 3 rows put row 0 at 250.
		return y + height - (row + 0.5f) * height / rows;
	}
}
