/*
 * Serves as a base for SQLite-backed content providers. Each public insert, bulk insert, delete,
 * query and update call is routed to a private implementation wrapped in error handling. Each
 * implementation first asks parseQueryInfo for a QueryInfo describing the database, tables,
 * selection and notification flag. It then works through the SQLiteOpenHelper that
 * getDatabaseHelper returns for that database name. On error, shouldThrow decides whether the
 * exception is rethrown or logged with a neutral result of 0 or null. Change notifications go out
 * only when the request URI carries QUERY_NOTIFY=true, which withNotifyQuery adds.
 */
package com.tencent.qqlivetv.model.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.data3.Log2;

/**
 * <p>
 * A base content provider which adds very few utility methods and allow people
 * to implement a content provider easily. The basic function of this class includes:
 * <li>Wrap all insert, delete, query ans update executions with try-catch
 * wrapper.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Describes where and how one request runs. Only databaseName and notifyChange get defaults
     * here; the other fields start null.
     */
    public static class QueryInfo {
        public String databaseName;
        public String tableName;
        public String queryTable;
        public String selection;
        public Uri baseUri;
        public String idColumn;
        public String sortOrder;
        public boolean notifyChange;

        public QueryInfo() {
            databaseName = "default.db";
            notifyChange = false;
        }
    }

    /**
     * Same with {@link ContentProvider#bulkInsert(android.net.Uri, ContentValues[])}
     */
    private int bulkInsertImpl(Uri uri, ContentValues[] values) {
        // The whole batch runs in one transaction. Any exception leaves it unsuccessful, so
        // endTransaction rolls back every row, so 0 is returned and no change is notified.
        final QueryInfo info = parseQueryInfo(uri, null, null);
        final String tableName = info.tableName;
        final SQLiteDatabase db = getDatabaseHelper(info.databaseName).getWritableDatabase();
        final ContentResolver resolver = getContext().getContentResolver();
        int count = 0;
        final List<Uri> notifyUris = new ArrayList<Uri>();
        db.beginTransaction();
        try {
            for (final ContentValues v : values) {
                // A _sqlReplace entry in a row selects replace over insert. The entry is removed
                // from the caller's ContentValues so it is not written as a column.
                boolean doReplace = false;
                if (v.containsKey("_sqlReplace")) {
                    doReplace = v.getAsBoolean("_sqlReplace");
                    v.remove("_sqlReplace");
                }
                long result = -1;
                if (doReplace) {
                    result = db.replace(tableName, null, v);
                } else {
                    try {
                        result = db.insertOrThrow(tableName, null, v);
                    } catch (SQLiteConstraintException e) {
                        if (shouldThrow()) {
                            throw new RuntimeException(e);
                        } else {
                            Log2.error("BaseContentProvider", "Error occurs when bulkInsertImpl:" + e.getMessage());
                        }
                    }
                }
                // Lets other threads waiting on this database run between the rows of a long
                // batch.
                db.yieldIfContendedSafely();
                // Only positive row ids count, since replace and a failed insert give -1. For
                // example, with three rows where the second clashes, count ends at 2.
                if (result > 0) {
                    if (info.notifyChange) {
                        notifyUris.add(ContentUris.withAppendedId(info.baseUri, result));
                    }
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            count = 0;
            notifyUris.clear();
            if (shouldThrow()) {
                throw new RuntimeException(e);
            } else {
                Log2.error("BaseContentProvider", "Error occurs when bulkInsertImpl:" + e.getMessage());
            }
        } finally {
            db.endTransaction();
        }
        // Notifications are sent after endTransaction, so observers hear only about rows from a
        // committed batch.
        for (final Uri notifyUri : notifyUris) {
            resolver.notifyChange(notifyUri, null);
        }
        return count;
    }

    /**
     * Same with {@link ContentProvider#onCreate()}
     */
    @Override
    public final boolean onCreate() {
        // Final and does no setup; databases are opened lazily through getDatabaseHelper on each
        // request.
        return true;
    }

    private int deleteImpl(final Uri uri, final String whereClause, final String[] selectionArgs) {
        final QueryInfo info = parseQueryInfo(uri, whereClause, null);
        final SQLiteDatabase db = getDatabaseHelper(info.databaseName).getWritableDatabase();
        // The where clause passed on is info.selection as parseQueryInfo built it. The caller's
        // clause reaches SQLite only through that field.
        int delete = db.delete(info.tableName, info.selection, selectionArgs);
        // Observers hear of a delete only when at least one row was removed and the URI asked for
        // notification.
        if (delete != 0 && info.notifyChange) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return delete;
    }

    /**
     * Add the table name in front of the id column if there is one.
     *
     * @param projection the projection passed by client.
     * @param table      table name
     * @param id         the string used as the id, it could be '_id', 'row_id' etc.
     * @return the new projection string array after operation.
     */
    private String[] qualifyIdColumn(final String[] projection, final String table, final String id) {
        // A null projection stays null, which SQLite reads as all columns.
        if (null == projection) {
            return null;
        }
        final String[] out = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].equals(id)) {
                // Prefixing the table name keeps the id column unambiguous in the query table. For
                // example, projection {_id, title} with table videos and id _id becomes
                // {videos._id AS _id, title}.
                out[i] = table + "." + id + " AS _id";
            } else {
                out[i] = projection[i];
            }
        }
        return out;
    }

    private Uri insertImpl(final Uri uri, ContentValues values) {
        final QueryInfo info = parseQueryInfo(uri, null, null);
        final String tableName = info.tableName;
        boolean doReplace = false;
        if (values.containsKey("_sqlReplace")) {
            doReplace = values.getAsBoolean("_sqlReplace");
            values.remove("_sqlReplace");
        }
        final SQLiteDatabase db = getDatabaseHelper(info.databaseName).getWritableDatabase();
        long rowID = -1;
        if (doReplace) {
            rowID = db.replace(tableName, null, values);
        } else {
            try {
                rowID = db.insertOrThrow(tableName, null, values);
            } catch (SQLiteConstraintException e) {
                if (shouldThrow()) {
                    throw new RuntimeException(e);
                } else {
                    Log2.error("BaseContentProvider", "Error occurs when insertImpl:" + e.getMessage());
                }
            }
        }
        // -1 covers both a failed replace and a logged constraint clash. In either case the caller
        // gets null and no notification is sent.
        if (rowID == -1) {
            return null;
        }
        if (info.notifyChange) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // The returned URI is baseUri with the new row id appended; for example, a base ending in
        // /items and row 42 give /items/42.
        return info.baseUri.buildUpon().appendEncodedPath(String.valueOf(rowID)).build();
    }

    public static Uri notify(final Uri uri, boolean notifyQuery) {
        return withNotifyQuery(uri, notifyQuery);
    }

    public static Uri withNotifyQuery(final Uri uri, boolean notifyQuery) {
        // Adds QUERY_NOTIFY set to true or false. parseQueryInfo turns on notifyChange only for
        // the exact text true.
        return uri.buildUpon().appendQueryParameter("QUERY_NOTIFY", String.valueOf(notifyQuery)).build();
    }

    private Cursor queryImpl(final Uri uri, final String[] projection, final String whereClause, final String[] selectionArgs, final String sortOrder) {
        // GROUP BY, HAVING and LIMIT come from URI query parameters. Absent ones are null, and
        // SQLite then leaves that clause out.
        final String groupBy = uri.getQueryParameter("QUERY_GROUP_BY");
        final String having = uri.getQueryParameter("QUERY_HAVING");
        final String limit = uri.getQueryParameter("QUERY_LIMIT");

        final QueryInfo info = parseQueryInfo(uri, whereClause, projection);
        final SQLiteDatabase db = getDatabaseHelper(info.databaseName).getReadableDatabase();
        final String[] newProjection = qualifyIdColumn(projection, info.tableName, info.idColumn);
        // Reads use queryTable while writes use tableName. A null caller sortOrder falls back to
        // info.sortOrder.
        final Cursor c = db.query(info.queryTable, newProjection, info.selection, selectionArgs, groupBy, having, sortOrder == null ? info.sortOrder : sortOrder, limit);
        // Registers the cursor on the request URI, so a notifyChange on that URI tells the cursor
        // its data changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    private int updateImpl(Uri uri, ContentValues updateMap, String whereClause, String[] selectionArgs) {
        final QueryInfo info = parseQueryInfo(uri, whereClause, null);
        final SQLiteDatabase db = getDatabaseHelper(info.databaseName).getWritableDatabase();
        // As in deleteImpl, info.selection is the where clause used, and observers are notified
        // only when at least one row changed.
        int update = db.update(info.tableName, updateMap, info.selection, selectionArgs);
        if (update != 0 && info.notifyChange) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return update;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        try {
            // Also catches the RuntimeException bulkInsertImpl itself throws when shouldThrow is
            // true, and wraps it a second time.
            return bulkInsertImpl(uri, values);
        } catch (Exception e) {
            if (shouldThrow()) {
                throw new RuntimeException(e);
            } else {
                Log2.error("BaseContentProvider", "Error occurs when bulkInsert:" + e.getMessage());
                return 0;
            }
        }
    }

    /**
     * Subclasses may override this to fill the remaining fields. As shown, it sets only
     * notifyChange, from the QUERY_NOTIFY parameter, and ignores selection and selectionArg.
     */
    protected QueryInfo parseQueryInfo(final Uri uri, final String selection, final String[] selectionArg) {
        final QueryInfo queryInfo = new QueryInfo();
        final String notifyQueryInUri = uri.getQueryParameter("QUERY_NOTIFY");
        if (notifyQueryInUri != null && "true".equals(notifyQueryInUri)) {
            queryInfo.notifyChange = true;
        } else {
            queryInfo.notifyChange = false;
        }
        return queryInfo;
    }

    /**
     * Get the database helper for query database.
     */
    protected abstract SQLiteOpenHelper getDatabaseHelper(String dbName);

    /**
     * Whether we should re-throw an exception when error occurs.
     */
    protected abstract boolean shouldThrow();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return deleteImpl(uri, selection, selectionArgs);
        } catch (Exception e) {
            if (shouldThrow()) {
                throw new RuntimeException(e);
            } else {
                Log2.error("BaseContentProvider", "Error occurs when delete:" + e.getMessage());
                return 0;
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            return insertImpl(uri, values);
        } catch (Exception e) {
            if (shouldThrow()) {
                throw new RuntimeException(e);
            } else {
                Log2.error("BaseContentProvider", "Error occurs when insert:" + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return queryImpl(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            if (shouldThrow()) {
                throw new RuntimeException(e);
            } else {
                Log2.error("BaseContentProvider", "Error occurs when query:" + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return updateImpl(uri, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            if (shouldThrow()) {
                throw e;
            } else {
                Log2.error("BaseContentProvider", "Error occurs when update:" + e.getMessage());
            }
        } catch (IllegalArgumentException e) {
            if (shouldThrow()) {
                throw e;
            } else {
                Log2.error("BaseContentProvider", "Error occurs when update:" + e.getMessage());
            }
        } catch (SQLException e) {
            if (shouldThrow()) {
                throw e;
            } else {
                Log2.error("BaseContentProvider", "Error occurs when update:" + e.getMessage());
            }
        }
        // Reached only after a logged error, since a successful update returns from inside the
        // try.
        return 0;
    }
}
