/*
 * remap sets AppManager.encoding's index and runs remapChars on the text. assertLetters builds
 * every byte from first to last and reads them as Latin-1 for the input and with the named charset
 * for the expected result. It appends " 1 x" to check that a digit and a plain word pass through
 * unchanged.
 */
package com.zalberio.client.mobile.app.ui;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.Selection;

/** Tag text in a code page, read as Latin-1 (as the media store gives it), shown in the chosen code page. */
public class CodePageConverterTest {

	static String remap(int index, String text) {
		AppManager.encoding = new Selection();
		AppManager.encoding.index = index;
		return CodePageConverter.remapChars(text);
	}

	// The code page's letters from first to last byte, as Java decodes them, and another word.
	static void assertLetters(int index, String charset, int first, int last) {
		// The range is inclusive: 0xC0 to 0xFF gives 64 bytes.
		byte[] bytes = new byte[last - first + 1];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (first + i);
		assertEquals(new String(bytes, Charset.forName(charset)) + " 1 x",
				remap(index, new String(bytes, StandardCharsets.ISO_8859_1) + " 1 x"));
	}

	@Test
	public void eachCodePageGivesItsLetters() {
		assertLetters(103, "windows-1251", 0xC0, 0xFF);
		// 0xD2 is left out, so the windows-1253 letters are checked in two ranges: 0xC1 to 0xD1
		// and 0xD3 to 0xFE.
		assertLetters(104, "windows-1253", 0xC1, 0xD1);
		assertLetters(104, "windows-1253", 0xD3, 0xFE);
		assertLetters(105, "windows-1255", 0xE0, 0xFA);
	}

	@Test
	public void unicodeAndLatinWordsStayAsTheyAre() {
		// Index 100 must leave the text exactly as given.
		assertEquals("Ïðèâåò", remap(100, "Ïðèâåò"));
		// A word with Latin letters before its accented ones is Latin-1 text: the title stays whole.
		assertEquals("Ïðèâåò Café", remap(103, "Ïðèâåò Café"));
	}
}
