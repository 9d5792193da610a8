/*
 * Loads the CSV tables under src/main/assets/data through Helper.loadCSV and checks them against
 * each other and the assets: each hole layout name is unique, each enemy's emojis are known and
 * have animations in its spine JSON, and each level's layout, enemies and goals exist.
 * Hand-written rows then check that malformed rows throw IllegalArgumentException and how quoting,
 * comment lines and arrays parse. load reads a shipped table, parse a string, and asset any asset
 * file as UTF-8 text.
 */
package com.misalix.gdx.mice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misalix.gdx.ui.EmojiMap;
import com.misalix.xutils.Helper;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTablesTest {

	static <T> List<T> load(Class<T> cls, String file) throws Exception {
		// The path is relative to the working directory, so the tests only find the tables when
		// run from the module root.
		return Helper.loadCSV(cls, new FileInputStream("src/main/assets/data/" + file));
	}

	static <T> List<T> parse(Class<T> cls, String csv) {
		return Helper.loadCSV(cls, new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
	}

	static String asset(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/assets", path)), StandardCharsets.UTF_8);
	}

	@Test
	public void shippedTablesLoadWithWhatTheGameReads() throws Exception {
		Map<String, HoleLayoutData> holes = new HashMap<>();
		for (HoleLayoutData h : load(HoleLayoutData.class, "holes.csv"))
			assertTrue(holes.put(h.name(), h.check()) == null && h.n_holes() > 0);

		Map<String, EnemyData> enemies = new HashMap<>();
		for (EnemyData e : load(EnemyData.class, "enemies.csv")) {
			enemies.put(e.key(), e.init());
			String[] emoji = e.get("emoji", "").split(",");
			// n_emoji defaults to 1, so a single-emoji enemy may omit it; otherwise it must match
			// the name count, e.g. "left,normal,right" needs 3.
			assertEquals(e.key(), e.get("n_emoji", 1), emoji.length);
			String spine = asset("spine/" + e.spine_key + ".json");
			for (String name : emoji) {
				assertTrue(e.key(), EmojiMap.name2idx(name) >= 0);
				// An enemy with several emojis needs an idle_<name> animation for each; one with a
				// single emoji needs plain idle.
				assertTrue(e.key(), spine.contains(emoji.length > 1 ? "\"idle_" + name + "\"" : "\"idle\""));
			}
		}

		String icons = asset("mice.atlas");
		List<LevelData> levels = load(LevelData.class, "levels.csv");
		for (int glv = 0; glv < levels.size(); glv++) {
			LevelData l = levels.get(glv).init();
			assertEquals(glv, l.glv());
			assertEquals(3, l.n_stars());
			assertNotNull(holes.get(l.get("hole_layout", "")));
			for (String name : l.enemies)
				assertNotNull(name, enemies.get(name));
			for (int i = 0; i < l.n_targets(); i++) {
				String t = l.target_name(i);
				// A goal is "any" or a known emoji name, and mice.atlas must hold a goal_<name>
				// region on a line of its own.
				assertTrue(t, (t.equals("any") || EmojiMap.name2idx(t) >= 0) && icons.contains("\ngoal_" + t + "\n"));
				assertTrue(l.target_value(i) > 0);
			}
		}
		assertTrue(levels.size() > 1);
	}

	@Test
	public void malformedRowsAreRejected() {
		// targets and counts differ; bonus count, name, number, form; int map part without '='; key twice
		String[] levels = { "0,1,\"O,up\",3,o,,", "0,1,O,3,o,n_bonus=2,bonus=coin_1",
				"0,1,O,3,o,n_bonus=1,bonus=gem_1", "0,1,O,3,o,n_bonus=1,bonus=coin_0",
				"0,1,O,3,o,n_bonus=1,bonus=coin", "0,1,O,3,o,n_bonus,", "0,1,O,3,o,hp=1:hp=2," };
		// Each row must throw from init; fail names the row that got through.
		for (String row : levels) {
			try {
				parse(LevelData.class, row).get(0).init();
				fail(row);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Both hole layout rows must be rejected by check.
		for (String row : new String[] { ",\"1,2\"", "h,\"1,2,3\"" }) {
			try {
				parse(HoleLayoutData.class, row).get(0).check();
				fail(row);
			} catch (IllegalArgumentException expected) {
			}
		}
		// A well-formed bonus row still parses: n_bonus=1 with coin_1 gives 1 for bonus 0.
		assertEquals(1, parse(LevelData.class, "0,1,O,3,o,n_bonus=1,bonus=coin_1").get(0).init().bonus_num(0));
	}

	@Test
	public void csvQuotingAndArrayRules() {
		// Lines starting with # and empty lines are skipped, a quoted field may hold commas, and a
		// doubled quote inside quotes stands for one quote.
		List<LevelData> rows = parse(LevelData.class,
				"#A glv\n\n7,\"1, 2,3\",\"say \"\"hi\"\",x\",,\n# skipped\n8");
		assertEquals(2, rows.size());
		LevelData l = rows.get(0);
		assertEquals(7, l._glv);
		// Array cells split on commas with spaces trimmed: "1, 2,3" gives 1, 2, 3.
		assertArrayEquals(new int[] { 1, 2, 3 }, l.stars);
		assertArrayEquals(new String[] { "say \"hi\"", "x" }, l.target_names);
		// Empty cells give an empty array and an empty string.
		assertEquals(0, l.target_values.length);
		assertEquals("", l._int_map);
		// The one-field row "8" still gives an empty enemies array, not null.
		assertEquals(0, rows.get(1).enemies.length);
	}
}
