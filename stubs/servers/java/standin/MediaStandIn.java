/*
 * Stand-in for the phone's media store (tests and the start only, not in the app): Robolectric
 * has no MediaStore provider, so this small one, registered for the "media" authority, keeps a
 * row for each image and video the user has (the tables and columns the app queries), in an
 * in-memory SQLite database; the app's queries and deletes run on it as on a phone.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaStandIn extends ContentProvider {

    private static MediaStandIn current;
    private SQLiteDatabase db;

    static void register() {
        if (current != null) {
            current.db.close();
        }
        current = Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    /** Writes the file and adds its row, as the phone's scanner does for a new picture or video. */
    static File add(File file, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        boolean video = file.getName().toLowerCase().endsWith(".mp4");
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName());
        row.put("_size", file.length());
        row.put("mime_type", video ? "video/mp4" : "image/jpeg");
        row.put("date_added", now / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", now);
        row.put("bucket_id", file.getParent().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("orientation", 0);
        row.put("duration", video ? 3000 : 0);
        current.db.insert(video ? "video" : "images", null, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                    + " orientation INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        }
        db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER,"
                + " kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** external/images/media, external/video/media, external/video/thumbnails. */
    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/video/thumbnails")) {
            return "videothumbnails";
        }
        return path.contains("/video/") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection == null || selection.isEmpty() ? null : selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
