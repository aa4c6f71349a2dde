/*
 * Keeps process-wide fallback values for device and network identifiers, plus a map of per-API
 * handlers keyed by API name. Callers fill a Builder and pass it to initWithBuilder, which copies
 * every field into static state in one step, and the static getters then return those values.
 * Handlers added through registerAPIDefaultCall are looked up by an ApiInfo's apiName in
 * getAPIDefaultCall, which hands the call to the handler or returns null when none matches.
 */
package com.tencent.qmethod.pandoraex.api;

import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.tencent.qmethod.pandoraex.core.data.ApiInfo;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultReturnValue {
    /**
     * These plain defaults stay null until initWithBuilder stores a value, and their getters
     * return them as stored.
     */
    private static String sDefaultAndroidId;
    private static CellLocation sDefaultCellLocation;
    private static String sDefaultDeviceId;
    private static byte[] sDefaultHardwareAddress;
    private static String sDefaultImei;
    private static String sDefaultImsi;
    private static String sDefaultLineNumber;
    private static Location sDefaultLocation;
    private static String sDefaultMac;
    private static String sDefaultMeid;
    private static String sDefaultNetworkOperator;
    private static String sDefaultSimOperator;
    private static String sDefaultSimSerialNumber;
    /**
     * These flags tell "never set" apart from "set to null": while a flag is false, its getter
     * builds a fresh object instead of returning the stored field.
     */
    private static boolean isSetDefaultLocation = false;
    private static boolean isSetDefaultCellLocation = false;
    /**
     * Keyed by the name each handler reports from getAPIName, so a later handler with the same
     * name replaces the earlier one.
     */
    private static final ConcurrentHashMap<String, IDefaultReturnValueCall<?>> DEFAULT_CALL_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    /**
     * Collects values for initWithBuilder, and each setter returns the builder for chaining. Its
     * fields are public, but assigning mDefaultLocation or mDefaultCellLocation directly leaves
     * the matching flag false, so the static getters ignore the stored object.
     */
    public static final class Builder {
        public byte[] mDefaultHardwareAddress;
        public String mDefaultImei;
        public String mDefaultMac;
        public String mDefaultDeviceId;
        public String mDefaultImsi;
        public String mDefaultMeid;
        public String mDefaultAndroidId;
        public String mDefaultLineNumber;
        public String mDefaultSimSerialNumber;
        public String mDefaultSimOperator;
        public String mDefaultNetworkOperator;
        public Location mDefaultLocation = null;
        public boolean isSetDefaultLocation = false;
        public CellLocation mDefaultCellLocation = null;
        public boolean isSetDefaultCellLocation = false;

        public Builder defaultAndroidId(String defaultAndroidId) {
            this.mDefaultAndroidId = defaultAndroidId;
            return this;
        }

        public Builder defaultCellLocation(CellLocation defaultCellLocation) {
            this.mDefaultCellLocation = defaultCellLocation;
            this.isSetDefaultCellLocation = true;
            return this;
        }

        public Builder defaultDeviceId(String defaultDeviceId) {
            this.mDefaultDeviceId = defaultDeviceId;
            return this;
        }

        public Builder defaultHardwareAddress(byte[] defaultHardwareAddress) {
            this.mDefaultHardwareAddress = defaultHardwareAddress;
            return this;
        }

        public Builder defaultImei(String defaultImei) {
            this.mDefaultImei = defaultImei;
            return this;
        }

        public Builder defaultImsi(String defaultImsi) {
            this.mDefaultImsi = defaultImsi;
            return this;
        }

        public Builder defaultLineNumber(String defaultLineNumber) {
            this.mDefaultLineNumber = defaultLineNumber;
            return this;
        }

        /**
         * Also raises the flag, so passing null here makes getsDefaultLocation return null instead
         * of a fresh Location.
         */
        public Builder defaultLocation(Location defaultLocation) {
            this.mDefaultLocation = defaultLocation;
            this.isSetDefaultLocation = true;
            return this;
        }

        public Builder defaultMac(String defaultMac) {
            this.mDefaultMac = defaultMac;
            return this;
        }

        public Builder defaultMeid(String defaultMeid) {
            this.mDefaultMeid = defaultMeid;
            return this;
        }

        public Builder defaultNetworkOperator(String defaultNetworkOperator) {
            this.mDefaultNetworkOperator = defaultNetworkOperator;
            return this;
        }

        public Builder defaultSimOperator(String defaultSimOperator) {
            this.mDefaultSimOperator = defaultSimOperator;
            return this;
        }

        public Builder defaultSimSerialNumber(String defaultSimSerialNumber) {
            this.mDefaultSimSerialNumber = defaultSimSerialNumber;
            return this;
        }
    }

    /**
     * Passes the module name, the receiver and the call arguments to the handler found under
     * apiInfo.apiName. The result is cast to T unchecked, so a wrong type only fails where the
     * caller uses it. Anything the handler throws propagates. apiName must be non-null, because
     * ConcurrentHashMap rejects null keys.
     */
    public static <T> T getAPIDefaultCall(ApiInfo<T> apiInfo, Object obj, Object... args) throws Throwable {
        IDefaultReturnValueCall<?> iDefaultReturnValueCall = DEFAULT_CALL_CONCURRENT_HASH_MAP.get(apiInfo.apiName);
        // When no handler is registered under this API name, callers get null rather than an
        // exception.
        if (iDefaultReturnValueCall == null) {
            return null;
        }
        return (T) iDefaultReturnValueCall.getDefaultValue(apiInfo.moduleName, obj, args);
    }

    public static String getDefaultNetworkOperator() {
        return sDefaultNetworkOperator;
    }

    public static String getsDefaultAndroidId() {
        return sDefaultAndroidId;
    }

    public static CellLocation getsDefaultCellLocation() {
        // Without an explicit setting, each call returns a new empty CellLocation rather than
        // null; an explicit null is returned as null.
        return isSetDefaultCellLocation ? sDefaultCellLocation : new GsmCellLocation();
    }

    public static String getsDefaultDeviceId() {
        return sDefaultDeviceId;
    }

    public static byte[] getsDefaultHardwareAddress() {
        return sDefaultHardwareAddress;
    }

    public static String getsDefaultImei() {
        return sDefaultImei;
    }

    public static String getsDefaultImsi() {
        return sDefaultImsi;
    }

    public static String getsDefaultLineNumber() {
        return sDefaultLineNumber;
    }

    /**
     * When unset, this returns a new Location object on every call, so one caller's changes never
     * show up in later results.
     */
    public static Location getsDefaultLocation() {
        return isSetDefaultLocation ? sDefaultLocation : new Location("");
    }

    public static String getsDefaultMac() {
        return sDefaultMac;
    }

    public static String getsDefaultMeid() {
        return sDefaultMeid;
    }

    public static String getsDefaultSimOperator() {
        return sDefaultSimOperator;
    }

    public static String getsDefaultSimSerialNumber() {
        return sDefaultSimSerialNumber;
    }

    /**
     * Checks by API name only, so it reports true for whichever handler currently holds that name.
     */
    public static boolean hasRegisterAPIDefaultCall(ApiInfo apiInfo) {
        return DEFAULT_CALL_CONCURRENT_HASH_MAP.containsKey(apiInfo.apiName);
    }

    /**
     * Overwrites every default at once, including those the builder never set, which become null.
     * For example, calling this with new Builder().defaultImei("a") leaves getsDefaultMac()
     * returning null even if an earlier call had set it.
     */
    public static void initWithBuilder(Builder builder) {
        sDefaultMac = builder.mDefaultMac;
        sDefaultHardwareAddress = builder.mDefaultHardwareAddress;
        sDefaultImei = builder.mDefaultImei;
        sDefaultDeviceId = builder.mDefaultDeviceId;
        sDefaultImsi = builder.mDefaultImsi;
        sDefaultMeid = builder.mDefaultMeid;
        sDefaultAndroidId = builder.mDefaultAndroidId;
        sDefaultLineNumber = builder.mDefaultLineNumber;
        sDefaultSimSerialNumber = builder.mDefaultSimSerialNumber;
        sDefaultSimOperator = builder.mDefaultSimOperator;
        sDefaultNetworkOperator = builder.mDefaultNetworkOperator;
        sDefaultLocation = builder.mDefaultLocation;
        isSetDefaultLocation = builder.isSetDefaultLocation;
        sDefaultCellLocation = builder.mDefaultCellLocation;
        isSetDefaultCellLocation = builder.isSetDefaultCellLocation;
    }

    /**
     * Returns false for null or for an instance already stored. Otherwise it stores the handler
     * under its own API name and returns true, even when that replaces a different handler
     * registered under the same name.
     */
    public static boolean registerAPIDefaultCall(IDefaultReturnValueCall<?> iDefaultReturnValueCall) {
        // contains() checks the registered values, not the API name keys
        if (iDefaultReturnValueCall != null && !DEFAULT_CALL_CONCURRENT_HASH_MAP.contains(iDefaultReturnValueCall)) {
            DEFAULT_CALL_CONCURRENT_HASH_MAP.put(iDefaultReturnValueCall.getAPIName(), iDefaultReturnValueCall);
            return true;
        }
        return false;
    }

    /**
     * Prefers the configured default and falls back to the argument. With no default set, passing
     * "abc" returns "abc"; after defaultAndroidId("x") it returns "x" whatever is passed.
     */
    public static String getsDefaultAndroidId(String androidId) {
        String str = sDefaultAndroidId;
        return str != null ? str : androidId;
    }
}
