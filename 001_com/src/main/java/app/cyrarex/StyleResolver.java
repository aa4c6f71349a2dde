/*
 * Picks the style for a cover page. It builds an expression context from the page's media
 * attributes plus device properties, then walks the priority-sorted policies and returns the style
 * of the first policy whose minimum version and condition both pass, or null.
 */
package app.cyrarex;

import android.text.TextUtils;

import app.search.snapshot.CoverBaseInfo;
import app.search.snapshot.CoverPageData;
import app.search.snapshot.KeyValueItem;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.json2jce.snapshot.strategy.DeviceProperty;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import expression.ExpressionContext;
import expression.ExpressionNode;
import expression.MapExpressionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleResolver {

    private static ExpressionContext buildDeviceProperties(List<KeyValueItem> mediaAttrs) {
        Map<String,String> values = new HashMap<>();

        if (mediaAttrs != null && !mediaAttrs.isEmpty()) {
            for (KeyValueItem item : mediaAttrs) {
                values.put(item.name, item.value);
            }
        }

        // Device properties are put after media attributes, so a device property overrides a media
        // attribute of the same name; among duplicate media names the last one wins.
        for (DeviceProperty prop : DeviceProperty.values()) {
            values.put(prop.getName(), prop.resolveValue());
        }

        return new MapExpressionContext(values);
    }

    public static StyleInfo2 resolve(CoverPageData coverPageData) {
        if (coverPageData == null) {
            return null;
        }
        String version = coverPageData.version;
        List<KeyValueItem> mediaAttrs = coverPageData.mediaAttrs;
        CoverBaseInfo coverBaseInfo = coverPageData.baseInfo;
        if (coverBaseInfo != null) {
            String coverId = coverBaseInfo.coverId;
        }

        if (TextUtils.isEmpty(version)) {
            return null;
        }

        ExpressionContext ctx = buildDeviceProperties(mediaAttrs);

        List<StylePolicy> policies = StylePolicyManager.getInstance().getPolicies();
        TVCommonLog.isDebug();
        for (StylePolicy policy : policies) {
            // Skips a policy when compareVersion returns a negative value for the page version
            // against snapshotMinVer.
            if (TvVideoUtils.compareVersion(version, policy.snapshotMinVer) < 0) {
                continue;
            }
            ExpressionNode condition = policy.condition;
            // A null condition never matches, and the first match returns, so the priority order
            // from getPolicies decides between several matching policies.
            if (condition != null && condition.evaluate(ctx)) {
                TVCommonLog.isDebug();
                return policy.style;
            }
        }

        return null;
    }
}
