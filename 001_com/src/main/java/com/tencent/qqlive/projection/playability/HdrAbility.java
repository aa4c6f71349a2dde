/*
 * Collects the names of HDR formats this TV supports into one shared HdrItem. The names come from
 * the default display's HDR capabilities on API 24 and later, and from a device config string. The
 * constructor fills the two lookup maps, so the display check only finds matches once an instance
 * exists; because getItem is an instance method, this always holds before prepare runs from it.
 * prepare checks the display at most once per process, and onDeviceUpdate adds names for each bit
 * set in the config value.
 */
package com.tencent.qqlive.projection.playability;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.synctophone.HdrItem;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhoneItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HdrAbility implements IBaseAbility {
    private final static String TAG = "HdrAbility";

    /**
     * Maps display HDR type ids to names; it is filled only on Nougat and later.
     */
    private static final HashMap<Integer, String> HDR_CHECK_MAP = new HashMap<Integer, String>();

    /**
     * Maps bit flags from the config value to names.
     */
    private static final HashMap<Integer, String> HDR_DEV_CHECK_MAP = new HashMap<Integer, String>();

    private static final String[] CONFIG_KEYS = new String[] {"play_extend_param"};

    private static boolean isCheck = false;

    private static HdrItem mHdrItem = new HdrItem();

    public HdrAbility() {
        HDR_DEV_CHECK_MAP.put(4, "DolbyVision");
        HDR_DEV_CHECK_MAP.put(8, "hdr10");
        HDR_DEV_CHECK_MAP.put(128, "hdr10_pro");
        HDR_DEV_CHECK_MAP.put(256, "imax");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            HDR_CHECK_MAP.put(1, "DolbyVision");
            HDR_CHECK_MAP.put(2, "hdr10");
        }
    }

    @TargetApi(24)
    private static void checkHdrCapability() {
        WindowManager windowManager = (WindowManager)ICAppContext.getMainContext().getSystemService(Context.WINDOW_SERVICE);
        if(windowManager == null ) {
            return ;
        }
        Display display = windowManager.getDefaultDisplay();
        if(display == null ) {
            return ;
        }
        Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
        if(hdrCapabilities == null ) {
            return ;
        }
        int[] types = hdrCapabilities.getSupportedHdrTypes();
        if (types != null) {
            // Each supported display type is compared against every map key, and a name is added
            // on each match.
            for (int type : types) {
                ICLog.i(TAG, "Display.HdrCapabilities:" + type);
                for (HashMap.Entry<Integer, String> entry : HDR_CHECK_MAP.entrySet()) {
                    if(type == entry.getKey()){
                        mHdrItem.add(entry.getValue());
                    }
                }
            }
        }
    }

    @Override
    public String[] getDevConfigKey() {
        return CONFIG_KEYS;
    }

    @Override
    public SyncToPhoneItem getItem() {
        prepare();
        return mHdrItem;
    }

    @Override
    public void onDeviceUpdate(String configKey, String configValue) {
        try {
            JSONObject json = new JSONObject(configValue);
            // Example: a param_cfg of "a=1|spvideo=12" is split into segments. "spvideo=12" yields
            // 12, whose bits match keys 4 and 8, so the names for those two keys are added.
            String param = json.optString("param_cfg");
            if(param != null) {
                // The pipe is escaped because split takes a regular expression, where a bare |
                // means alternation.
                String[] params = param.split("\\|");
                if (params.length > 0) {
                    for (String val : params) {
                        if(val.startsWith("spvideo")) {
                            String[] svals = val.split("=");
                            if (svals.length > 1) {
                                try {
                                    int supportValue = Integer.parseInt(svals[1]);
                                    ICLog.i(TAG, "supportValue:" + supportValue);
                                    for (HashMap.Entry<Integer, String> entry : HDR_DEV_CHECK_MAP.entrySet()) {
                                        if((entry.getKey() & supportValue) != 0) {
                                            mHdrItem.add(entry.getValue());
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric value skips only this segment; the other
                                    // segments are still processed.
                                    ICLog.e(TAG, e.toString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the item unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void prepare() {
        if (!isCheck) {
            isCheck = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                checkHdrCapability();
            }
        }
    }
}
