// Stand-in for the player SDK's video-info (getvinfo) request: asks the app's content server for a video's info.
package com.tencent.qqlive.tvkplayer.standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlive.mediaplayer.logic.GetVideoInfoWrapper;
import com.tencent.qqlive.mediaplayer.logic.IGetVideoVinfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends GET /getvinfo?vid=&defn=&otype=json to the video domain the app is configured with, on a
 * worker thread, and reads the JSON answer with the vinfo parser the app ships
 * (GetVideoInfoWrapper): "s" "o" with the video (vl.vi: title, duration, file name, cdn urls) and
 * its definitions (fl.fi, the selected one "sl" 1) is the info; anything else (a failure "s" with
 * "em", a network error, an answer without a url) is an error. The result reaches the callback on
 * the main thread.
 */
public final class VideoInfoRequest {
    /** The request could not be sent or answered (no answer from the server). */
    public static final int ERROR_NETWORK = 1401001;
    /** The server answered that it has no such video (em of the answer is added). */
    public static final int ERROR_BASE_VINFO = 1300000;

    public interface Callback {
        void onVideoInfo(TVKVideoInfo info);

        void onVideoInfoError(int code, String detail);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoInfoRequest() {
    }

    /** Asks for the video's info; a live stream (live true) asks with its stream id as vid. */
    public static void send(final String vid, final String cid, final String defn, final boolean live,
            final Callback callback) {
        final Thread worker = new Thread(() -> {
            String body;
            try {
                body = get(url(vid, cid, defn, live));
            } catch (Exception e) {
                post(() -> callback.onVideoInfoError(ERROR_NETWORK, String.valueOf(e.getMessage())));
                return;
            }
            parse(body, callback);
        }, "StandInVinfo");
        worker.setDaemon(true);
        worker.start();
    }

    private static String url(String vid, String cid, String defn, boolean live) throws Exception {
        return "http://" + GlobalCompileConfig.getVideoDomain() + "/getvinfo?otype=json"
                + "&vid=" + URLEncoder.encode(vid == null ? "" : vid, "UTF-8")
                + "&cid=" + URLEncoder.encode(cid == null ? "" : cid, "UTF-8")
                + "&defn=" + URLEncoder.encode(defn == null ? "" : defn, "UTF-8")
                + "&live=" + (live ? 1 : 0);
    }

    private static String get(String address) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Reads the answer with the app's vinfo parser and hands on the info or the error. */
    private static void parse(String body, final Callback callback) {
        final int em = failureCode(body);
        if (em != 0) {
            post(() -> callback.onVideoInfoError(ERROR_BASE_VINFO + em, "getvinfo em " + em));
            return;
        }
        final VideoInfo[] parsed = new VideoInfo[1];
        final int[] error = new int[1];
        new GetVideoInfoWrapper(new IGetVideoVinfo() {
            @Override
            public void onPlayInfoDataPlayer(int playId, VideoInfo vinfo) {
                parsed[0] = vinfo;
            }

            @Override
            public void onPlayInfoErrorPlayer(int playId, int errorCode, Object vinfoXml) {
                error[0] = errorCode;
            }
        }).onPlayInfoData(0, body, null);
        final VideoInfo vinfo = parsed[0];
        if (vinfo == null || vinfo.getUrlList() == null || vinfo.getUrlList().isEmpty()) {
            final int code = error[0] != 0 ? error[0] : ERROR_BASE_VINFO;
            post(() -> callback.onVideoInfoError(code, "getvinfo answer without a url"));
            return;
        }
        final TVKVideoInfo info = toNetVideoInfo(vinfo);
        post(() -> callback.onVideoInfo(info));
    }

    /** The "em" of an answer whose "s" is not "o"; 0 for a good answer. */
    private static int failureCode(String body) {
        try {
            final org.json.JSONObject json = new org.json.JSONObject(body);
            if ("o".equals(json.optString("s"))) {
                return 0;
            }
            final int em = json.optInt("em", 0);
            return em != 0 ? em : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    private static TVKVideoInfo toNetVideoInfo(VideoInfo vinfo) {
        final TVKVideoInfo info = new TVKVideoInfo();
        // the address the parser made (first cdn server, file name and stream parameters)
        info.setPlayUrl(!TextUtils.isEmpty(vinfo.getPlayUrl()) ? vinfo.getPlayUrl()
                : vinfo.getUrlList().get(0).getUrl() + vinfo.getFileName());
        info.setVid(vinfo.getVid());
        info.setTitle(vinfo.getmTitle());
        info.setDuration(vinfo.getDuration());
        // the pay state: st 8 is a video the user may only preview, for getPrePlayTime() seconds
        info.setSt(vinfo.getSt());
        info.setPrePlayTime(vinfo.getPrePlayTime());
        if (vinfo.getSt() == 8) {
            // a preview needs pay, and its free window is the first getPrePlayTime() seconds
            info.setNeedPay(1);
            info.setPrePlayStartPos(0);
            info.setPrePlayEndPos(vinfo.getPrePlayTime());
        }
        if (vinfo.getDefinitionList() != null) {
            for (com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo d : vinfo.getDefinitionList()) {
                final TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
                defn.setDefn(d.getmDefn());
                defn.setDefnName(d.getmDefnName());
                defn.setDefnShowName(d.getmDefnName());
                defn.setDefnId(d.getmDefnId());
                defn.setVip(d.isVip());
                info.addDefinition(defn);
                if (vinfo.getCurDefinition() != null
                        && TextUtils.equals(vinfo.getCurDefinition().getmDefn(), d.getmDefn())) {
                    info.setCurDefinition(defn);
                }
            }
        }
        return info;
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
