package com.lanvenex.lib.renbelix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The key/value pairs the app's processes share through the manifest's PrefProvider
 * (authority com.lanvenex.video.PrefProvider) over the "pref" table of PrefDatabaseHelper, written
 * and read with the "key"/"value" columns and "key=?" selections its callers use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefProviderTest {

    private Application app;
    private Uri uri;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The authority the manifest gives the provider.
        Robolectric.setupContentProvider(PrefProvider.class, "com.lanvenex.video.PrefProvider");
        uri = PrefProvider.getContentUri(app);
        resolver = app.getContentResolver();
    }

    @After
    public void tearDown() {
        app.deleteDatabase("sharePref");
    }

    private static ContentValues pair(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    private String read(String key) {
        try (Cursor cursor = resolver.query(uri, new String[]{"value"}, "key=?", new String[]{key}, null)) {
            assertNotNull(cursor);
            String value = null;
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
            return value;
        }
    }

    @Test
    public void aSavedValueIsReadBackUnderItsKeyAndAnUpdateReplacesIt() {
        Uri row = resolver.insert(uri, pair("guid", "A1"));
        resolver.insert(uri, pair("openid", "B2"));
        assertNotNull(row);
        assertTrue(ContentUris.parseId(row) > 0);

        assertEquals("A1", read("guid"));
        assertEquals("B2", read("openid"));

        assertEquals(1, resolver.update(uri, pair("guid", "A3"), "key=?", new String[]{"guid"}));
        assertEquals("A3", read("guid"));
        assertEquals("B2", read("openid"));
        assertEquals(null, read("missing"));
    }

    @Test
    public void theStoreOutlivesTheProviderAndADeleteTakesOnlyItsKey() {
        resolver.insert(uri, pair("guid", "A1"));
        resolver.insert(uri, pair("openid", "B2"));

        // A new process starts a new provider over the same database file.
        Robolectric.setupContentProvider(PrefProvider.class, "com.lanvenex.video.PrefProvider");
        assertEquals("A1", read("guid"));

        assertEquals(1, resolver.delete(uri, "key=?", new String[]{"guid"}));
        assertEquals(null, read("guid"));
        assertEquals("B2", read("openid"));
        try (Cursor all = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, all.getCount());
            assertFalse(all.getColumnIndex("_id") < 0);
        }
    }
}
