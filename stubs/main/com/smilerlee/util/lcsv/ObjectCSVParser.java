// Stand-in for the maker's lcsv CSV library, which cannot be had here: reads CSV lines into objects
// whose @Column fields (int, String, int[], String[]) take the cells by column letter.
package com.smilerlee.util.lcsv;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Cells are separated by ','; a double-quoted cell may hold commas and "" for a quote. Blank lines and
 * lines starting with '#' are skipped. Array cells are split on ','; an empty cell gives 0, "" or an
 * empty array.
 */
public class ObjectCSVParser<T> {
	private final Class<T> cls;

	public ObjectCSVParser(Class<T> cls) {
		this.cls = cls;
	}

	public List<T> parse(InputStream in) throws Exception {
		List<Field> fields = new ArrayList<Field>();
		List<Integer> columns = new ArrayList<Integer>();
		for (Field f : cls.getDeclaredFields()) {
			Column c = f.getAnnotation(Column.class);
			if (c == null)
				continue;
			int col = 0;
			for (char ch : c.name().toCharArray())
				col = col * 26 + ch - 'A' + 1;
			f.setAccessible(true);
			fields.add(f);
			columns.add(col - 1);
		}

		List<T> result = new ArrayList<T>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			List<String> cells = split(line);
			T obj = cls.getDeclaredConstructor().newInstance();
			for (int i = 0; i < fields.size(); i++) {
				int col = columns.get(i);
				set(obj, fields.get(i), col < cells.size() ? cells.get(col) : "");
			}
			result.add(obj);
		}
		return result;
	}

	private static List<String> split(String line) {
		List<String> cells = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quoted) {
				if (ch != '"')
					sb.append(ch);
				else if (i + 1 < line.length() && line.charAt(i + 1) == '"')
					sb.append(line.charAt(++i));
				else
					quoted = false;
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',') {
				cells.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(ch);
			}
		}
		cells.add(sb.toString());
		return cells;
	}

	private static void set(Object obj, Field f, String cell) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == int.class) {
			f.setInt(obj, cell.length() == 0 ? 0 : Integer.parseInt(cell.trim()));
		} else if (type == String.class) {
			f.set(obj, cell);
		} else {
			String[] items = cell.length() == 0 ? new String[0] : cell.split(",", -1);
			if (type == String[].class) {
				f.set(obj, items);
			} else {
				int[] values = new int[items.length];
				for (int i = 0; i < items.length; i++)
					values[i] = Integer.parseInt(items[i].trim());
				f.set(obj, values);
			}
		}
	}
}
