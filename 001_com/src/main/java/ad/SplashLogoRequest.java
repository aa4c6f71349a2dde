/*
 * Downloads an image and decodes it into a downsampled ARGB_4444 Bitmap for the splash logo.
 * makeRequestUrl supplies the checked URL. parseNetworkResponse delegates to decodeResponse and
 * turns an OutOfMemoryError into a parse error. The string-based parse method only logs and
 * returns null.
 */
package ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CommonUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVParseError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import app.stat.StatCgiUtil;

import org.json.JSONException;

public class SplashLogoRequest extends BaseTvRequest<Bitmap> {
    private final Bitmap.Config config;
    private String url = null;

    public SplashLogoRequest(String url) {
        this.url = url;
        this.config = Bitmap.Config.ARGB_4444;
    }

    private TVResponse<Bitmap> decodeResponse(TVNetworkResponse response) {
        TVCommonLog.i("SplashLogoRequest", "doParse.begin.");
        byte[] data = response.data;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inPreferredConfig = this.config;
        // The first pass sets inJustDecodeBounds, so it only reads the image size into outWidth
        // and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        int bmpWidth = opt.outWidth;
        int bmpHeight = opt.outHeight;
        int maxSize = Math.max(bmpWidth, bmpHeight);
        // The sample size is the integer ratio of the longer side to 400, e.g. 1000x600 gives
        // 1000/400 = 2, which halves both sides. 799 still gives 1, so a decoded side can stay
        // just under 800. Images under 400 on both sides decode at full size.
        if (maxSize >= 400) {
            opt.inSampleSize = maxSize / 400;
        } else {
            opt.inSampleSize = 1;
        }
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        TVCommonLog.i("SplashLogoRequest", "doParse.samplesize=" + opt.inSampleSize);
        // A null bitmap means the bytes could not be decoded, which becomes a parse error.
        if (bitmap == null) {
            return TVResponse.error(new TVParseError());
        }
        // On success the result carries the cache headers parsed from the response.
        return TVResponse.success(bitmap, InterfaceTools.netWorkService().parseCacheHeaders(response));
    }

    @Override
    public Bitmap parse(String json) throws JSONException {
        TVCommonLog.i("SplashLogoRequest", "parse.should be null.");
        return null;
    }

    @Override
    public String makeRequestUrl() {
        String checkedUrl = CommonUtils.urlCheck(this.url);
        // The checked URL replaces the stored one, so later calls start from it.
        this.url = checkedUrl;
        return checkedUrl;
    }

    @Override
    public TVResponse<Bitmap> parseNetworkResponse(TVNetworkResponse response) {
        try {
            return decodeResponse(response);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("OutOfMemoryError", "Caught OOM for " + response.data.length + " byte image, url=" + getUrl());
            return TVResponse.error(new TVParseError(e));
        }
    }

    @Override
    public void reportCgiAccessQuality(String sdkName, String httpCgi, String protoCgi, CgiAccessQualityData data) {
        // The quality report counts as a success only for HTTP 200 together with a return code of
        // 0.
        StatCgiUtil.reportCdnQuality(StatCgiUtil.buildReportArgs(data), data.getHttpCode() == 200 && data.getRetCode() == 0, sdkName, httpCgi, protoCgi, data.getContentType());
    }

    @Override
    public String getRequstName() {
        return "loadImage";
    }
}
