/*
 * Stand-in for the device's MediaStore (Robolectric has none): a ContentProvider for the "media"
 * authority over the folder named by the system property media.root, whose subfolders are albums
 * of JPEG files. It answers the projection, selection, arguments, order and item URIs it is given
 * from an in-memory SQLite table of the image columns the app reads.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER)");

        File[] albums = new File(System.getProperty("media.root")).listFiles();
        Arrays.sort(albums);
        for (File album : albums) {
            File[] photos = album.listFiles();
            if (photos == null) {
                continue;
            }
            Arrays.sort(photos);
            for (File photo : photos) {
                if (photo.getName().toLowerCase().matches(".*\\.jpe?g")) {
                    ContentValues values = new ContentValues();
                    values.put("_data", photo.getAbsolutePath());
                    values.put("bucket_id", String.valueOf(album.getAbsolutePath().toLowerCase().hashCode()));
                    values.put("bucket_display_name", album.getName());
                    values.put("date_added", photo.lastModified() / 1000);
                    mDatabase.insert("images", null, values);
                }
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return mDatabase.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
