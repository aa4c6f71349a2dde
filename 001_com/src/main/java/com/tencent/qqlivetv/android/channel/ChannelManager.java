/*
 * Keeps the app's Android TV home-screen channels and their preview programs in step with saved
 * state and registered data sources. A singleton holds a baseline channel map built by initChannel
 * and a name-keyed map of data sources. Sync jobs call getRefreshSubscriptions and
 * getRefreshMovies to compare that live data with lists read through SharedPreferencesHelper,
 * tagging items NORMAL, UPDATE or REMOVE, and then commit results with saveSubscriptions and
 * saveMovies. The remove methods delete TV provider rows and then store an empty list, so saved
 * state and the provider are cleared together. initChannel must run first, since until then the
 * channel comparison returns nothing.
 */
package com.tencent.qqlivetv.android.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.tvprovider.media.tv.TvContractCompat;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.android.channel.model.IChannelDataSource;
import com.tencent.qqlivetv.android.channel.model.MetaState;
import com.tencent.qqlivetv.android.channel.model.Movie;
import com.tencent.qqlivetv.android.channel.model.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.O)
public class ChannelManager {
    private final static String TAG = "[AndroidTV][Recommend]ChannelManager";
    
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ChannelManager sIntance = null;
    /**
     * Caches the default channel's provider id; -1 means not yet resolved, so lookups repeat until
     * a saved subscription with the app name exists.
     */
    private long mDefaultChannelId = -1;
    /**
     * Baseline of wanted channels keyed by name, null until initChannel runs.
     * getRefreshSubscriptions writes states into these objects and adds saved-but-unwanted
     * channels to the map, so those entries carry over into later calls.
     */
    private HashMap<String, Subscription> mInitialChannelMap;
    /**
     * Concurrent because data sources are registered by callers while sync tasks read this map on
     * background threads; keys are matched against Subscription names.
     */
    private ConcurrentHashMap<String, IChannelDataSource> mChannelDataSourceMapByName;

    public static ChannelManager getInstance() {
        if (sIntance == null) {
            synchronized (ChannelManager.class) {
                if (sIntance == null) {
                    sIntance = new ChannelManager();
                }
            }
        }
        return sIntance;
    }

    private ChannelManager() {
        mChannelDataSourceMapByName = new ConcurrentHashMap<>();
    }

    /**
     * Replaces any source already registered under the same name; getRefreshMovies looks it up by
     * the subscription's name, so the two names must match.
     */
    public void registerChannelDataSource(Context context, String channelName, IChannelDataSource dataSource) {
        TVCommonLog.d(TAG, "registerChannelDataSource for [" + channelName + "]:" + dataSource);
        mChannelDataSourceMapByName.put(channelName, dataSource);
    }

    public void unregisterChannelDataSource(Context context, String channelName) {
        mChannelDataSourceMapByName.remove(channelName);
    }

    /**
     * Rebuilds the baseline from resources on each call, then asks TvChannelUtil to schedule the
     * channel sync job that reads this baseline.
     */
    public void initChannel(@NonNull Context context) {
        TVCommonLog.i(TAG, "init channel with local settings");
        mInitialChannelMap = getDefaultSubscriptions(context);

        TvChannelUtil.scheduleSyncingChannel(context);
    }

    @NonNull
    private HashMap<String, Subscription> getDefaultSubscriptions(Context context) {
        HashMap<String, Subscription> channelMap = new HashMap<>();
        // The app name is both the channel name and the map key; getDefaultChannelName reads the
        // same resource, which is how getDefaultChannelId finds this channel.
        String appName = context.getResources().getString(ResHelper.getStringResIDByName(context, "app_name"));
        Subscription subscription = Subscription.createSubscription(appName, "", null, R.drawable.icon, TvBaseHelper.getAppVersion());
        channelMap.put(appName, subscription);

        return channelMap;
    }

    @NonNull
    List<Subscription> getSubscriptions(Context context) {
        return SharedPreferencesHelper.readSubscriptions(context);
    }

    // compare local settings with local channels data, get channels need to update.
    List<Subscription> getRefreshSubscriptions(Context context) {
        TVCommonLog.i(TAG, "start update channels");
        List<Subscription> result = new ArrayList<>();
        // Compares saved subscriptions with the baseline by name. Example: baseline {A}, saved
        // [A', B]. If A' equals A, A becomes NORMAL, otherwise UPDATE, and either way A takes A''s
        // channel id; B is added to the map as REMOVE. Baseline entries with no saved match keep
        // the state they were created with, and the returned list is the whole map in HashMap
        // order.
        if (mInitialChannelMap != null) {
            List<Subscription> savedChannels = getSubscriptions(context);
            Subscription tmpChannel;
            for (Subscription channel : savedChannels) {
                tmpChannel = mInitialChannelMap.get(channel.getName());
                if (tmpChannel == null) {
                    channel.setState(MetaState.REMOVE);
                    mInitialChannelMap.put(channel.getName(), channel);
                } else {
                    if (channel.equals(tmpChannel)) {
                        TVCommonLog.i(TAG, "### Aleady existing channel:" + channel);
                        tmpChannel.setState(MetaState.NORMAL);
                    } else {
                        tmpChannel.setState(MetaState.UPDATE);
                    }
                    // Copying the saved id lets updates and later program syncs address the
                    // channel row already in the TV provider.
                    tmpChannel.setChannelId(channel.getChannelId());
                }
            }

            for (Map.Entry<String, Subscription> entry: mInitialChannelMap.entrySet()) {
                result.add(entry.getValue());
            }
        }

        return result;
    }

    void saveSubscriptions(Context context, List<Subscription> subscriptions) {
        SharedPreferencesHelper.storeSubscriptions(context, subscriptions);
    }

    /**
     * Deletes each saved channel's row from the TV provider by id, then saves an empty list so no
     * stale ids remain.
     */
    void removeChannels(Context context) {
        List<Subscription> subscriptions = getSubscriptions(context);
        int count = 0;

        if (!subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                Uri channelUri = TvContractCompat.buildChannelUri(subscription.getChannelId());
                count += context.getContentResolver().delete(channelUri, null, null);
            }
            TVCommonLog.i(TAG, "remove " + count + " channels");
        }
        List<Subscription> empty = Collections.emptyList();
        saveSubscriptions(context, empty);
    }

    /**
     * Read-modify-write of the whole saved list: an entry with the same name is replaced in place;
     * otherwise the new one is appended.
     */
    void saveSubscription(Context context, Subscription newSubscription) {
        List<Subscription> subscriptions = getSubscriptions(context);
        int index = findSubscription(subscriptions, newSubscription);
        if (index == -1) {
            subscriptions.add(newSubscription);
        } else {
            subscriptions.set(index, newSubscription);
        }
        saveSubscriptions(context, subscriptions);
    }

    /**
     * Returns the first index whose name equals the given subscription's name, or -1.
     */
    private int findSubscription(List<Subscription> subscriptions, Subscription subscription) {
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).getName().equals(subscription.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan of the saved list that returns the first subscription with this channel id, or
     * null; the program sync uses it to skip channels that are no longer saved.
     */
    @Nullable
    Subscription findSubscriptionByChannelId(Context context, long channelId) {
        List<Subscription> subscriptions = getSubscriptions(context);
        for (Subscription subscription : subscriptions) {
            if (subscription.getChannelId() == channelId) {
                return subscription;
            }
        }
        return null;
    }

    @Nullable
    private Subscription findSubscriptionByTitle(Context context, String title) {
        List<Subscription> subscriptions = getSubscriptions(context);
        for (Subscription subscription : subscriptions) {
            if (subscription.getName().equals(title)) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * Resolves lazily from the app-name subscription. Example: with nothing saved yet this returns
     * -1 and tries again on the next call; once a saved entry gives id 7, 7 is cached and returned
     * without rereading.
     */
    public long getDefaultChannelId(Context context) {
        if (mDefaultChannelId == -1) {
            mDefaultChannelId = getChannelIdByName(context, getDefaultChannelName(context));
        }
        return mDefaultChannelId;
    }

    /**
     * Returns -1 for an empty name or when no saved subscription has exactly that name.
     */
    public long getChannelIdByName(Context context, String channelName) {
        if (!TextUtils.isEmpty(channelName)) {
            Subscription subscription = findSubscriptionByTitle(context, channelName);
            if (subscription != null) {
                return subscription.getChannelId();
            }
        }
        return -1;
    }

    public String getDefaultChannelName(Context context) {
        return context.getResources().getString(ResHelper.getStringResIDByName(context, "app_name"));
    }
    /**
     * persistence
     */
    void saveMovies(Context context, long channelId, List<Movie> movies) {
        SharedPreferencesHelper.storeMovies(context, channelId, movies);
    }

    List<Movie> getMovies(Context context, long channelId) {
        return SharedPreferencesHelper.readMovies(context, channelId);
    }

    // compare saved movies with the data source's movies, get movies need to update.
    List<Movie> getRefreshMovies(Context context, long channelId) {
        TVCommonLog.i(TAG, "start update movies for channel:" + channelId);
        List<Movie> result = new ArrayList<>();

        // The result stays empty if the channel id has no saved subscription, no data source is
        // registered under its name, or the source returns no movie map.
        Subscription subscription = findSubscriptionByChannelId(context, channelId);
        if (subscription != null) {
            IChannelDataSource dataSource = mChannelDataSourceMapByName.get(subscription.getName());
            if (dataSource != null) {
                // The source's map is modified in place. Example: source {X, Y}, saved [X, Z]. X
                // gets NORMAL if equal, else UPDATE, and takes the saved program and watch-next
                // ids; Z is inserted as REMOVE; Y keeps the state it came with.
                HashMap<String, Movie> movieMap = dataSource.getMovies();
                if (movieMap != null) {
                    Movie tmpMovie;
                    List<Movie> savedMovies = getMovies(context, channelId);
                    for (Movie tmp : savedMovies) {
                        tmpMovie = movieMap.get(tmp.getTitle());
                        if (tmpMovie == null) {
                            tmp.setState(MetaState.REMOVE);
                            movieMap.put(tmp.getTitle(), tmp);
                        } else {
                            if (tmp.equals(tmpMovie)) {
                                TVCommonLog.i(TAG, "### Aleady existing program:" + tmp);
                                tmpMovie.setState(MetaState.NORMAL);
                            } else {
                                tmpMovie.setState(MetaState.UPDATE);
                            }
                            tmpMovie.setProgramId(tmp.getProgramId());
                            tmpMovie.setWatchNextId(tmp.getWatchNextId());
                        }
                    }

                    for (Map.Entry<String, Movie> entry: movieMap.entrySet()) {
                        result.add(entry.getValue());
                    }
                } else {
                    TVCommonLog.e(TAG, "no movie update");
                }
            } else {
                TVCommonLog.e(TAG, "update movies failed, no dataSource");
            }
        }

        return result;
    }

    /**
     * Deletes each saved movie's preview program from the TV provider by program id, then clears
     * the saved list for this channel.
     */
    void removeMovies(Context context, long channelId) {
        List<Movie> movies = getMovies(context, channelId);
        if (movies != null) {
            int count = 0;
            for (Movie movie : movies) {
                Uri programUri = TvContractCompat.buildPreviewProgramUri(movie.getProgramId());
                count += context.getContentResolver().delete(programUri, null, null);
            }
            TVCommonLog.i(TAG, "remove " + count + " programs for  channel " + channelId);
        }
        List<Movie> empty = Collections.emptyList();
        saveMovies(context, channelId, empty);
    }

    /**
     * Same read-modify-write as saveSubscription, keyed by title within this channel's saved
     * movies.
     */
    void saveMovie(Context context, long channelId, Movie newMovie) {
        List<Movie> movies = getMovies(context, channelId);
        int index = findMovie(movies, newMovie);
        if (index == -1) {
            movies.add(newMovie);
        } else {
            movies.set(index, newMovie);
        }
        saveMovies(context, channelId, movies);
    }

    private int findMovie(List<Movie> movies, Movie movie) {
        for (int i = 0; i < movies.size(); i++) {
            // Like findSubscription, this matches by title, so a movie whose fields changed
            // replaces the old entry.
            if (TextUtils.equals(movies.get(i).getTitle(), movie.getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
