/*
 * Free movie info request: the URL is a fixed base plus the common suffix, and the reply bytes are
 * converted into TimeRestrictedFreeMovieResp.
 */
package app.reddot;

import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TimeRestrictedFreeMovieResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class FreeMovieRequest extends BaseJceRequest<TimeRestrictedFreeMovieResp> {

    @Override
    public TimeRestrictedFreeMovieResp parseJce(byte[] bs) throws JceDecodeException {
        SafeJceCommonConvertor<TimeRestrictedFreeMovieResp> c = new SafeJceCommonConvertor<>(TimeRestrictedFreeMovieResp.class);
        // Returned without checking its result code; FreeMovieDataManager's callback checks ret
        // and version.
        return c.convert(bs);
    }

    @Override
    public String makeRequestUrl() {
        // The common suffix is joined with "&", so trfMovieUrl must already contain a query
        // string.
        return CgiUrls.trfMovieUrl + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "FreeMovieRequest";
    }
}
