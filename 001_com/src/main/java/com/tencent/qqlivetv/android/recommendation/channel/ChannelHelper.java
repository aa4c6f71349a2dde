package com.tencent.qqlivetv.android.recommendation.channel;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.android.recommendation.AndroidRecommendData;
import com.tencent.qqlivetv.android.recommendation.model.RecommendVideo;
import com.tencent.qqlivetv.android.recommendation.model.Subscription;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the app's home screen rows into the TV provider (Android 8.0 and above): the app's
 * preview channel with its programs, and the app's entries of the Watch Next row. The videos come
 * from the callbacks registered in ChannelManager.
 */
@TargetApi(Build.VERSION_CODES.O)
public class ChannelHelper {

    private static final String TAG = "AndroidTV_Recommend_ChannelHelper";

    /**
     * The id of the app's channel in the provider (the provider lists only the app's own
     * channels), or -1.
     */
    static long findChannelId(Context context) {
        String[] projection = {TvContract.Channels._ID};
        try (Cursor cursor = context.getContentResolver().query(TvContract.Channels.CONTENT_URI, projection,
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query channel failed: " + e);
        }
        return -1;
    }

    /**
     * Creates the app's preview channel, named after the app and opening it, stores its logo and
     * asks the user to show it. -1 when the provider refuses it.
     */
    static long addChannel(Context context) {
        ContentValues values = new ContentValues();
        values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        values.put(TvContract.Channels.COLUMN_DISPLAY_NAME,
                context.getResources().getString(ResHelper.getStringResIDByName(context, "app_name")));
        values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, getLaunchUri(context));
        Uri channelUri;
        try {
            channelUri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "insert channel failed: " + e);
            return -1;
        }
        long channelId = parseId(channelUri);
        if (channelId == -1) {
            TVCommonLog.e(TAG, "insert channel failed");
            return -1;
        }
        TVCommonLog.i(TAG, "channel added: " + channelId);
        storeChannelLogo(context, channelId);
        TvContractCompat.requestChannelBrowsable(context, channelId);
        return channelId;
    }

    /**
     * Adds the app's channel for the subscription (the app's one channel: its name, link and logo
     * are the app's, as in addChannel(Context)). -1 when the provider refuses it.
     */
    static long addChannel(Context context, Subscription subscription) {
        return addChannel(context);
    }

    /**
     * Writes the app's name, launch link and logo into the subscription's channel again.
     */
    static void updateChannel(Context context, Subscription subscription) {
        ContentValues values = new ContentValues();
        values.put(TvContract.Channels.COLUMN_DISPLAY_NAME,
                context.getResources().getString(ResHelper.getStringResIDByName(context, "app_name")));
        values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, getLaunchUri(context));
        update(context, TvContractCompat.buildChannelUri(subscription.channelId), values);
        storeChannelLogo(context, subscription.channelId);
    }

    static void removeChannel(Context context, long channelId) {
        delete(context, TvContractCompat.buildChannelUri(channelId));
    }

    static boolean isBrowsable(Context context, long channelId) {
        String[] projection = {TvContract.Channels.COLUMN_BROWSABLE};
        try (Cursor cursor = context.getContentResolver().query(TvContractCompat.buildChannelUri(channelId),
                projection, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query channel " + channelId + " failed: " + e);
            return false;
        }
    }

    /**
     * The channel with the id as the provider holds it, or null when the provider has none.
     */
    static Channel getChannel(Context context, long channelId) {
        try (Cursor cursor = context.getContentResolver().query(TvContractCompat.buildChannelUri(channelId),
                null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Channel.fromCursor(cursor);
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query channel " + channelId + " failed: " + e);
        }
        return null;
    }

    /**
     * Deletes every program of the channel.
     */
    static void removeAllPrograms(Context context, long channelId) {
        deleteAll(context, TvContractCompat.buildPreviewProgramsUriForChannel(channelId),
                TvContract.PreviewPrograms.CONTENT_URI);
    }

    /**
     * The programs the provider shows for the channel (0: the app's Watch Next entries), each
     * under the id of the video it was published with.
     */
    static Map<String, Long> getPublishedPrograms(Context context, long channelId) {
        Uri uri = channelId == 0 ? TvContract.WatchNextPrograms.CONTENT_URI
                : TvContractCompat.buildPreviewProgramsUriForChannel(channelId);
        Map<String, Long> result = new HashMap<>();
        String[] projection = {TvContract.BaseTvColumns._ID, TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query " + uri + " failed: " + e);
        }
        return result;
    }

    static void addProgram(Context context, long channelId, RecommendVideo video) {
        insert(context, TvContract.PreviewPrograms.CONTENT_URI, buildPreviewProgramValues(context, channelId, video));
    }

    static void updateProgram(Context context, long channelId, RecommendVideo video) {
        update(context, TvContractCompat.buildPreviewProgramUri(video.programId),
                buildPreviewProgramValues(context, channelId, video));
    }

    static void removeProgram(Context context, RecommendVideo video) {
        delete(context, TvContractCompat.buildPreviewProgramUri(video.programId));
    }

    static void addWatchNextProgram(Context context, RecommendVideo video) {
        ContentValues values = buildProgramValues(context, video);
        values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE,
                TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE);
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, System.currentTimeMillis());
        insert(context, TvContract.WatchNextPrograms.CONTENT_URI, values);
    }

    static void updateWatchNextProgram(Context context, RecommendVideo video) {
        update(context, TvContract.buildWatchNextProgramUri(video.programId), buildProgramValues(context, video));
    }

    static void removeWatchNextProgram(Context context, RecommendVideo video) {
        delete(context, TvContract.buildWatchNextProgramUri(video.programId));
    }

    /**
     * Replaces the programs of the channel with the videos its callback supplies, on a worker
     * thread. Nothing changes for an invalid channel id or when the callback has no list.
     */
    public static void publishPrograms(final Context context, final long channelId) {
        if (channelId <= 0) {
            TVCommonLog.i(TAG, "publishPrograms: no channel to publish into");
            return;
        }
        ThreadPoolUtils.execIo(() -> {
            List<AndroidRecommendData> videos = ChannelManager.getInstance().getChannelVideos(channelId);
            if (videos == null) {
                TVCommonLog.i(TAG, "publishPrograms: no videos for channel " + channelId);
                return;
            }
            removeAllPrograms(context, channelId);
            int count = 0;
            for (AndroidRecommendData video : videos) {
                if (insert(context, TvContract.PreviewPrograms.CONTENT_URI, buildPreviewProgramValues(context, channelId, video))) {
                    count++;
                }
            }
            TVCommonLog.i(TAG, "published " + count + " programs to channel " + channelId);
        });
    }

    /**
     * Replaces the app's entries of the Watch Next row with the videos the Watch Next callbacks
     * supply, on a worker thread. Nothing changes when no callback has a list.
     */
    public static void updateWatchNext(final Context context) {
        ThreadPoolUtils.execIo(() -> {
            List<AndroidRecommendData> videos = ChannelManager.getInstance().getWatchNextVideos();
            if (videos == null) {
                TVCommonLog.i(TAG, "updateWatchNext: no videos");
                return;
            }
            deleteAll(context, TvContract.WatchNextPrograms.CONTENT_URI, TvContract.WatchNextPrograms.CONTENT_URI);
            long now = System.currentTimeMillis();
            int count = 0;
            for (AndroidRecommendData video : videos) {
                ContentValues values = buildProgramValues(context, video);
                values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE,
                        TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE);
                // Earlier entries of the list are the more recent ones.
                values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, now - count);
                if (insert(context, TvContract.WatchNextPrograms.CONTENT_URI, values)) {
                    count++;
                }
            }
            TVCommonLog.i(TAG, "updated " + count + " watch next programs");
        });
    }

    private static ContentValues buildPreviewProgramValues(Context context, long channelId, AndroidRecommendData video) {
        ContentValues values = buildProgramValues(context, video);
        values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
        return values;
    }

    private static ContentValues buildProgramValues(Context context, AndroidRecommendData video) {
        ContentValues values = new ContentValues();
        values.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_MOVIE);
        values.put(TvContract.PreviewPrograms.COLUMN_TITLE, video.title);
        values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, video.subTitle);
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, video.imageUrl);
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
                TvContract.PreviewPrograms.ASPECT_RATIO_16_9);
        values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI,
                TextUtils.isEmpty(video.uri) ? getLaunchUri(context) : video.uri);
        values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, video.id);
        return values;
    }

    /**
     * Deletes every row the query uri lists, each by its id under the item base uri.
     */
    private static void deleteAll(Context context, Uri queryUri, Uri itemBaseUri) {
        List<Long> ids = new ArrayList<>();
        String[] projection = {TvContract.BaseTvColumns._ID};
        try (Cursor cursor = context.getContentResolver().query(queryUri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query " + queryUri + " failed: " + e);
        }
        for (long id : ids) {
            try {
                context.getContentResolver().delete(Uri.withAppendedPath(itemBaseUri, String.valueOf(id)), null, null);
            } catch (RuntimeException e) {
                TVCommonLog.e(TAG, "delete " + id + " failed: " + e);
            }
        }
    }

    private static boolean insert(Context context, Uri uri, ContentValues values) {
        try {
            return parseId(context.getContentResolver().insert(uri, values)) != -1;
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "insert into " + uri + " failed: " + e);
            return false;
        }
    }

    private static void update(Context context, Uri uri, ContentValues values) {
        try {
            context.getContentResolver().update(uri, values, null, null);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "update " + uri + " failed: " + e);
        }
    }

    private static void delete(Context context, Uri uri) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "delete " + uri + " failed: " + e);
        }
    }

    private static String getLaunchUri(Context context) {
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    private static void storeChannelLogo(Context context, long channelId) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        if (logo == null) {
            return;
        }
        try (OutputStream out = context.getContentResolver()
                .openOutputStream(TvContractCompat.buildChannelLogoUri(channelId))) {
            if (out != null) {
                logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "store channel logo failed: " + e);
        }
    }

    private static long parseId(Uri uri) {
        if (uri == null || uri.equals(Uri.EMPTY)) {
            return -1;
        }
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
