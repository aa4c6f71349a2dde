/*
 * Voice-assistant service that turns a recognized-speech intent into a launch of this app's open
 * activity. The listener builds a scheme URI from the spoken text, and onCreate registers that
 * listener only if the parent's onCreate succeeded. On failure the service stops its foreground
 * notification and shuts down.
 */
package com.lanvenex.video.service;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.AppService;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.SchemeUtils;

import jq.ColorParser;

public class IflytekXiriService extends AppService {

    private IVideoIntentListener videoIntentListener = new IVideoIntentListener() {
        @Override
        public void onExecute(Intent inIntent) {
            // Any exception while building or starting the intent is printed and dropped, so a bad
            // request never crashes the service.
            try {
                StringBuilder builder = new StringBuilder(SchemeUtils.getSchemePrefix());
                builder.append("action").append("=");
                boolean has = inIntent.hasExtra("text");
                // A missing text extra is treated the same as empty text.
                String trim = (has) ? inIntent.getStringExtra("text") : "";

                if (!TextUtils.isEmpty(trim)) {
                    trim = trim.trim();
                    // Splitting on single spaces and joining removes all spaces, for example "
                    // hello  world " becomes "helloworld".
                    String[] columns = trim.split(" ");
                    trim = "";
                    StringBuilder trimBuilder = new StringBuilder(trim);
                    for (String column : columns) {
                        trimBuilder.append(column);
                    }
                    trim = trimBuilder.toString();
                }
                // Text of only spaces ends up empty here, so it gives action=9. Otherwise the URI
                // becomes action=59&search_keyword=helloworld.
                if (TextUtils.isEmpty(trim)) {
                    builder.append(9);
                } else {
                    builder.append(59);
                    builder.append("&");
                    builder.append("search_keyword");
                    builder.append("=");
                    builder.append(trim);
                }
                Intent it = new Intent();
                it.setFlags(268435456);
                TvVideoUtils.setUriToIntent(it, builder.toString());
                TvVideoUtils.setActionToIntent(it, "com.tencent.qqlivetv.open");
                it.setPackage(getPackageName());
                // Records which package was in the foreground when the voice command arrived.
                it.putExtra("from_package_name", AppUtils.getTopPackage(getApplicationContext()));
                TvVideoUtils.setHomeIntent(it);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onInit() {
        TVCommonLog.i("IflytekXiriService", "Iflytek xiri service init");
    }

    @Override
    public void onCreate() {
        boolean bCreateError = false;
        try {
            super.onCreate();

        } catch (Exception e) {
            e.printStackTrace();
            bCreateError = true;
            TVCommonLog.e("IflytekXiriService", "super.onCreate" + " error: " + e);
        }
        // The foreground notification is started even when the parent's onCreate failed; the
        // failure branch below stops it again.
        ServiceCompatHelper.startSilentForegroundNotification(this, this.hashCode());
        if (bCreateError) {
            ServiceCompatHelper.stopSilentForegroundNotification(this);
            ColorParser.stopService(this);
            return;
        }

        setVideoIntentListener(videoIntentListener);
    }
}
