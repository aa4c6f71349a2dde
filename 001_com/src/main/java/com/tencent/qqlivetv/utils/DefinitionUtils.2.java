package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.video.DrawableRes;
import com.lanvenex.video.kit.AutoDesignUtils;

public class DefinitionUtils {

    /**
     * Maps a definition key to its badge drawable. Any key other than "uhd" or "suhd", including
     * null, gives 0.
     */
    public static int getDefinitionResId(String definition) {
        if (TextUtils.equals(definition, "uhd")) {
            return DrawableRes.definition_uhd;
        }

        if (TextUtils.equals(definition, "suhd")) {
            return DrawableRes.definition_suhd;
        }

        return 0;
    }

    /**
     * "suhd" uses the 28 design px size. Every other value, including null, uses 52, both scaled
     * by designpx2px.
     */
    public static int getDefinitionSizePx(String definition) {
        if (TextUtils.equals(definition, "suhd")) {
            return AutoDesignUtils.designpx2px(28.0F);
        }

        return AutoDesignUtils.designpx2px(52.0F);
    }
}
