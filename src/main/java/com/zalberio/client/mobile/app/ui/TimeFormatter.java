package com.zalberio.client.mobile.app.ui;

public class TimeFormatter {

    /** Convert a duration in milliseconds to a formatted string of minutes:seconds
     * Will not produce hours */
    public static String formatMinutesSeconds(long durationInMilliseconds) {
        // The sub-second remainder is dropped, so 999 ms gives "00:00". Minutes are not capped:
        // 3,725,000 ms gives "62:05".
        int durationInSeconds = (int) (durationInMilliseconds / 1000L);
        int minutes = durationInSeconds/60;
        int seconds = durationInSeconds%60;
        String formatted = (minutes>9? minutes+"" : "0"+minutes) + ":" + (seconds>9? seconds+"" : "0"+seconds);
        return formatted;
    }
    
    /** Convert a duration in milliseconds to a String of the format
     * hours:minutes:seconds where hours: is optional;
     * seconds are always 2 digits (so 15:6 => 15:06), minutes only when hours are shown;
     * a zero duration gives an empty string
     */
    public static String formatDuration(long durationInMilliseconds) {
    	
    	String formatted = "";

    	// Only exactly zero gives an empty string. 1 to 999 ms still give "0:00".
    	if (durationInMilliseconds == 0l) return formatted;
    	
    	int durationInSeconds = (int) (durationInMilliseconds / 1000L);
    	
    	int durationInMinutes = durationInSeconds / 60;
    	int hours = durationInMinutes / 60;
    	
    	// For 3,725,000 ms: 3725 s is 62 min, so hours 1, minutes 2 and seconds 5 give "1:02:05".
    	int minutes = durationInMinutes - (hours * 60);
    	int seconds = durationInSeconds % 60;
    	
    	if (hours > 0) {
    		formatted = hours + ":" + (minutes>9? minutes : "0"+minutes) + ":" + (seconds>9? seconds : "0"+seconds);
    	} else {
    		formatted = minutes + ":" + (seconds>9? seconds : "0"+seconds);
    	}
    	
        return formatted;
    }
}
