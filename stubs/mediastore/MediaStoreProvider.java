// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: one
// in-memory SQLite table of images. The start example and the tests register it as the device
// holds it. Insert fills date_added (seconds) and bucket_display_name when they are not given.
// A row whose file has been deleted is dropped before each query, as the device's MediaStore
// drops it when an app deletes the file.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " mime_type TEXT, bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    /**
     * The row id of a Uri that ends in a number, e.g. content://media/external/images/media/3,
     * else null.
     */
    public String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    public String where(Uri uri, String selection) {
        if (rowId(uri) == null) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    public String[] args(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        String[] all = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        all[all.length - 1] = id;
        return all;
    }

    /** Deletes the rows whose _data names a file that no longer exists. */
    public void dropDeletedFiles() {
        List<String> gone = new ArrayList<>();
        try (Cursor rows = db.query("images", new String[]{"_id", "_data"}, "_data IS NOT NULL", null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(1)).exists()) {
                    gone.add(rows.getString(0));
                }
            }
        }
        for (String id : gone) {
            db.delete("images", "_id = ?", new String[]{id});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        dropDeletedFiles();
        return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        String data = row.getAsString(MediaStore.Images.Media.DATA);
        if (!row.containsKey("bucket_display_name") && data != null) {
            row.put("bucket_display_name", new File(data).getParentFile().getName());
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
