/*
 * Keeps the app device-id record as an image entry in Android's MediaStore, found by its file
 * name, JPEG mime type and Pictures subpath. Reads and writes both require read-storage permission
 * as reported by TvIdImageUtils, then fill those three keys lazily. A read passes the stored text
 * to AppDevIdRecord.parse. A write goes ahead only for a complete record that differs from what is
 * stored and only when no matching entry exists, so an existing entry is never replaced here.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.guid.TvIdImageUtils;

public class AppDevIdLayerStore implements DevIdLayerStore<AppDevIdRecord> {
    private String displayName = "";// 文件名
    private String mimeType = ""; // 文件类型
    private String relativePath = ""; // 相对路径

    /**
     * Each key is looked up only while it is still empty, so the TvDevIdUtils calls run once per
     * instance and later calls reuse the cached values; true selects the app-specific name and
     * path, where the shared-id store passes false.
     */
    private void fillLayerKeys() {
        if (TextUtils.isEmpty(displayName)) {
            displayName = TvDevIdUtils.getDevIdFileName(true);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = TvDevIdUtils.getJpegMimeType();
        }
        if (TextUtils.isEmpty(relativePath)) {
            relativePath = TvDevIdUtils.getPicturesDirPath(true);
        }
    }

    @Override
    public AppDevIdRecord getFromLayer() {
        // Returns null both here and when parse gets empty text, so callers cannot tell missing
        // permission from a missing entry.
        if (!TvIdImageUtils.hasReadStoragePermission()) {
            TVCommonLog.i(getLayerTag(), "### getDataFromLayer not READ_EXTERNAL_STORAGE permission return");
            return null;
        }

        // Must run before whereArgs is built, or the query would use the initial empty fields.
        fillLayerKeys();

        String whereCl = MediaStore.Images.Media.DISPLAY_NAME + "=?" +
                " and " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                " and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
        String[] whereArgs = new String[] { displayName, mimeType, relativePath };
        String adid = TvDevIdUtils.getAndroidQFileString(TvDevIdUtils.MEDIA_STORE_COLUMNS, whereCl, whereArgs);

        TVCommonLog.i(getLayerTag(), "layer: " + getLayerTag() + ", getDataFromLayer: " + adid);

        return AppDevIdRecord.parse(adid);
    }

    /**
     * Equality covers all three record fields, and a null record never matches; each call does a
     * full MediaStore read.
     */
    public boolean isSameAsLayer(AppDevIdRecord record) {
        return record != null && record.equals(getFromLayer());
    }

    @Override
    public void saveToLayer(AppDevIdRecord record) {
        // Both ids are required; only commDevIdSeq may be empty.
        if (record == null || TextUtils.isEmpty(record.appDevId) || TextUtils.isEmpty(record.commDevId)) {
            return;
        }

        if (isSameAsLayer(record)) {
            return;
        }

        if (!TvIdImageUtils.hasReadStoragePermission()) {
            TVCommonLog.i(getLayerTag(), "### saveToLayer not READ_EXTERNAL_STORAGE permission return");
            return;
        }

        fillLayerKeys();

        String whereCl = MediaStore.Images.Media.DISPLAY_NAME + "=?" + " and "
                + MediaStore.Images.Media.MIME_TYPE + "=?" + " and "
                + MediaStore.Images.Media.RELATIVE_PATH + "=?";
        String[] whereArgs = new String[] { displayName, mimeType, relativePath };

        // An entry with the same name, type and path but different content also stops the save, so
        // stored data is kept rather than overwritten.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.MEDIA_STORE_COLUMNS, whereCl, whereArgs)) {
            TVCommonLog.i(getLayerTag(), "### saveToLayer file exist return.");
            return;
        }

        TVCommonLog.i(getLayerTag(), "layer: " + getLayerTag() + ", saveToLayer: " + record.toString());
        TvDevIdUtils.saveAndroidQFile(record.serialize(), displayName, mimeType, relativePath);
    }

    @Override
    public String getLayerTag() {
        return "AppPrivateMediaStore";
    }
}
