/*
 * Stand-in for CupboardContentProvider of nl.littlerobots.cupboard-tools (provider module), which
 * no package registry serves: a small replacement written from this app's calls. It keeps one
 * SQLite database whose tables are the entities registered with cupboard(), and serves
 * content://<authority>/<table> and content://<authority>/<table>/<_id> (see UriHelper).
 * An insert replaces the row with the same _id, as cupboard's put does.
 */
package nl.littlerobots.cupboard.tools.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class CupboardContentProvider extends ContentProvider {

    private final String mAuthority;
    private final int mDatabaseVersion;
    private SQLiteOpenHelper mDatabaseHelper;

    public CupboardContentProvider(String authority, int databaseVersion) {
        mAuthority = authority;
        mDatabaseVersion = databaseVersion;
    }

    @Override
    public boolean onCreate() {
        mDatabaseHelper = new SQLiteOpenHelper(getContext(), mAuthority + ".db", null, mDatabaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onCreateDatabase(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgradeDatabase(db, oldVersion, newVersion);
            }
        };
        return true;
    }

    protected void onCreateDatabase(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    /**
     * The table named by the first path segment; it must be the table of a registered entity.
     */
    private String getTable(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        for (Class<?> entity : cupboard().getRegisteredEntities()) {
            if (cupboard().getTable(entity).equals(table)) {
                return table;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String withId(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] withId(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = getWritableDatabase().query(getTable(uri), projection, withId(uri, selection), withId(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return (hasId(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + mAuthority + "." + getTable(uri);
    }

    private Uri insert(SQLiteDatabase db, Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (hasId(uri)) {
            row.put("_id", Long.parseLong(uri.getLastPathSegment()));
            db.insertWithOnConflict(getTable(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE);
            return uri;
        }
        return ContentUris.withAppendedId(uri, db.insertWithOnConflict(getTable(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = insert(getWritableDatabase(), uri, values);
        notifyChange(uri);
        return result;
    }

    /**
     * All rows go in one transaction.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                insert(db, uri, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getWritableDatabase().update(getTable(uri), values, withId(uri, selection), withId(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getWritableDatabase().delete(getTable(uri), withId(uri, selection), withId(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }
}
