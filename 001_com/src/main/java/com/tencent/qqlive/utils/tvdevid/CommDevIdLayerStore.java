/*
 * Keeps the shared device-id record as an image entry in Android's MediaStore, found by file name,
 * JPEG mime type and Pictures subpath. Reading and writing both require read-storage permission
 * from TvIdImageUtils and then resolve the three keys once per instance. A read hands the stored
 * text to CommDevIdRecord.parse. A write needs a non-empty commDevId, is skipped when the stored
 * record is equal, and is also skipped when any matching entry exists.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.guid.TvIdImageUtils;

public class CommDevIdLayerStore implements DevIdLayerStore<CommDevIdRecord> {
    private String displayName = "";// 文件名
    private String mimeType = ""; // 文件类型
    private String relativePath = ""; // 相对路径

    /**
     * Passing false picks the shared name and path, keeping this entry apart from the app-specific
     * one; keys already set are not looked up again.
     */
    private void fillLayerKeys() {
        if (TextUtils.isEmpty(displayName)) {
            displayName = TvDevIdUtils.getDevIdFileName(false);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = TvDevIdUtils.getJpegMimeType();
        }
        if (TextUtils.isEmpty(relativePath)) {
            relativePath = TvDevIdUtils.getPicturesDirPath(false);
        }
    }


    @Override
    public CommDevIdRecord getFromLayer() {
        // Null here means no permission; parse also returns null for an empty or missing entry.
        if (!TvIdImageUtils.hasReadStoragePermission()) {
            TVCommonLog.i(getLayerTag(), "### getDataFromLayer not READ_EXTERNAL_STORAGE permission return");
            return null;
        }

        fillLayerKeys();

        String whereCl = MediaStore.Images.Media.DISPLAY_NAME + "=?" + " and " + MediaStore.Images.Media.MIME_TYPE + "=?" + " and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
        String[] whereArgs = new String[] { displayName, mimeType, relativePath };
        String sharedAdid = TvDevIdUtils.getAndroidQFileString(TvDevIdUtils.MEDIA_STORE_COLUMNS, whereCl, whereArgs);

        TVCommonLog.i(getLayerTag(), "layer: " + getLayerTag() + ", getDataFromLayer: " + sharedAdid);

        return CommDevIdRecord.parse(sharedAdid);
    }

    /**
     * Compares both the id and its sequence, so a changed sequence alone counts as a difference; a
     * null record is never the same.
     */
    public boolean isSameAsLayer(CommDevIdRecord record) {
        return record != null && record.equals(getFromLayer());
    }

    @Override
    public void saveToLayer(CommDevIdRecord record) {
        // The sequence may be empty; only the id itself is required.
        if (record == null || TextUtils.isEmpty(record.commDevId)) {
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
        // This check also covers an entry whose content differs, so the write is skipped instead
        // of replacing it.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.MEDIA_STORE_COLUMNS, whereCl, whereArgs)) {
            TVCommonLog.i(getLayerTag(), "### saveToLayer file exist return.");
            return;
        }

        TVCommonLog.i(getLayerTag(), "layer: " + getLayerTag() + ", saveToLayer: " + record.toString());
        TvDevIdUtils.saveAndroidQFile(record.serialize(), displayName, mimeType, relativePath);
    }

    @Override
    public String getLayerTag() {
        return "AppCommMediaStore";
    }
}
