/*
 * Passes network messages through an optional class found by reflection: the message is
 * serialized, handed to that class's method, and any bytes it returns replace the original.
 * mockResponse wraps a response as a CapMessage, runs it through applyCap and rebuilds a
 * TVNetworkResponse from the result, or returns null when nothing changed. The class and method
 * are looked up lazily and cached under separate locks. The enable flag is read lazily from MMKV
 * and written back by setMockEnabled.
 */
package app.network.mock;

import android.text.TextUtils;

import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求接口Cap框架
 * Mock数据
 */
public class CapMockHelper {

    public static final Charset UTF8 = Charset.forName("utf-8");

    public static AtomicInteger counter = new AtomicInteger(0);

    /**
     * Cap 框架依赖的类和方法反射对象
     */
    private static Class capToolsClass = null;
    private static Method capMethod = null;

    private static Class mockToolsClass = null;
    private static Method mockToolsMethod = null;

    /**
     * null means not yet read from storage; volatile, so the double-checked read in isMockEnabled
     * sees a value set by another thread.
     */
    private static volatile Boolean mockEnabled = null;

    private static final Object mockLock = new Object();

    private static final Object classLock = new Object();

    private static final Object methodLock = new Object();

    private static final String KEY_MOCK_ENABLE = "key_cap_mock_enable";

    /**
     * Do network response mocking
     * @param capKey the cap key
     */
    public static TVNetworkResponse mockResponse(String capKey, int mockResult, String url, TVNetworkResponse response, byte[] data) {
        if (TextUtils.isEmpty(capKey)) {
            return null;
        }

        CapMessage msg = CapMessage.fromResponse(url, response, data);
        byte[] byteMsg = CapMessage.toBytes(msg);
        if (byteMsg == null) {
            return null;
        }

        byte[] mockData = applyCap(byteMsg, capKey, mockResult, false);
        // applyCap returns the very same array when the class or method is missing or the call
        // gives no byte array, so an identical reference means no change.
        if (mockData == byteMsg) {
            //no change;
            return null;
        }
        msg = CapMessage.fromBytes(mockData);
        // A parsed message supplies status, body and message, while headers and the notModified
        // flag stay those of the real response.
        if (msg != null) {
            return new TVNetworkResponse(
                    msg.statusCode, msg.decodeBody(), null, response.allHeaders,
                    response.notModified, msg.message);
        }
        // If the returned bytes don't parse, a copy of the original response is returned.
        return new TVNetworkResponse(
                response.statusCode, data, null, response.allHeaders, response.notModified, response.message);
    }

    /**
     * Actually modify the data
     */
    public static byte[] applyCap(byte[] data, String capKey, int mockResult, boolean isReq) {
        if (data == null) {
            return null;
        }
        // The tag ends in -req or -rsp, so requests and responses use separate keys.
        String tag = buildCapKey(capKey, isReq);
        Class[] types = new Class[] {byte[].class, int.class, Object.class, int.class, boolean.class};
        Object[] args = new Object[] {data, 2505, tag, mockResult, isReq};
        Class clz = getCapClass();
        if (clz == null) {
            return data;
        }
        Method m = getCapMethod(clz, types);
        if (m == null) {
            return data;
        }
        // The method is called as static, so the target is null.
        Object result = ReflectUtil.invokeMethod(null, m, args);
        if (result instanceof byte[]) {
            return (byte[]) result;
        }
        return data;
    }

    private static Class getCapClass() {
        synchronized (classLock) {
            // A failed lookup leaves the field null, so the class is looked up again on the next
            // call.
            if (capToolsClass == null) {
                capToolsClass = ReflectUtil.getClazzSafe("com.tencent.cap.ByteArrayCapTools");
            }
            return capToolsClass;
        }
    }

    private static Method getCapMethod(Class clz, Class[] args) {
        synchronized (methodLock) {
            // Cached once: later calls get the first method found, whatever class and types they
            // pass.
            if (capMethod == null) {
                capMethod = ReflectUtil.getDeclaredMethodSafe(clz, "capByteArrayMsg", args);
            }
            return capMethod;
        }
    }

    public static int mockStatusCode(int code) {
        if (!isMockActive()) {
            return code;
        }
        return 3;
    }

    public static boolean isMockActive() {
        return isDebugBuild() && isMockEnabled();
    }

    public static boolean isMockEnabled() {
        // Double-checked: only the first read takes the lock and reads MMKV.
        if (mockEnabled == null) {
            synchronized (mockLock) {
                if (mockEnabled == null) {
                    mockEnabled = MmkvUtils.getBool(KEY_MOCK_ENABLE, false);
                }
            }
        }
        return mockEnabled;
    }

    public static boolean isDebugBuild() {
        // 构建类型为debug时才生效
        return TextUtils.equals("release", "debug");
    }

    private static String buildCapKey(String capKey, boolean isRequest) {
        // An empty key gives an empty tag.
        if (TextUtils.isEmpty(capKey)) {
            return "";
        }
        return capKey + (isRequest ? "-req" : "-rsp");
    }

    /**
     * The in-memory flag is updated under the lock before the value is saved.
     */
    public static void setMockEnabled(boolean enabled) {
        synchronized (mockLock) {
            mockEnabled = enabled;
        }
        MmkvUtils.setBoolean(KEY_MOCK_ENABLE, enabled);
    }
}
