/*
 * Sends a request that clears one red-dot notice by id and reports success as a fresh, empty
 * GetRedDotWarnRsp. makeRequestUrl builds the query, copies its key-value pairs into the params
 * map that getParams returns, and appends the common URL suffix, so params stays empty until the
 * URL has been built. A reply is decoded as ClearRedDotWarnRsp: a nonzero ret yields null, while
 * ret 0 or a missing result yields an empty response.
 */
package app.reddot;

import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.video.data.jce.redDotObj.ClearRedDotWarnReq;
import com.lanvenex.video.data.jce.redDotObj.ClearRedDotWarnRsp;
import com.lanvenex.video.data.jce.redDotObj.GetRedDotWarnRsp;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class ClearRedDotRequest extends BaseJceRequest<GetRedDotWarnRsp> {
    private int redDotId;
    private Map<String, String> params;

    public ClearRedDotRequest(int redDotId) {
        this.redDotId = redDotId;
        setMethod(1);
        params = new HashMap<>();
    }

    private void parseQuery(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Splits from the last '&' backwards, so pairs are stored last to first and for a repeated
        // key the first occurrence wins. Example: "a=1&b=2&a=3" stores a=3, then b=2, then a=1.
        int index = data.lastIndexOf("&");
        if (index != -1) {
            addParam(data.substring(index + 1));
            parseQuery(data.substring(0, index));
        } else {
            addParam(data);
        }
    }

    private void addParam(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Splits on the first '=', so "k=x=y" keeps value "x=y"; pairs with no '=' or an empty
        // side are dropped.
        int index = data.indexOf("=");
        if (index != -1) {
            String key = data.substring(0, index);
            String value = data.substring(index + 1);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
    }

    @Override
    public GetRedDotWarnRsp parseJce(byte[] bs) throws JceDecodeException {
        SafeJceCommonConvertor<ClearRedDotWarnRsp> c = new SafeJceCommonConvertor<>(ClearRedDotWarnRsp.class);
        ClearRedDotWarnRsp rsp = c.convert(bs);
        if (rsp == null || rsp.result == null) {
            return new GetRedDotWarnRsp();
        }
        if (rsp.result.ret == 0) {
            return new GetRedDotWarnRsp();
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String makeRequestUrl() {
        ClearRedDotWarnReq req = new ClearRedDotWarnReq();
        req.redDotId = redDotId;
        String guid = LanmeVan.getTVSKey(ApplicationConfig.getAppContext());

        StringBuilder sb = new StringBuilder();

        sb.append("?");
        sb.append("req_para=");
        try {
            // If encoding throws, req_para stays empty and parseQuery drops it from params.
            sb.append(URLEncoder.encode(req.writeToJsonString(), "UTF-8"));
        } catch (Exception ignored) {
        }

        sb.append("&guid_tvskey=");
        sb.append(guid);
        sb.append("&format=jce");
        sb.append("&hv=1");
        sb.append("&").append(getQAS());
        // Values enter params still URL-encoded, as they appear in the query.
        parseQuery(sb.substring(1));
        return CgiUrls.clearReddotWarnUrl + sb.toString() + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "red_dot_info";
    }
}
