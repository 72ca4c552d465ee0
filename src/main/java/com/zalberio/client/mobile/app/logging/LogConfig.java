/*
 * Fixes the file-log threshold at Debug's value, so every LogLevel passes writeLine's filter.
 */
package com.zalberio.client.mobile.app.logging;

public class LogConfig {

    public static final int level = LogLevel.Debug.getValue();
}
