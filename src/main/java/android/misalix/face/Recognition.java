package android.misalix.face;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A result returned by a Classifier describing what was recognized. */
public class Recognition {
	/** Identifier for what has been recognized. */
	private int id;
	/** Display name for the recognition. */
	private String label;
	/** A sortable score for how good the recognition is relative to others. Higher should be better. */
	private Float confidence;
	/** Optional location within the source image for the location of the recognized object. */
	private RectF location;
	
	/**
	 * Kept separately from id.
	 */
	private int classID;

	public Recognition() {	
	}
	
	public Recognition(final int id, final int classID, final String title, final Float confidence, final RectF location) {
			this.id = id;
			this.classID = classID;
			this.label = title;
			this.confidence = confidence;
			this.location = location;
	}

	/**
	 * Leaves location untouched so a pooled instance can be refilled in place.
	 */
	public Recognition set(final int id, final int classID, final String label, float confidence) {
		this.id = id;
		this.classID = classID;
		this.label = label;
		this.confidence = confidence;
		return this;
	}
	
	public int getClassID() {
		return this.classID;
	}
	
	public int getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Float getConfidence() {
		return confidence;
	}
	
	public RectF getLocation() {
		return location;
	}
	
	public void setLocation(RectF location) {
		this.location = location;
	}
	
	@Override
	public String toString() {
		String resultString = "";
		// Negative ids, such as a fresh pool instance's -1, are left out.
		if (id >= 0) {
			resultString += "[" + id + "] ";
		}
	
		if (label != null) {
			resultString += label + " ";
		}
	
		if (confidence != null) {
			// The confidence is a fraction; 0.873 prints as "(87.3%)".
			resultString += String.format(Locale.US, "(%.1f%%) ", confidence * 100.0f);
		}
	
		if (location != null) {
			resultString += location + " ";
		}
	
		return resultString.trim();
	}
	
	/**
	 * Reuses Recognition instances last-in first-out. Returned items are not reset.
	 */
	public static class Pool {
		int MAX = 10;
		final ArrayList<Recognition> cache = new ArrayList<>();
		
		public Pool(int MAX) {
			this.MAX = MAX;
		}
		
		public Pool() {
			this(10);
		}
		
		public Recognition get() {
			synchronized (this) {
				if (!cache.isEmpty()) {
					return cache.remove(cache.size() - 1);
				}
			}
			// An empty pool makes a new instance with id -1, an empty label, 0 confidence and an
			// empty rectangle.
			return new Recognition(-1, -1, "", 0f, new RectF());
		}
		
		public void put(Recognition item) {
			synchronized (this) {
				cache.add(item);
			}
		}
		
		public void putAll(List<Recognition> items) {
			synchronized (this) {
				cache.addAll(items);
			}
			// The caller's list is emptied after its items move into the pool.
			items.clear();
		}
	}
}
