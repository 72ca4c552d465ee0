// Stands in for the device's media store (authority "media"): the audio table at
// content://media/<volume>/audio/media[/<id>] in SQLite (one table for all volumes), with change
// notification, and album art at content://media/<volume>/audio/albumart/<album_id>: the image file
// in the album's folder, else not found.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URIS.addURI("media", "*/audio/media", 1);
        URIS.addURI("media", "*/audio/media/#", 2);
        URIS.addURI("media", "*/audio/albumart/#", 3);
    }
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so the store starts empty with each provider, unlike
        // the device's store, which keeps its rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER, title TEXT, title_key TEXT,"
                + " artist TEXT, artist_key TEXT, album TEXT, album_key TEXT, album_id INTEGER, duration INTEGER,"
                + " year INTEGER, track INTEGER, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY, album_key TEXT UNIQUE)");
        return true;
    }

    // The selection of an audio URI: the caller's, and the row's id where the URI has one.
    private String where(Uri uri, String selection) {
        int match = URIS.match(uri);
        if (match != 1 && match != 2) throw new IllegalArgumentException("Unknown URI " + uri);
        return match == 1 ? selection : DatabaseUtils.concatenateWhere("_id=" + ContentUris.parseId(uri), selection);
    }

    // As the media store does: the sort keys follow the names, and an album's id follows its key.
    private ContentValues keys(ContentValues values) {
        for (String name : Arrays.asList("title", "artist", "album"))
            if (values.containsKey(name)) values.put(name + "_key", MediaStore.Audio.keyFor(values.getAsString(name)));
        if (values.containsKey("album")) {
            String key = values.getAsString("album_key");
            db.execSQL("INSERT OR IGNORE INTO albums (album_key) VALUES (?)", new Object[] {key});
            values.put("album_id", DatabaseUtils.longForQuery(db, "SELECT album_id FROM albums WHERE album_key=?", new String[] {key}));
        }
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("audio", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URIS.match(uri) != 1) throw new IllegalArgumentException("Unknown URI " + uri);
        ContentValues row = keys(new ContentValues(values));
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
        long id = db.insert("audio", null, row);
        if (id < 0) return null;
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("audio", keys(new ContentValues(values)), where(uri, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("audio", where(uri, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = URIS.match(uri);
        return match == 1 ? "vnd.android.cursor.dir/audio" : match == 2 ? "vnd.android.cursor.item/audio" : match == 3 ? "image/*" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (URIS.match(uri) == 3) {
            String data = DatabaseUtils.stringForQuery(db, "SELECT ifnull(max(_data), '') FROM audio WHERE album_id=?",
                    new String[] {uri.getLastPathSegment()});
            File[] images = data.isEmpty() ? null
                    : new File(data).getParentFile().listFiles(f -> f.getName().toLowerCase().matches(".*\\.(jpe?g|png)"));
            if (images != null && images.length > 0) {
                Arrays.sort(images);
                return ParcelFileDescriptor.open(images[0], ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
