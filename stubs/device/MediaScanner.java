// Stands in for the device's media scanner: asked through MediaScannerConnection.scanFile (its Connection)
// for a folder, it puts the audio files under that folder into the media store (their tags and length read
// with jaudiotagger; files that did not change since the last scan are left alone), drops the rows of files
// that are gone, and then calls back.
package device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class MediaScanner {
    static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");
    static { TAGGER_LOG.setLevel(Level.OFF); }
    static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    @Implements(MediaScannerConnection.class)
    public static class Connection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String path : paths) {
                    // A path that names a single file adds nothing here, because only what lies
                    // under a folder is walked, whereas the platform scans the file itself.
                    scan(context, new File(path));
                    // The callback always gets a null Uri here, where the platform passes the
                    // scanned file's media-store Uri.
                    if (callback != null) callback.onScanCompleted(path, null);
                }
            });
        }
    }

    public static void scan(Context context, File folder) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor rows = resolver.query(AUDIO, new String[] {"_id", "_data"}, null, null, null)) {
            while (rows.moveToNext())
                if (rows.getString(1).startsWith(folder.getPath() + "/") && !new File(rows.getString(1)).exists())
                    resolver.delete(ContentUris.withAppendedId(AUDIO, rows.getLong(0)), null, null);
        }
        walk(resolver, folder);
    }

    private static void walk(ContentResolver resolver, File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                walk(resolver, file);
                continue;
            }
            try (Cursor row = resolver.query(AUDIO, new String[] {"_id", "date_modified"}, "_data=?", new String[] {file.getPath()}, null)) {
                boolean known = row.moveToFirst();
                if (known && row.getLong(1) == file.lastModified() / 1000) continue;
                ContentValues values = read(file);
                if (values == null) continue;
                if (known) resolver.update(ContentUris.withAppendedId(AUDIO, row.getLong(0)), values, null, null);
                else resolver.insert(AUDIO, values);
            }
        }
    }

    // One audio file's row, as the device's scanner fills it; null for a file that is no audio.
    static ContentValues read(File file) {
        AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception notAudio) {
            return null;
        }
        Tag tag = audio.getTag();
        String name = file.getName(), path = file.getPath().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT)));
        values.put("title", text(tag, FieldKey.TITLE, dot > 0 ? name.substring(0, dot) : name));
        values.put("artist", text(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING));
        values.put("album", text(tag, FieldKey.ALBUM, MediaStore.UNKNOWN_STRING));
        values.put("duration", length(audio));
        int year = number(tag, FieldKey.YEAR);
        values.put("year", year > 0 ? year : null);
        values.put("track", number(tag, FieldKey.DISC_NO) * 1000 + number(tag, FieldKey.TRACK) % 1000);
        boolean ringtone = path.contains("/ringtones/"), notification = path.contains("/notifications/"), alarm = path.contains("/alarms/");
        values.put("is_ringtone", ringtone);
        values.put("is_notification", notification);
        values.put("is_alarm", alarm);
        values.put("is_music", !ringtone && !notification && !alarm);
        return values;
    }

    // The length in milliseconds.
    static int length(AudioFile audio) {
        return (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
    }

    private static String text(Tag tag, FieldKey key, String otherwise) {
        try {
            String value = tag.getFirst(key).trim();
            return value.isEmpty() ? otherwise : value;
        } catch (Exception noSuchTag) {
            return otherwise;
        }
    }

    // The leading number of a tag ("2/10" gives 2, "2001-05-01" gives 2001), else 0.
    private static int number(Tag tag, FieldKey key) {
        String digits = text(tag, key, "").replaceFirst("^(\\d{0,9}).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
