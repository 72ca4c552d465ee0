/*
 * Numeric log levels; writeLine writes a level only when its value is at or below LogConfig.level.
 */
package com.zalberio.client.mobile.app.logging;

public enum LogLevel {

	Basic(1),

	Func(3),

	Debug(5);

	private int value;

	LogLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

}// LogLevel
