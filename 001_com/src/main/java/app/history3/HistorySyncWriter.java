/*
 * Writes the app's favorites and play history into another package's HistoryProvider as encrypted
 * rows. addFavorite and addHistory drop null records and records with operate bit 0x20. They
 * encrypt the title and identifiers with CryptoHelper.encryptWithIv, using the key bytes from
 * UrlEncryptHelper and the string from OpenPermissionCheck, then pass the ContentValues to
 * insertWithFallback. That method inserts through a ProviderClientFactory client when
 * ProviderSwitch is enabled and a client is returned, and through the ContentResolver otherwise.
 * Both add methods catch and log every exception, so callers never see a failure.
 */
package app.history3;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import app.config5.CommonCfgUtils;
import app.galdazo.OpenPermissionCheck;
import app.galdazo.UrlEncryptHelper;
import app.crypto2.CryptoHelper;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

/**
 * 历史记录/收藏记录同步实现
 */
public class HistorySyncWriter {
    private static String tag = "ContentProviderSyncImplHW";
    /**
     * Both provider URIs are built once at class load from getThirdAppPackage, so later changes to
     * that value are not seen.
     */
    private static String historyUri = "content://" + CommonCfgUtils.getThirdAppPackage() + ".HistoryProvider/sp_history";
    private static String favoriteUri = "content://" + CommonCfgUtils.getThirdAppPackage() + ".HistoryProvider/sp_favorite";
    /**
     * Sent unchanged as spId in every favorite and history row.
     */
    private static String spId = "13";

    /**
     * insert 新增历史记录/收藏记录，无可用 ContentProviderClient 时直接走 ContentResolver
     */
    public static Uri insertWithFallback(ContentResolver resolver, Uri uri, ContentValues values) {
        if (!ProviderSwitch.isEnabled()) {
            return resolver.insert(uri, values);
        }
        ContentProviderClient client = ProviderClientFactory.acquireClient(uri);
        // When no client is returned, the insert falls back to the resolver rather than failing.
        if (client == null) {
            return resolver.insert(uri, values);
        }
        try {
            return client.insert(uri, values);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
        } finally {
            // The client is freed on every path out of the try, including success; close() exists
            // from API 24, and release() is used on older releases.
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
        }
        return null;
    }

    /**
     * Writes one favorite row; unlike history it carries no play position or episode, so
     * subContentName is sent empty.
     */
    public static void addFavorite(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // 0x20: 来自云端同步的记录，不再回写
        if ((videoInfo.operate & 0x20) != 0) {
            TVCommonLog.i(tag, "### notifyFavoriteAdd skip cid:" + videoInfo.c_cover_id + " from cloud.");
            return;
        }
        try {
            int createTime = videoInfo.viewTime;
            String contentName = videoInfo.c_cover_id;
            String subContentName = videoInfo.c_title;
            CryptoHelper mCryptoHelper = CryptoHelper.getInstance();
            byte[] encryptKey = UrlEncryptHelper.getEncryptKey();
            String packageName = OpenPermissionCheck.getInstance().getEncryptKey();
            ContentValues values = new ContentValues();
            values.put("createTime", createTime);
            // The contentName column gets the encrypted title, while spVodId below gets the
            // encrypted cover id.
            values.put("contentName", mCryptoHelper.encryptWithIv(subContentName, packageName, encryptKey));
            values.put("subContentName", "");
            values.put("spId", spId);
            values.put("spVodId", mCryptoHelper.encryptWithIv(contentName, packageName, encryptKey));
            values.put("encryptType", 1);
            // The same key bytes passed to encryptWithIv are stored raw in encryptIv, next to
            // encryptType 1.
            values.put("encryptIv", encryptKey);

            // The log shows the plain title and cover id, not the encrypted forms.
            TVCommonLog.i(tag, "### notifyFavoriteAdd " +
                    " createTime = " + createTime +
                    ",contentName = " + subContentName +
                    ",subContentName =" +
                    ",spId=" + spId +
                    ",spVodId=" + contentName);

            Uri uri = Uri.parse(favoriteUri);
            insertWithFallback(ApplicationConfig.getAppContext().getContentResolver(), uri, values);
        } catch (Exception e) {
            TVCommonLog.i(tag, "### notifyFavoriteAdd exception:" + e.toString());
        }
    }

    /**
     * Writes one history row with play position, episode name and video id in addition to the
     * favorite fields.
     */
    public static void addHistory(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // 0x20: 来自云端同步的记录，不再回写
        if ((videoInfo.operate & 0x20) != 0) {
            TVCommonLog.i(tag, "### notifyHistoryAdd skip cid:" + videoInfo.c_cover_id + " from cloud.");
            return;
        }
        try {
            int playTime = ValueUtils.parseIntSafe(videoInfo.v_time);
            // 除 -3、-2 这两个特殊值外，负数一律按 0 处理
            if (playTime < 0 && playTime != -3 && playTime != -2) {
                // For example, a v_time that parses to -5 becomes 0, while -2, -3 and 90 are sent
                // unchanged.
                playTime = 0;
            }

            CryptoHelper mCryptoHelper = CryptoHelper.getInstance();
            byte[] encryptKey = UrlEncryptHelper.getEncryptKey();
            String packageName = OpenPermissionCheck.getInstance().getEncryptKey();
            int createTime = videoInfo.viewTime;
            String contentName = videoInfo.c_cover_id;
            String subContentName = videoInfo.c_title;
            // The episode label comes from OpenBroadcastSyncImpl and is encrypted like the title.
            String episodeName = OpenBroadcastSyncImpl.getHistoryEpisodeName(videoInfo);
            String volumeId = videoInfo.v_vid;

            ContentValues values = new ContentValues();
            values.put("playTime", playTime);
            values.put("createTime", createTime);
            values.put("contentName", mCryptoHelper.encryptWithIv(subContentName, packageName, encryptKey));
            values.put("subContentName", mCryptoHelper.encryptWithIv(episodeName, packageName, encryptKey));
            values.put("spId", spId);
            values.put("spVodId", mCryptoHelper.encryptWithIv(contentName, packageName, encryptKey));
            values.put("spVolumeId", mCryptoHelper.encryptWithIv(volumeId, packageName, encryptKey));
            values.put("encryptType", 1);
            values.put("encryptIv", encryptKey);
            TVCommonLog.i(tag, "### notifyHistoryAdd  playTime=" + playTime +
                    ",createTime = " + createTime +
                    ",contentName = " + subContentName +
                    ",subContentName =" + episodeName +
                    ",spId=" + spId +
                    ",spVodId=" + contentName +
                    ",spVolumeId =" + volumeId);

            Uri uri = Uri.parse(historyUri);
            insertWithFallback(ApplicationConfig.getAppContext().getContentResolver(), uri, values);
        } catch (Exception e) {
            TVCommonLog.i(tag, "### notifyHistoryAdd exception:" + e.toString());
        }
    }

}
