package com.misalix.xutils;

import com.badlogic.gdx.Gdx;
import com.smilerlee.util.lcsv.ObjectCSVParser;

import java.io.InputStream;
import java.util.List;

public class Helper {
    /** create a list of T from a csv stream; the stream is closed afterwards. */
	public static <T> List<T> loadCSV(Class<T> cls, InputStream in) {
		ObjectCSVParser<T> parser = new ObjectCSVParser<T>(cls);
		try {
			return parser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// The stream is closed even when parsing fails; a close failure is only logged so it
			// cannot hide the parse result or its exception.
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					Gdx.app.log("CSV", "in.close() failed", e);
				}
			}
		}
	}

	/** create a list of T from an internal csv file. */
	public static <T> List<T> loadCSV(Class<T> cls, String file) {
		ObjectCSVParser<T> parser = new ObjectCSVParser<T>(cls);
		InputStream in = null;
		try {
			in = Gdx.files.internal(file).read();
			return parser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					Gdx.app.log("CSV", "in.close() failed", e);
				}
			}
		}
	}
}
