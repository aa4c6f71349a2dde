/*
 * Supplies Lottie with image assets by decoding them from the local directory that
 * LottieDownloadUtils maps to the animation URL, joined with each asset's file name.
 */
package app.lottie;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.lottieutil.LottieDownloadUtils;

import java.io.File;

import jq.ColorParser;

public class LottieImageDelegate implements ImageAssetDelegate {

    private String url;


    public LottieImageDelegate(String url) {
        this.url = url;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {

        // With no URL there is no directory to look in, so every asset gets a null bitmap.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bm = null;

        try {
            // Exceptions from finding the directory or decoding the file are logged with the URL
            // and the asset name, and null is returned.
            bm = ColorParser.decodeFile(LottieDownloadUtils.getLocalDir(url) + File.separator + asset.getFileName());

        } catch (Exception e) {
            TVCommonLog.e("LottieCommonDelegate", "fetchBitmap, url:" + url + ", assetFileName:" + asset.getFileName() + ", exception:" + e.getMessage());
        }

        return bm;
    }

}
