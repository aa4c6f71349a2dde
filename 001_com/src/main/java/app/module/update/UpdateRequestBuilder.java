/*
 * Builds the GET URL for a module update query. It adds the module name, module version, SDK
 * version, platform and caller identity values as named parameters on configUrl through
 * RankGroupInfo.
 */
package app.module.update;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import tools.RankGroupInfo;

import util.VersionUtils;

public final class UpdateRequestBuilder {

    /**
     * Public and non-final, so callers can point later requests at another endpoint.
     */
    public static String configUrl = "https://config.example/getconf";

    private Context context;

    public UpdateRequestBuilder(Context context) {
        this.context = context;
    }

    private String getGuid() {
        return TVKCommParams.getStaGuid();
    }

    private String getPlatform() {
        return VersionUtils.getPlatform();
    }

    private String getQq() {
        return TVKCommParams.getQQ();
    }

    private String getSdkVersion() {
        return VersionUtils.getSdkVersion();
    }

    /**
     * 构建更新so的请求地址
     *
     * @param moduleName    需要更新的SO名称。
     * @param currentModuleVer 当前模块的版本号。
     * @return 返回请求url
     */
    public String buildRequestUrl(String moduleName, final String currentModuleVer) {
        String ver = TextUtils.isEmpty(getSdkVersion()) ? "V_0.0.0.0" : getSdkVersion().replace("V", "V_");
        String subVer = currentModuleVer.equalsIgnoreCase("V0.0.0.0") ?
                currentModuleVer.replace("V", "V_") : "V_" + currentModuleVer;

        return new RankGroupInfo()
                .setBaseUrl(configUrl)
                .addParam("cmd", "tecent_video_player")
                .addParam("name", moduleName)
                .addParam("ver", ver)
                .addParam("subver", subVer)
                .addParam("qq", getQq())
                .addParam("guid", getGuid())
                .addParam("platform", getPlatform())
                .build();
    }

}
