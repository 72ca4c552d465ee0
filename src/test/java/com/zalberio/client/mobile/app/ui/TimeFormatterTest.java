/*
 * Checks TimeFormatter's two formats on inputs given in milliseconds.
 */
package com.zalberio.client.mobile.app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void minutesAndSecondsHaveTwoDigitsEachAndMinutesGoPastAnHour() {
		// 9_999 ms truncates to 9 s. 3_745_000 ms is 3745 s, which is 62 min 25 s.
		assertEquals("00:09", TimeFormatter.formatMinutesSeconds(9_999));
		assertEquals("62:25", TimeFormatter.formatMinutesSeconds(3_745_000));
	}

	@Test
	public void durationsShowHoursOnlyWhenThereAreAndNothingForZero() {
		assertEquals("", TimeFormatter.formatDuration(0));
		assertEquals("0:09", TimeFormatter.formatDuration(9_999));
		assertEquals("1:02:25", TimeFormatter.formatDuration(3_745_000));
	}
}
