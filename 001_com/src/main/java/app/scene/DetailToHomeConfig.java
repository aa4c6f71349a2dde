/*
 * Scene config for "detail_to_home_support_cfg". On each scene change it parses the scene's JSON
 * content for a "detail_to_home" boolean, keeps the result in a field, and persists it to MMKV,
 * which is where ClientSceneProxy.isDetailToHome reads it.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.util.MmkvUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailToHomeConfig extends SceneConfigBase {
    private boolean detailToHomeEnabled = false;

    public DetailToHomeConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "detail_to_home_support_cfg");
    }

    /**
     * Returns false for a null scene, empty content or malformed JSON, and optBoolean also gives
     * false when the key is missing. MMKV is written only after a successful parse, so a failed
     * parse leaves the previously stored value in place even though the field becomes false.
     */
    private boolean parseHomeSupport(SceneOperateInfo sceneInfo) {
        if (sceneInfo != null && !TextUtils.isEmpty(sceneInfo.operate_content_value)) {
            try {
                JSONObject jSONObject = new JSONObject(sceneInfo.operate_content_value);
                TVCommonLog.i("DetailToHomeConfig", "parseHomeSupport " + sceneInfo.operate_content_value);
                boolean detailToHome = jSONObject.optBoolean("detail_to_home");
                MmkvUtils.setBoolean("detail_to_home", detailToHome);
                return detailToHome;
            } catch (JSONException e) {
                TVCommonLog.e("DetailToHomeConfig", "parseHomeSupport: " + sceneInfo.operate_content_value, e);
            }
        }
        return false;
    }

    @Override
    protected void onSceneChanged() {
        this.detailToHomeEnabled = parseHomeSupport(getSceneInfo());
    }
}
