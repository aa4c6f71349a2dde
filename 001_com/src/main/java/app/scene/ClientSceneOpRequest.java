/*
 * Network request that fetches the scene operation list as a JCE response and hands back only its
 * data list.
 */
package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateRsp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;

/**
 * 拉取客户端配置
 */
public class ClientSceneOpRequest extends BaseJceRequest<ArrayList<SceneOperateInfo>> {
    public ClientSceneOpRequest() {
        setRequestMode(3);
    }

    @Override
    public ArrayList<SceneOperateInfo> parseJce(byte[] bytes) throws JceDecodeException {
        // Data is returned only when the response decodes and its header ret is 0. Any other
        // outcome logs ret, or "null" when the response or header is missing, and yields null.
        SceneOperateRsp resp = new SafeJceCommonConvertor<>(SceneOperateRsp.class).fromBytes(bytes);
        if (resp != null && resp.result != null && resp.result.ret == 0) {
            return resp.data;
        }

        TVCommonLog.e("ClientSceneOpRequest", "parseJce resp.result.ret=" + (resp != null && resp.result != null ? resp.result.ret : "null"));
        return null;
    }

    @Override
    public String makeRequestUrl() {
        // The scene config CGI URL gets "&format=jce&" and then the shared common URL suffix
        // appended.
        return CgiUrls.ktabSceneCfgUrl + "&format=jce&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "ClientSceneOpRequest";
    }
}
