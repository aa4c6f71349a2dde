/*
 * Caches one device profile, chosen lazily from an ordered list of device-info sources, and serves
 * each value raw or URL-encoded. The first getter call runs ensureLoaded, which builds the list,
 * takes the first source whose isTvBox returns true, and copies its model, board, device, extend
 * and vendor type plus their encoded forms into the fields. The qua string is built separately by
 * the subclass's makeQua and rebuilt whenever it or its encoded form is empty. refreshQua clears
 * qua and the loaded flag, so the next getter reloads everything, and init must run first so
 * sources and makeQua get a context.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class DevTypeImpl implements DevCapRequester {
    private Context appContext;
    private String model = "";
    private String encodedModel = "";
    private String device = "";
    private String encodedDevice = "";
    private String board = "";
    private String encodedBoard = "";
    private String extend = "";
    private String encodedExtend = "";
    private String qua = "";
    private String encodedQua = "";
    private TVVendorType vendorType = TVVendorType.TypeCommon;
    /**
     * Volatile so a finished load is visible to getters running on other threads.
     */
    private volatile boolean loaded;

    public Context getContext() {
        return appContext;
    }

    void init(Context context) {
        // Keeps the application context, not the given one, so the cached reference is not bound
        // to an activity's lifetime.
        appContext = context.getApplicationContext();
    }

    public String getModel(boolean encode) {
        ensureLoaded();
        if (encode) {
            return encodedModel;
        }
        return model;
    }

    public String getBoard(boolean encode) {
        ensureLoaded();
        if (encode) {
            return encodedBoard;
        }
        return board;
    }

    public String getDevice(boolean encode) {
        ensureLoaded();
        if (encode) {
            return encodedDevice;
        }
        return device;
    }

    public String getExtend(boolean encode) {
        ensureLoaded();
        if (encode) {
            return encodedExtend;
        }
        return extend;
    }

    public TVVendorType getVendorType() {
        ensureLoaded();
        return vendorType;
    }

    public String getQua(boolean encode) {
        ensureLoaded();
        // A null qua left by refreshQua triggers a rebuild here; if makeQua returns empty, the
        // encoded form is empty too and every call rebuilds again.
        if (TextUtils.isEmpty(qua) || TextUtils.isEmpty(encodedQua)) {
            //reset qua
            qua = makeQua(appContext);
            TVLog.info("[TVDevType]DevType", "getQua mQua: " + qua);
            encodedQua = TVUtils.encode(qua);
        }

        return encode ? encodedQua : qua;
    }

    public String getQuaWithParams(boolean encode, Map<String, String> params) {
        // Called only so that qua is built; its return value is ignored and the raw qua is
        // appended below.
        getQua(encode);
        StringBuilder strBuf = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (strBuf.length() == 0) {
                strBuf.append(entry.getKey()).append("=").append(entry.getValue());
            } else {
                strBuf.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        // Example: params {a=1, b=2} in the map's iteration order with qua Q give a=1&b=2&Q, and
        // empty params give just Q; the whole string is encoded once at the end when encode is
        // true.
        if (strBuf.length() <= 0) {
            strBuf.append(qua);
        } else {
            if (!TextUtils.isEmpty(qua)) {
                strBuf.append("&").append(qua);
            }
        }

        String result = strBuf.toString();
        if (encode) {
            result = TVUtils.encode(result);
        }

        return result;
    }

    public void refreshQua() {
        loaded = false;
        qua = null;
    }

    protected abstract String makeQua(Context context);

    protected abstract String getFallbackModel();

    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        loadDevInfo();
        // Set even when no source accepted, so the fields keep their defaults and no reload is
        // attempted until refreshQua.
        loaded = true;
    }

    private void loadDevInfo() {
        // checked in order, the first source that accepts is used
        List<DevInfo> infoProviderList = new ArrayList<>();
        infoProviderList.add(new TclInfoSource());
        infoProviderList.add(new SyvoVioDevType());
        infoProviderList.add(new KonkaDevType());
        infoProviderList.add(new PhilipsDevType());
        infoProviderList.add(new SharpDevType());
        infoProviderList.add(new SkyworthCoolDevType());
        infoProviderList.add(new SonyDevType());
        infoProviderList.add(new HisenseDevType());
        infoProviderList.add(new CommonDevType());

        DevInfo info = pickSource(infoProviderList);
        if (info != null) {
            // The fallback model is passed so getProperty can use it when the source has no model
            // override.
            model = info.getProperty(getFallbackModel());
            board = info.getBoard();
            device = info.getDevice();
            extend = info.getQua(appContext);
            encodedModel = TVUtils.encode(model);
            encodedBoard = TVUtils.encode(board);
            encodedDevice = TVUtils.encode(device);
            encodedExtend = TVUtils.encode(extend);
            vendorType = info.getVendorType();
            return;
        }

        TVLog.error("[TVDevType]DevType", "illegal state, no one accept dev type query");
    }

    /**
     * An exception from one source's isTvBox is logged and that source skipped, so later sources
     * are still tried; null comes back only when none accepts.
     */
    private DevInfo pickSource(List<DevInfo> list) {
        for (DevInfo item : list) {
            try {
                boolean isTvBox = item.isTvBox();
                if (isTvBox) {
                    TVLog.info("[TVDevType]DevType", "intercepted by " + item.getName());
                    return item;
                }
            } catch (Throwable ex) {
                TVLog.error("[TVDevType]DevType", "visit failed, something wrong with:"
                        + ex.getMessage());
            }
        }

        TVLog.error("[TVDevType]DevType", "visit return with nothing found");
        return null;
    }
}
