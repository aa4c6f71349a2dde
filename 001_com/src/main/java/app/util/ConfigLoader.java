package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误配置加载：规则表保存在 files 目录下的本地文件(getLocalConfigPath)，配置下发新的地址时
 * 下载、解析并覆盖本地文件。I 为规则项，D 为按错误类型/错误码选出的数据。
 */
public abstract class ConfigLoader<I, D> {

    public interface LoadCallback<D> {
        void onLoaded(D data);
    }

    /**
     * 当前规则表地址与校验标记，由子类的 parseJson 更新
     */
    protected String url = "";
    protected String configTag = "";

    private Context context;
    private volatile boolean initialized = false;
    private final ArrayList<I> items = new ArrayList<>();
    // 下载中时等待结果的回调
    private final ArrayList<Runnable> pendingCallbacks = new ArrayList<>();
    private boolean loading = false;

    protected abstract D selectConfigData(int errType, int errCode, int errExCode, ArrayList<I> items);

    protected abstract void parseConfigItems(String content, ArrayList<I> outItems, boolean isLocalConfig);

    protected abstract String getLocalConfigPath();

    protected abstract String getLogTag();

    /**
     * 读取下发配置中的规则表地址；地址有变化时返回 true
     */
    protected abstract boolean parseJson(JSONObject jsonObject);

    protected abstract D createDefaultConfig(Context context);

    protected abstract void adjustData(D data, int errType);

    /**
     * 匹配前对错误类型的归一，默认不变
     */
    protected int normalizeType(int errType) {
        return errType;
    }

    public void init(Context context) {
        this.context = context;
        String content = readLocalConfig();
        synchronized (this) {
            parseConfigItems(content, items, true);
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 启动时按保存的配置记下规则表地址；本地已有规则表时不再下载
     */
    public void loadConfig(String config) {
        File file = getLocalFile();
        fetchIfChanged(config, file == null || !file.exists() || file.length() == 0);
    }

    /**
     * 配置变化：地址有变化时在 IO 线程下载新的规则表
     */
    public void updateConfig(String config) {
        fetchIfChanged(config, true);
    }

    private void fetchIfChanged(String config, boolean fetch) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        final String fetchUrl;
        synchronized (this) {
            try {
                if (!parseJson(new JSONObject(config))) {
                    return;
                }
            } catch (JSONException e) {
                TVCommonLog.e(getLogTag(), "updateConfig: bad config " + e.getMessage());
                return;
            }
            if (!fetch) {
                return;
            }
            fetchUrl = url;
            loading = true;
        }
        ThreadPoolUtils.execIo(() -> download(fetchUrl));
    }

    public D getConfigData(int errType, int errCode, int errExCode) {
        D data;
        synchronized (this) {
            data = selectConfigData(errType, errCode, errExCode, items);
        }
        if (data == null && context != null) {
            data = createDefaultConfig(context);
        }
        adjustData(data, errType);
        return data;
    }

    /**
     * 返回当前可得的数据；下载中时，下载结束后再以新结果回调一次（主线程）
     */
    public D getConfigData(final int errType, final int errCode, final int errExCode,
            final LoadCallback<D> callback) {
        if (callback != null) {
            synchronized (this) {
                if (loading) {
                    pendingCallbacks.add(() -> callback.onLoaded(getConfigData(errType, errCode, errExCode)));
                }
            }
        }
        return getConfigData(errType, errCode, errExCode);
    }

    private void download(String fetchUrl) {
        String content = null;
        try {
            Request request = new Request.Builder().url(fetchUrl).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    content = response.body().string();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            TVCommonLog.e(getLogTag(), "download fail: " + e.getMessage());
        }
        ArrayList<Runnable> callbacks;
        synchronized (this) {
            if (!TextUtils.isEmpty(content)) {
                parseConfigItems(content, items, false);
                saveLocalConfig(content);
            }
            loading = false;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (Runnable r : callbacks) {
            MainThreadUtils.post(r);
        }
    }

    private File getLocalFile() {
        return context == null ? null : new File(context.getFilesDir(), getLocalConfigPath());
    }

    private String readLocalConfig() {
        File file = getLocalFile();
        if (file == null || !file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            TVCommonLog.e(getLogTag(), "readLocalConfig fail: " + e.getMessage());
            return "";
        }
    }

    private void saveLocalConfig(String content) {
        File file = getLocalFile();
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            TVCommonLog.e(getLogTag(), "saveLocalConfig fail: " + e.getMessage());
        }
    }
}
