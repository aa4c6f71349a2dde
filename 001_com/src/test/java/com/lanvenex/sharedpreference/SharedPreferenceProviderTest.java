package com.lanvenex.sharedpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Preferences of the main process, written and read by another process through the shared-preference provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SharedPreferenceProviderTest {

    private Application app;
    private Uri uri;
    private SharedPreferences local;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        local = app.getSharedPreferences("MsgPrefsFile", Context.MODE_PRIVATE);
        // As the start task registers the file once the provider is up.
        SharedPreferenceProvider.setCallback(new SharedPreferenceProvider.OnInitializedListener() {
            @Override
            public void onInitialized(SharedPreferenceProvider provider) {
                provider.registerPreferences("MsgPrefsFile", local);
            }
        });
        String authority = app.getPackageName() + ".REMOTE_SHARED_PREFERENCE";
        Robolectric.setupContentProvider(SharedPreferenceProvider.class, authority);
        uri = RemotePrefsUri.buildSharedPrefsUri(app.getPackageName());
    }

    @Test
    public void committedValuesAreStoredReadBackAndTheirKeysReachTheListener() {
        SharedPreferences remote = RemoteSharedPreferences.getPreferences(app, uri, "MsgPrefsFile");
        final Set<String> changed = new HashSet<>();
        remote.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                changed.add(key);
            }
        });

        assertTrue(remote.edit().putString("name", "tv").putInt("count", 3).putLong("since", 1234567890123L)
                .putBoolean("on", true).putStringSet("tags", new HashSet<>(Arrays.asList("a", "b"))).commit());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tv", local.getString("name", null));
        assertEquals(3, local.getInt("count", 0));
        assertEquals(1234567890123L, local.getLong("since", 0));
        assertTrue(local.getBoolean("on", false));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), local.getStringSet("tags", null));

        assertEquals("tv", remote.getString("name", "none"));
        assertEquals(3, remote.getInt("count", 0));
        assertEquals(1234567890123L, remote.getLong("since", 0));
        assertTrue(remote.getBoolean("on", false));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), remote.getStringSet("tags", null));
        assertEquals(7, remote.getInt("missing", 7));
        assertTrue(remote.contains("count"));
        assertFalse(remote.contains("missing"));

        assertEquals(new HashSet<>(Arrays.asList("name", "count", "since", "on", "tags")), changed);
    }

    @Test
    public void removalsAndClearAreAppliedBeforeTheWritesOfTheSameCommit() {
        local.edit().putString("old", "1").putString("gone", "2").commit();
        SharedPreferences remote = RemoteSharedPreferences.getPreferences(app, uri, "MsgPrefsFile");

        assertTrue(remote.edit().remove("gone").putString("new", "3").commit());
        assertEquals("1", local.getString("old", null));
        assertFalse(local.contains("gone"));
        assertEquals("3", local.getString("new", null));

        assertTrue(remote.edit().clear().putString("kept", "4").commit());
        Map<String, ?> all = local.getAll();
        assertEquals(1, all.size());
        assertEquals("4", all.get("kept"));
    }

    @Test
    public void anUnregisteredFileGivesTheDefaultsAndRefusesWrites() {
        SharedPreferences remote = RemoteSharedPreferences.getPreferences(app, uri, "NoSuchFile");

        assertFalse(remote.edit().putString("name", "tv").commit());
        assertEquals("none", remote.getString("name", "none"));
        assertNull(remote.getString("name", null));
        assertFalse(remote.contains("name"));
        assertFalse(local.contains("name"));
    }
}
