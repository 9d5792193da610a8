package com.misalix.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.misalix.face.Recognition;

import com.misalix.gdx.ui.EmojiMap;

import org.junit.Test;

public class TfodTest {

	/** Builds a Result from letters (F,L,R,U,D faces; s,n,o mouths) and lists the emojis it matches, as MiceGroup.handleResult does. */
	static String emojis(String parts, float conf) {
		Result r = new Result();
		for (char c : parts.toCharArray()) {
			// Only the confidence differs between parts.
			Recognition x = new Recognition().set(0, 0, "", conf);
			switch (c) {
			case 'F': r.addFaceFront(x); break;
			case 'L': r.addFaceLeft(x); break;
			case 'R': r.addFaceRight(x); break;
			case 'U': r.addFaceUp(x); break;
			case 'D': r.addFaceDown(x); break;
			case 's': r.addMouthSmile(x); break;
			case 'n': r.addMouthNormal(x); break;
			// Any other letter, 'o' included, adds an O mouth.
			default: r.addMouthO(x);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < EmojiMap.num(); i++)
			if (TFOD.match(r, EmojiMap.face_flags[i]))
				sb.append(EmojiMap.emoji_names[i]).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void eachFaceAndMouthMatchesItsOneEmoji() {
		String[] cases = { "Fs", "smile", "Fn", "normal", "Fo", "O", "U", "up", "D", "down",
				"Lo", "O_left", "Ro", "O_right", "Ln", "left", "Rn", "right",
				// a side face takes a smile for an O (a front face does not, see Fs)
				"Ls", "O_left",
				// a face needs its mouth (up and down excepted)
				"F", "", "L", "", "Un", "up" };
		for (int i = 0; i < cases.length; i += 2)
			assertEquals(cases[i], cases[i + 1], emojis(cases[i], 0.95f));
	}

	@Test
	public void sideFaceCodesWithoutAMouthMatchOnTheFaceAlone() {
		Result r = new Result();
		r.addFaceLeft(new Recognition().set(0, 0, "", 0.95f));
		assertTrue(TFOD.match(r, TFOD.getFlagsByCode("L")));
		assertFalse(TFOD.match(r, TFOD.getFlagsByCode("R")));
	}

	@Test
	public void belowHalfConfidenceOrNoFaceMatchesNothing() {
		assertEquals("", emojis("Fs", 0.45f));
		assertEquals("", emojis("U", 0.49f));
		// The cut is at 0.5: 0.5 matches, 0.49 does not.
		assertEquals("O", emojis("Fo", 0.5f));
		// Mouths without any face match nothing.
		assertEquals("", emojis("son", 0.95f));
	}
}
