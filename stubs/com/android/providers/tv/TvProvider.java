// Stand-in for the system's TV provider (authority android.media.tv), which this machine lacks:
// the home screen's channels, preview programs and Watch Next programs, kept in SQLite. Rows take
// the columns their values name; a channel's programs are listed with ?channel=ID; the first
// channel of an app is shown on the home screen (browsable), as the launcher shows an app's
// default channel. Channel logos are kept as files.
package com.android.providers.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class TvProvider extends ContentProvider {
    public static final String AUTHORITY = "android.media.tv";

    private static final String[] TABLES = {"channel", "preview_program", "watch_next_program"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                    + (table.equals("channel") ? ")" : ", channel_id INTEGER)"));
        }
        return true;
    }

    /** The table a uri names (its first segment), or an exception for any other uri. */
    private static String table(Uri uri) {
        final List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !java.util.Arrays.asList(TABLES).contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    /** The rows a uri names: one row by its id, a channel's programs, or the whole table. */
    private static String where(Uri uri, String selection, List<String> args) {
        final List<String> segments = uri.getPathSegments();
        final List<String> clauses = new ArrayList<>();
        if (segments.size() > 1) {
            clauses.add("_id = ?");
            args.add(segments.get(1));
        }
        final String channel = uri.getQueryParameter("channel");
        if (channel != null) {
            clauses.add("channel_id = ?");
            args.add(channel);
        }
        if (selection != null && !selection.isEmpty()) {
            clauses.add("(" + selection + ")");
        }
        return clauses.isEmpty() ? null : String.join(" AND ", clauses);
    }

    private void addColumns(String table, ContentValues values) {
        final List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (String column : values.keySet()) {
            if (!columns.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                columns.add(column);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String table = table(uri);
        // a column no row has written yet reads as null
        final ContentValues asked = new ContentValues();
        for (String column : projection == null ? new String[0] : projection) {
            asked.putNull(column);
        }
        addColumns(table, asked);
        final List<String> args = new ArrayList<>();
        final String where = where(uri, selection, args);
        return db.query(table, projection, where, concat(args, selectionArgs), null, null, sortOrder);
    }

    private static String[] concat(List<String> args, String[] more) {
        final List<String> all = new ArrayList<>(args);
        if (more != null) {
            all.addAll(java.util.Arrays.asList(more));
        }
        return all.toArray(new String[0]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final String table = table(uri);
        final ContentValues row = new ContentValues(values);
        if (table.equals("channel") && !row.containsKey("browsable")) {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM channel", null)) {
                cursor.moveToFirst();
                row.put("browsable", cursor.getInt(0) == 0 ? 1 : 0);
            }
        }
        addColumns(table, row);
        final long id = db.insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final String table = table(uri);
        addColumns(table, values);
        final List<String> args = new ArrayList<>();
        return db.update(table, values, where(uri, selection, args), concat(args, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String table = table(uri);
        final List<String> args = new ArrayList<>();
        return db.delete(table, where(uri, selection, args), concat(args, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor." + (uri.getPathSegments().size() > 1 ? "item" : "dir") + "/" + table(uri);
    }

    /** A channel's logo (channel/ID/logo), kept as a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(0).equals("channel") || !segments.get(2).equals("logo")) {
            throw new FileNotFoundException(uri.toString());
        }
        final File logo = new File(getContext().getCacheDir(), "tv_channel_logo_" + segments.get(1) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
