/*
 * Appends timestamped lines to a text file on external storage while AppManager.loggingEnabled is
 * set, and also passes each message to logcat after the file step. init picks the folder and opens
 * the first file. log and logError format a message for the synchronized writeLine, which filters
 * by LogConfig.level, appends the line, and rolls over to a new file once the current one passes 1
 * MiB. All file state lives in static fields shared by every caller.
 */
package com.zalberio.client.mobile.app.logging;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalberio.client.mobile.app.AppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Covers the SimpleDateFormat built without an explicit Locale in currentTimestamp.
 */
@SuppressLint("SimpleDateFormat")
public class AppLogger {

	/**
	 * Current target file; openLogFile replaces it each time it runs, and it is null until the
	 * first successful open.
	 */
	private static File logFile;

	private static String logDirectory = "";

	private static String fileSuffix = "";

	/**
	 * Joins the text of each non-null frame with no separator between frames; a null array yields
	 * an empty result.
	 */
	private static String stackTraceToString(StackTraceElement[] stackTrace) {
		StringBuilder sb = new StringBuilder();
		if (stackTrace != null) {
			for (int i = 0; i < stackTrace.length; i++) {
				if (stackTrace[i] != null) {
					sb.append("").append(stackTrace[i].toString());
				}
			}
			return sb.toString();
		}
		return sb.toString();
	}

	public static void init() {
		if (AppManager.loggingEnabled) {
			logDirectory = "/exampleCo/com_exampleco_client_mobile_trial_app/log/";
			openLogFile();
		}
	}

	/**
	 * Synchronized so concurrent callers never interleave appends or rollovers. If storage is
	 * unmounted or no file is open yet, it only tries to open one, so that message reaches logcat
	 * but not the file.
	 */
	private static synchronized void writeLine(LogLevel levelIn, String messageIn) {
		try {
			if (isStorageMounted() && logFile != null) {
				// LogConfig.level is Debug's 5, so Basic (1), Func (3) and Debug (5) all pass.
				if (levelIn.getValue() <= LogConfig.level) {
					StringBuilder line = new StringBuilder();
					String timestamp = currentTimestamp();
					line.append(timestamp == null ? "unknown timestamp"
							: timestamp);
					line.append(" | ").append(" [").append(levelIn).append("]")
							.append(" - ").append(messageIn);
					// Opens in append mode; the line reads like "HH:mm:ss dd/MM/yyyy |  [Func] -
					// tag/msg".
					FileWriter fileWriter = new FileWriter(logFile, true);
					try {
						fileWriter.append(line.toString()).append("\n");
						fileWriter.flush();
					} finally {
						fileWriter.close();
					}

					// Checked after writing, so the line that crosses the limit stays in the old
					// file.
					if (isTooLarge(logFile)) {
						openLogFile();
					}
				}
			} else {
				openLogFile();
			}
			Log.i("exampleco", "(" + levelIn.getValue() + ") - " + messageIn);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String.valueOf turns a null tag into "null", and a null msg is appended as "null" too.
	 */
	public static void log(LogLevel levelIn, String tag, String msg) {
		if (AppManager.loggingEnabled) {
			String message = new StringBuilder(String.valueOf(tag)).append("/")
					.append(msg).toString();
			writeLine(levelIn, message);
		}
	}

	/**
	 * Always logged at Basic; a null Throwable throws NullPointerException here, before writeLine
	 * is reached.
	 */
	public static void logError(String tag, Throwable t) {
		if (AppManager.loggingEnabled) {
			String message = "Error:" + t.toString() + " / StackTrace:"
					+ stackTraceToString(t.getStackTrace());
			writeLine(LogLevel.Basic, message);
		}
	}

	private static boolean isTooLarge(File fileIn) {
		long maxSize = 1048576L;
		long length = fileIn.length();
		return length > maxSize;
	}

	/**
	 * MONTH is zero-based, hence +1. Numbers are not zero-padded, so minute 5 appears as "5".
	 */
	private static String buildFileName() {
		Calendar cal = Calendar.getInstance();
		return new StringBuilder(String.valueOf(cal.get(Calendar.MONTH) + 1)).append("-")
				.append(cal.get(Calendar.DAY_OF_MONTH)).append("-").append(cal.get(Calendar.YEAR)).append("_")
				.append(cal.get(Calendar.HOUR_OF_DAY)).append("-").append(cal.get(Calendar.MINUTE))
				.append("-").append(fileSuffix).append(".txt").toString();
	}

	/**
	 * With more than ten entries, every file below the folder is deleted; nested directories
	 * themselves stay.
	 */
	private static void pruneFiles(File logDirIn) {
		if (logDirIn.list().length > 10) {
			deleteRecursively(logDirIn);
		}
	}

	private static void openLogFile() {
		try {
			// Create the log folder and a new, empty log file named after the current date
			File logfolder = new File(Environment.getExternalStorageDirectory()
					+ logDirectory);
			logfolder.mkdirs();
			// Pruning before the new file is created keeps the new file from being deleted at
			// once.
			pruneFiles(logfolder);
			String fileSet = buildFileName();

			if (!TextUtils.isEmpty(fileSet)) {
				logFile = new File(logfolder, fileSet);
				FileWriter fileWriter;
				// Without append mode this creates the file or empties an existing one of the same
				// name, as happens when two files open within the same minute.
				fileWriter = new FileWriter(logFile);
				fileWriter.flush();
				fileWriter.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteRecursively(File fileDeleteIn) {
		if (fileDeleteIn.exists()) {
			File[] files = fileDeleteIn.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
	}

	private static String currentTimestamp() {
		Date currentDate = new Date();
		String DATE_FORMAT = "HH:mm:ss dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(currentDate);
	}

	private static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

}// AppLogger
