package com.tencent.qqlivetv.android.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqlivetv.android.channel.model.Movie;
import com.tencent.qqlivetv.android.channel.model.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the published channels and the programs of each channel as JSON in one preference file,
 * so that a sync can tell what changed since the last one.
 */
class SharedPreferencesHelper {
    private static final String PREFS_NAME = "android_tv_channels";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_MOVIES_PREFIX = "movies_";

    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved subscriptions, an empty modifiable list when none are saved. */
    static List<Subscription> readSubscriptions(Context context) {
        return read(context, KEY_SUBSCRIPTIONS, new TypeToken<ArrayList<Subscription>>() {
        });
    }

    static void storeSubscriptions(Context context, List<Subscription> subscriptions) {
        prefs(context).edit().putString(KEY_SUBSCRIPTIONS, GSON.toJson(subscriptions)).apply();
    }

    /** The saved programs of the channel, an empty modifiable list when none are saved. */
    static List<Movie> readMovies(Context context, long channelId) {
        return read(context, KEY_MOVIES_PREFIX + channelId, new TypeToken<ArrayList<Movie>>() {
        });
    }

    static void storeMovies(Context context, long channelId, List<Movie> movies) {
        prefs(context).edit().putString(KEY_MOVIES_PREFIX + channelId, GSON.toJson(movies)).apply();
    }

    private static <T> List<T> read(Context context, String key, TypeToken<ArrayList<T>> type) {
        String json = prefs(context).getString(key, null);
        List<T> list = null;
        if (json != null) {
            try {
                list = GSON.fromJson(json, type.getType());
            } catch (RuntimeException e) {
                list = null;
            }
        }
        return list == null ? new ArrayList<T>() : list;
    }
}
