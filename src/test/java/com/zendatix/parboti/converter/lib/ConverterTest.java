package com.zendatix.parboti.converter.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ConverterTest {

	// Pre-base kars (ি, ে), a reph (র্) and a conjunct (ক্ষ) all change place in Bijoy.
	private static final String SENTENCE = "আমি বাংলা কর্ম শিক্ষা দেখি";

	@Test
	public void unicodeToBijoyAndBackKeepsTheSentence() {
		for (MODE mode : new MODE[]{MODE.BIJOY}) {
			String bijoy = new UnicodeToBijoyConverter(mode).parseFromUnicodeToBijoy(SENTENCE);
			assertNotEquals(SENTENCE, bijoy);
			assertEquals(SENTENCE, new BijoyToUnicodeConverter(mode).parseFromBijoyToUnicode(bijoy));
		}
	}

	@Test
	public void preBaseKarGoesBeforeItsConsonantInBijoy() {
		String bijoy = new UnicodeToBijoyConverter(MODE.BIJOY).parseFromUnicodeToBijoy("কি");
		assertEquals(2, bijoy.length());
		assertEquals(new UnicodeToBijoyConverter(MODE.BIJOY).parseFromUnicodeToBijoy("ক"), bijoy.substring(1));
	}

	@Test(timeout = 5000)
	public void textCutMidWordIsConvertedWhole() {
		UnicodeToBijoyConverter converter = new UnicodeToBijoyConverter(MODE.BIJOY);
		// A selection may end on a hasanta or begin with a vowel sign.
		assertEquals(converter.parseFromUnicodeToBijoy("ফ") + "&", converter.parseFromUnicodeToBijoy("ফ্"));
		assertEquals("w" + converter.parseFromUnicodeToBijoy("ক"), converter.parseFromUnicodeToBijoy("িক"));
	}
}
