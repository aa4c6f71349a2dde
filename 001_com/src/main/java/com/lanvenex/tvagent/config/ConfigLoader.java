package com.lanvenex.tvagent.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import util.LogUtil;

/**
 * Loads a JSON config of the voice agent into its model class: the app's server config under
 * the config id first; when it is missing or unreadable, the JSON asset of the same data.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    /**
     * The parsed config, or null when neither the server config nor the asset gives one.
     */
    public static <T> T load(String configId, String assetName, Class<T> clazz) {
        T result = parse(ConfigReader.getString(configId), clazz);
        if (result == null && !TextUtils.isEmpty(assetName)) {
            result = parse(readAsset(AppContext.getContext(), assetName), clazz);
        }
        return result;
    }

    private static <T> T parse(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtil.gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "parse failed: " + e);
            return null;
        }
    }

    private static String readAsset(Context context, String assetName) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.i(TAG, "no asset " + assetName + ": " + e);
            return null;
        }
    }
}
