package com.tencent.qqlivetv.android.recommendation;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Publishes the recommend videos below Android 8.0, as recommendation notifications that the TV
 * launcher shows in its recommendation row. Each publish replaces the previous one.
 */
public class RecommendPublisher {

    private static final String TAG = "AndroidTV_Recommend_RecommendPublisher";
    private static final int NOTIFICATION_ID_BASE = 0x7b000;

    private int publishedCount = 0;

    /**
     * Builds the notifications on a worker thread, since the card pictures are downloaded. The TV
     * launcher shows recommendations from Android 5.0 on; below that nothing is published.
     */
    public void publish(final Context context, final List<AndroidRecommendData> videos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TVCommonLog.i(TAG, "no recommendation row below Android 5.0");
            return;
        }
        ThreadPoolUtils.execIo(() -> publishVideos(context, videos));
    }

    private synchronized void publishVideos(Context context, List<AndroidRecommendData> videos) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            TVCommonLog.e(TAG, "no NotificationManager, nothing published");
            return;
        }
        int count = 0;
        for (AndroidRecommendData video : videos) {
            if (video == null) {
                continue;
            }
            Notification notification = buildNotification(context, video, count);
            manager.notify(NOTIFICATION_ID_BASE + count, notification);
            count++;
        }
        // Recommendations of the previous publish beyond this one's count are withdrawn.
        for (int i = count; i < publishedCount; i++) {
            manager.cancel(NOTIFICATION_ID_BASE + i);
        }
        publishedCount = count;
        TVCommonLog.i(TAG, "published " + count + " recommendations");
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Notification buildNotification(Context context, AndroidRecommendData video, int index) {
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(video.title)
                .setContentText(video.subTitle)
                .setSmallIcon(R.drawable.icon)
                .setLocalOnly(true)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(buildContentIntent(context, video, index));
        Bitmap picture = loadPicture(video.imageUrl);
        if (picture != null) {
            builder.setLargeIcon(picture);
        }
        return builder.build();
    }

    /**
     * Opens the video's uri, or the app itself when the video has none.
     */
    private PendingIntent buildContentIntent(Context context, AndroidRecommendData video, int index) {
        Intent intent;
        if (!TextUtils.isEmpty(video.uri)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.uri));
            intent.setPackage(context.getPackageName());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, NOTIFICATION_ID_BASE + index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Bitmap loadPicture(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "load picture failed: " + imageUrl + ", " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
