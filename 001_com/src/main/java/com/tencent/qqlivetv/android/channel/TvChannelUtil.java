package com.tencent.qqlivetv.android.channel;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.tvprovider.media.tv.TvContractCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.channel.model.Movie;
import com.tencent.qqlivetv.android.channel.model.Subscription;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Publishes the app's channels and their programs to the TV provider (the home screen rows from
 * Android O), and schedules the jobs that keep them in step with the local settings.
 */
@TargetApi(Build.VERSION_CODES.O)
class TvChannelUtil {
    private static final String TAG = "[AndroidTV][Recommend]TvChannelUtil";

    private static final int SYNC_CHANNEL_JOB_ID = 0x7a000;
    private static final int SYNC_PROGRAMS_JOB_ID_BASE = 0x7a100;
    private static final long SYNC_DEADLINE_MS = 1000L;

    static void scheduleSyncingChannel(Context context) {
        ComponentName component = new ComponentName(context, SyncChannelJobService.class);
        JobInfo jobInfo = new JobInfo.Builder(SYNC_CHANNEL_JOB_ID, component)
                .setOverrideDeadline(SYNC_DEADLINE_MS)
                .build();
        schedule(context, jobInfo);
    }

    static void scheduleSyncingProgramsForChannel(Context context, long channelId) {
        ComponentName component = new ComponentName(context, SyncProgramsJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putLong(TvContractCompat.EXTRA_CHANNEL_ID, channelId);
        JobInfo jobInfo = new JobInfo.Builder(SYNC_PROGRAMS_JOB_ID_BASE + (int) channelId, component)
                .setOverrideDeadline(SYNC_DEADLINE_MS)
                .setExtras(extras)
                .build();
        schedule(context, jobInfo);
    }

    private static void schedule(Context context, JobInfo jobInfo) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            TVCommonLog.e(TAG, "no JobScheduler, job " + jobInfo.getId() + " not scheduled");
            return;
        }
        scheduler.schedule(jobInfo);
    }

    /** The app's channels already in the provider, display name to channel id. */
    static HashMap<String, Long> getPublishedChannelMap(Context context) {
        HashMap<String, Long> result = new HashMap<>();
        String[] projection = {TvContract.Channels._ID, TvContract.Channels.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(TvContract.Channels.CONTENT_URI, projection,
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query channels failed: " + e);
        }
        return result;
    }

    /**
     * The id of the channel for the subscription: the published one of the same name, or a new
     * preview channel (with its logo). -1 when the provider refuses it.
     */
    static long createChannel(Context context, Subscription subscription, HashMap<String, Long> channelMap) {
        Long published = channelMap == null ? null : channelMap.get(subscription.getName());
        if (published != null) {
            TVCommonLog.i(TAG, "channel already published: " + subscription.getName());
            return published;
        }
        ContentValues values = buildChannelValues(subscription);
        values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        Uri channelUri;
        try {
            channelUri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "insert channel failed: " + e);
            return -1;
        }
        if (channelUri == null || channelUri.equals(Uri.EMPTY)) {
            TVCommonLog.e(TAG, "insert channel failed: " + subscription.getName());
            return -1;
        }
        long channelId = parseId(channelUri);
        if (channelId != -1) {
            storeChannelLogo(context, channelId, subscription.getChannelLogo());
        }
        return channelId;
    }

    static void updateChannel(Context context, Subscription subscription) {
        Uri channelUri = TvContractCompat.buildChannelUri(subscription.getChannelId());
        try {
            context.getContentResolver().update(channelUri, buildChannelValues(subscription), null, null);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "update channel failed: " + e);
        }
        storeChannelLogo(context, subscription.getChannelId(), subscription.getChannelLogo());
    }

    private static ContentValues buildChannelValues(Subscription subscription) {
        ContentValues values = new ContentValues();
        values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, subscription.getName());
        values.put(TvContract.Channels.COLUMN_DESCRIPTION, subscription.getDescription());
        values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, subscription.getAppLinkIntentUri());
        values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, subscription.getName());
        values.put(TvContract.Channels.COLUMN_VERSION_NUMBER, parseVersion(subscription.getVersion()));
        return values;
    }

    private static void storeChannelLogo(Context context, long channelId, int logoResId) {
        if (logoResId == 0) {
            return;
        }
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoResId);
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

    /** The channel's published programs, title to program id. */
    static HashMap<String, Long> getPublishedProgramMap(Context context, long channelId) {
        HashMap<String, Long> result = new HashMap<>();
        String[] projection = {TvContract.PreviewPrograms._ID, TvContract.PreviewPrograms.COLUMN_TITLE};
        try (Cursor cursor = context.getContentResolver().query(
                TvContractCompat.buildPreviewProgramsUriForChannel(channelId), projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "query programs failed: " + e);
        }
        return result;
    }

    /**
     * Publishes the movie on the channel, or takes over the published program of the same title;
     * the movie keeps the program id. -1 when the provider refuses it.
     */
    static long createProgram(Context context, long channelId, Movie movie, HashMap<String, Long> publishedPrograms) {
        Long published = publishedPrograms == null ? null : publishedPrograms.get(movie.getTitle());
        long programId;
        if (published != null) {
            programId = published;
        } else {
            Uri programUri;
            try {
                programUri = context.getContentResolver().insert(TvContract.PreviewPrograms.CONTENT_URI,
                        buildProgramValues(channelId, movie));
            } catch (RuntimeException e) {
                TVCommonLog.e(TAG, "insert program failed: " + e);
                return -1;
            }
            if (programUri == null || programUri.equals(Uri.EMPTY)) {
                TVCommonLog.e(TAG, "insert program failed: " + movie.getTitle());
                return -1;
            }
            programId = parseId(programUri);
        }
        if (programId != -1) {
            movie.setProgramId(programId);
        }
        return programId;
    }

    static void updateProgram(Context context, long channelId, Movie movie) {
        Uri programUri = TvContractCompat.buildPreviewProgramUri(movie.getProgramId());
        try {
            context.getContentResolver().update(programUri, buildProgramValues(channelId, movie), null, null);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "update program failed: " + e);
        }
    }

    static void deleteProgram(Context context, Movie movie) {
        Uri programUri = TvContractCompat.buildPreviewProgramUri(movie.getProgramId());
        try {
            context.getContentResolver().delete(programUri, null, null);
        } catch (RuntimeException e) {
            TVCommonLog.e(TAG, "delete program failed: " + e);
        }
    }

    private static ContentValues buildProgramValues(long channelId, Movie movie) {
        ContentValues values = new ContentValues();
        values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
        values.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_MOVIE);
        values.put(TvContract.PreviewPrograms.COLUMN_TITLE, movie.getTitle());
        values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, movie.getDescription());
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, movie.getCardImageUrl());
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
                TvContract.PreviewPrograms.ASPECT_RATIO_2_3);
        values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, movie.getIntentUrl());
        if (!TextUtils.isEmpty(movie.getVideoUrl())) {
            values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, movie.getVideoUrl());
        }
        values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, movie.getId());
        return values;
    }

    private static long parseId(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : version.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        try {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
