/*
 * Keeps an XML ad configuration cached in a file, answers typed lookups against it, and refreshes
 * it from a server. refresh queues a ConfigFetchTask on a low-priority executor. The task POSTs a
 * JSON body, checks the response's MD5 against a header, parses the XML, adds an extra element,
 * and passes a ConfigPackage to setConfig on a daemon thread. setConfig validates the package,
 * writes it to a temp file, renames that over the cache file, and records the version and time. It
 * then posts the package to ConfigHandler on the main looper, which swaps the shared volatile
 * document and notifies change listeners.
 */
package com.tencent.adcore.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.configservice.ConfigChangeListener;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.common.configservice.ConfigService.ConfigListener;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.utility.AdConfigStore;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.service.AdConfig2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jq.ColorParser;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdConfigManager implements ConfigService {

    private static final String TAG = "d";
    /**
     * Each entry gets onUpdateException when refresh cannot queue the task, and onUpdateError with
     * code 401, 402 or 403 when a fetch fails.
     */
    private final List<ConfigListener> errorListeners;
    /**
     * Package-private so ConfigHandler can iterate it; addListener and removeListener lock on this
     * list.
     */
    final List<ConfigChangeListener> listeners;
    /**
     * Volatile because loadDocument writes it on the calling thread, ConfigHandler writes it on
     * the main thread, and getters read it from any thread. It stays null until loadDocument or a
     * refresh sets it.
     */
    protected volatile Document document;
    protected final Context context;
    /**
     * Bound to the main looper, so setDocument and the onConfigChange callbacks run on the main
     * thread whichever thread setConfig runs on.
     */
    private Handler handler = new ConfigHandler(this, Looper.getMainLooper());

    public AdConfigManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList<ConfigChangeListener>();
        this.errorListeners = new ArrayList<ConfigListener>();
    }

    /**
     * Get the current time from the time align manager.
     */
    public static long currentTimeMillis() {
        // setConfig uses this to seed the random temp-file name.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Builds the ad_cache directory under the storage dir and creates it with mkdirs if absent. If
     * something at that path is not a directory, it is deleted and recreated with mkdir. Returns
     * null only when context is null; a failed mkdirs still returns the File.
     */
    private File getConfigDir() {
        if (this.context != null) {
            final String path = ColorParser.getStorageDir(this.context) + File.separator + "ad_cache" + File.separator;
            AdLogger.d(TAG, "getConfigDir path: " + path);
            File configDir = new File(path);
            if (!configDir.exists()) {
                boolean isSuccess = configDir.mkdirs();
                AdLogger.d(TAG, "getConfigDir mkdirs success: " + isSuccess);
            }
            if (!configDir.isDirectory()) {
                configDir.delete();
                configDir.mkdir();
            }
            return configDir;
        } else {
            AdLogger.w(TAG, "getConfigDir failed: context is null");
            return null;
        }
    }

    private File getConfigFile() {
        // The cache file is named "1" inside the config dir. It is null exactly when getConfigDir
        // is null, and getConfigDir runs twice here, so its directory checks repeat.
        return getConfigDir() != null ? new File(getConfigDir(), "1") : null;
    }

    protected String resolvePath(String path) {
        // Bare names are looked up under /root/extra/, where the fetch task puts header values:
        // "soid" becomes "/root/extra/soid". A name with a slash, such as
        // "/root/config/expiredtime", is used unchanged.
        return !path.contains("/") ? "/root/extra/" + path : path;
    }

    /**
     * Read the config doc
     */
    protected Document readConfigFromFile() {
        // Returns null when there is no cache file or when opening or parsing it throws. The
        // stream is closed in the finally block even when the parse fails.
        final File mFile = getConfigFile();
        if (mFile == null || !mFile.exists()) return null;

        try {
            InputStream is = new FileInputStream(mFile);
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                AdLogger.d(TAG, "read config from file succeed.");
                return doc;
            } finally {
                IoUtils.closeQuietly((Closeable) is);
            }
        } catch (Throwable t) {
            AdLogger.e(TAG, "read config from file failed", t);
        }

        return null;
    }

    /**
     * Lazily fills document on first use. If there is no readable cache file, it stores an empty
     * Document, so later lookups find no nodes and return their defaults without rereading the
     * file until ConfigHandler replaces it. It returns null only if creating the empty document
     * also fails, and the next call then tries again.
     */
    protected Document loadDocument() {
        if (document == null) {
            Document doc = readConfigFromFile();
            if (doc == null) {
                try {
                    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                } catch (Throwable t) {
                    AdLogger.e(TAG, "create empty document failed", t);
                }
            }

            // Checked again because ConfigHandler may have set a fresher document while the file
            // was being parsed; that document is kept rather than overwritten by the file copy.
            if (document == null) {
                document = doc;
            }
        }
        return document;
    }

    /**
     * 返回从服务器取结果的时间
     */
    @Override
    public long getLastUpdateTime() {
        return AdConfigStore.getInstance(context).getLastUpdateTime();
    }

    /**
     * 添加错误监听类
     */
    @Override
    public void addErrorListener(ConfigListener configListener) {
        this.errorListeners.add(configListener);

    }

    /**
     * 更新配置
     */
    @Override
    public void refresh(String configUrl) {
        // Only queues the work. Fetch results arrive later through the task's error listeners or
        // ConfigHandler. If execute itself throws, each error listener is told synchronously
        // through onUpdateException.
        AdLogger.i(TAG, "refresh:" + configUrl);

        ConfigFetchTask task = new ConfigFetchTask(configUrl);

        try {
            WorkThreadManager.getInstance().getLowPriorityExecutor().execute(task);
        } catch (Throwable t) {
            if (errorListeners != null) {
                for (ConfigListener errorListener : errorListeners) {
                    errorListener.onUpdateException(t, "update AdConfig");
                }
            }
        }
    }

    @Override
    public Document getConfigDocument() {
        // Returns the field as it is, without calling loadDocument, so it is null until a getter
        // or a refresh has set it.
        return document;
    }

    /**
     * write config
     */
    protected boolean writeConfig(ConfigPackage pg, File file) {

        // Writes pg.data, the raw response bytes, and not pg.doc. The extra element added in
        // memory is therefore not in the cached file. Returns false for a null package or any
        // exception; the stream is closed either way.
        if (pg == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(pg.data);
            AdLogger.d(TAG, "write config to file success.");
            return true;
        } catch (Exception e) {
            AdLogger.e(TAG, "write config to file failed", e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return false;
    }

    @Override
    public void removeListener(ConfigChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private boolean checkDocument(Document doc) {
        // setConfig drops a package unless both the config expiredtime node and the server config
        // node give non-null text.
        String expiredtime = XmlPathUtils.selectText(doc, "/root/config/expiredtime");
        String adConfigUrl = XmlPathUtils.selectText(doc, "/root/server/config");
        if (expiredtime == null || adConfigUrl == null) {
            AdLogger.w(TAG, "checkDoc failed");
            return false;
        }
        return true;
    }

    /**
     * 读取boolean类型的值
     */
    @Override
    public boolean getBoolean(final String name, boolean defaultValue) {
        // The elapsed time for each lookup is measured with elapsedRealtime and logged in ms.
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        if (doc == null) {
            AdLogger.v(TAG, "getBoolean -> root is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        final String nodeText = XmlPathUtils.selectText(doc, resolvePath(name));
        if (TextUtils.isEmpty(nodeText)) {
            AdLogger.v(TAG, "getBoolean -> node is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        try {
            // parseBoolean is true only for "true" in any case, so "1" or "yes" gives false rather
            // than defaultValue.
            final boolean ret = Boolean.parseBoolean(nodeText);
            AdLogger.v(TAG, "getBoolean -> " + "name:" + name + " value:" + nodeText + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return ret;
        } catch (Throwable t) {
            AdLogger.v(TAG, "getBoolean failed, cannot parse value to int, name:" + name + " value:" + nodeText);
        }

        return defaultValue;
    }

    @Override
    public int getInt(final String name, int defaultValue) {
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        if (doc == null) {
            AdLogger.v(TAG, "getInt -> root is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        final String nodeText = XmlPathUtils.selectText(doc, resolvePath(name));
        if (TextUtils.isEmpty(nodeText)) {
            AdLogger.v(TAG, "getInt -> node is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        try {
            // Text such as "1.5" or "3000000000" (beyond int range) makes parseInt throw; that is
            // caught, and defaultValue is returned.
            final int ret = Integer.parseInt(nodeText);
            AdLogger.v(TAG, "getInt -> " + "name:" + name + " value:" + nodeText + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return ret;
        } catch (Throwable t) {
            AdLogger.v(TAG, "getInt failed, cannot parse value to int, name:" + name + " value:" + nodeText);
        }

        return defaultValue;
    }

    @Override
    public long getLong(final String name, long defaultValue) {
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        if (doc == null) {
            AdLogger.v(TAG, "getLong -> root is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        final String nodeText = XmlPathUtils.selectText(doc, resolvePath(name));
        if (TextUtils.isEmpty(nodeText)) {
            AdLogger.v(TAG, "getLong -> node is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        try {
            // Same path as getInt: decimals or values beyond long range fall back to defaultValue.
            final long ret = Long.parseLong(nodeText);
            AdLogger.v(TAG, "getLong -> " + "name:" + name + " value:" + nodeText + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return ret;
        } catch (Throwable t) {
            AdLogger.v(TAG, "getLong failed, cannot parse value to int, name:" + name + " value:" + nodeText);
        }

        return defaultValue;
    }

    @Override
    public double getDouble(final String name, double defaultValue) {
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        if (doc == null) {
            AdLogger.v(TAG, "getDouble -> root is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        final String nodeText = XmlPathUtils.selectText(doc, resolvePath(name));
        if (TextUtils.isEmpty(nodeText)) {
            AdLogger.v(TAG, "getDouble -> node is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        try {
            // parseDouble also accepts forms such as "1e3" (1000.0); text it cannot parse falls
            // back to defaultValue.
            final double ret = Double.parseDouble(nodeText);
            AdLogger.v(TAG, "getDouble -> " + "name:" + name + " value:" + nodeText + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return ret;
        } catch (Throwable t) {
            AdLogger.v(TAG, "getDouble failed, cannot parse value to int, name:" + name + " value:" + nodeText);
        }

        return defaultValue;
    }

    @Override
    public String getString(final String name, String defaultValue) {
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        if (doc == null) {
            AdLogger.v(TAG, "getString -> root is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        String nodeText = XmlPathUtils.selectText(doc, resolvePath(name));
        // An empty node is treated like a missing one, so this method cannot return "" unless
        // defaultValue is "".
        if (TextUtils.isEmpty(nodeText)) {
            AdLogger.v(TAG, "getString -> node is empty, return default." + " name:" + name + " defaultValue:"
                    + defaultValue + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return defaultValue;
        }

        AdLogger.i(TAG, "getString -> " + "name:" + name + " value:" + nodeText + " cost:"
                + (SystemClock.elapsedRealtime() - startTs) + "ms");
        return nodeText;
    }

    /**
     * The version id of the config XML in use.
     */
    @Override
    public String getSource() {
        return AdConfigStore.getInstance(context).getXmlVersionId();
    }

    @Override
    public String getConfigUrl() {
        return AdConfigStore.getInstance(context).getConfigUrl();
    }

    /**
     * 读取数组类型的值
     */
    @Override
    public ArrayList<String> getStringList(final String name) {
        final long startTs = SystemClock.elapsedRealtime();
        final Document doc = loadDocument();
        // Returns null, not an empty list, when no document could be made; otherwise it returns
        // the texts of all nodes matching the resolved path.
        if (doc == null) {
            AdLogger.i(TAG, "getStringList -> root is empty, return default." + " name:" + name + " cost:"
                    + (SystemClock.elapsedRealtime() - startTs) + "ms");
            return null;
        }

        ArrayList<String> arrayList = XmlPathUtils.selectTexts((Node) doc, resolvePath(name));
        AdLogger.i(TAG, "getStringList -> " + "name:" + name + " value:" + arrayList + " cost:"
                + (SystemClock.elapsedRealtime() - startTs) + "ms");
        return arrayList;
    }

    @Override
    public void addListener(ConfigChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Called by ConfigHandler on the main thread and skips checkDocument.
     */
    protected void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Set config and update to memory
     */
    private void setConfig(ConfigPackage pg) {
        AdLogger.d(TAG, "setConfig");

        if (pg == null || pg.doc == null) {
            AdLogger.w(TAG, "fail to write config: pg is null or pg.doc is null");
            return;
        }

        if (!checkDocument(pg.doc)) {
            AdLogger.w(TAG, "fail to write config: check doc failed");
            return;
        }

        final File configDir = getConfigDir();
        if (configDir == null) {
            AdLogger.w(TAG, "fail to write config: config dir is null");
            return;
        }

        // The temp file sits in the same directory as the cache file, so the rename swaps in a
        // fully written file.
        final File tmpFile = new File(configDir, new Random(currentTimeMillis()).nextInt() + ".tmp");
        if (!writeConfig(pg, tmpFile)) {
            AdLogger.w(TAG, "fail to write config to:" + tmpFile);
            return;
        }

        final File configFile = getConfigFile();
        if (configFile == null || !tmpFile.renameTo(configFile)) {
            AdLogger.w(TAG, "fail to rename config file to:" + configFile);
            return;
        }

        // These run only after the rename succeeded, so the stored version id and update time
        // describe the file now on disk.
        AdConfigStore.getInstance(context).setXmlVersionId(pg.xmlId);
        AdConfigStore.getInstance(context).setLastUpdateTime(pg.timestamp);
        AdConfig2.getInstance().saveToPrefs(pg.doc);
        // Sent as message 0 with the package as obj; ConfigHandler installs pg.doc and notifies
        // listeners on the main thread.
        handler.sendMessage(handler.obtainMessage(0, pg));
    }

    /**
     * Runs a single fetch of url on the executor thread, ending either in an async setConfig call
     * or in error-listener callbacks.
     */
    private class ConfigFetchTask implements Runnable {

        private String url;

        public ConfigFetchTask(String configurl) {
            url = configurl;
        }

        /**
         * Get the current time from the time align manager.
         */
        public static long currentTimeMillis() {
            // Stamps ConfigPackage.timestamp, which setConfig later stores as the last update
            // time.
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        private void applyConfig(ConfigPackage pg) {
            // Lets the lambda in run reach the outer setConfig.
            setConfig(pg);
        }

        @Override
        public void run() {
            Document document = null;
            // soid starts as "" so that failures before the response headers are read report an
            // empty soid to error listeners.
            String soid = "";
            InputStream is = null;
            HttpURLConnection urlConnection = null;
            ByteArrayOutputStream bos = null;
            ConnectionReporter connectionReporter = null;
            try {
                AdLogger.d(TAG, "configurl: " + this.url);
                urlConnection = AdInternetService.openConnection(this.url);
                // The reporter is told when the connection starts, when a response arrives, and
                // when it fails.
                connectionReporter = new ConnectionReporter(urlConnection);
                connectionReporter.onConnectStart();

                urlConnection.setInstanceFollowRedirects(true);
                // Both connect and read time out after 60 s; either timeout surfaces as a
                // SocketTimeoutException and error code 403.
                urlConnection.setConnectTimeout(60000);
                urlConnection.setReadTimeout(60000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);

                // Request body fields; sdktype "1" and get_type "sdkconfig" are fixed, and
                // JSONObject serializes the map into the JSON text.
                Map map = new HashMap();
                map.put("data", AdCoreUtils.getUserData(null));
                map.put("openudid", DeviceInfoUtil.getOpenUdid());
                map.put("appversion", DeviceInfoUtil.getAppVersion());
                map.put("pf", DeviceInfoUtil.getPlatform());
                map.put("chid", AdCoreSetting.getChid());
                map.put("sdktype", "1");
                map.put("get_type", "sdkconfig");
                JSONObject jsonObject = new JSONObject(map);
                DataOutputStream requestStream = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes sends only the low 8 bits of each char, so the body matches the JSON
                // text byte for byte only when that text is ASCII.
                requestStream.writeBytes(jsonObject.toString());
                urlConnection.connect();
                // Of these headers, soid and the two patch values go into the extra element, and
                // the xml version id goes into the package.
                soid = urlConnection.getHeaderField("soid");
                String XMLVersionId = urlConnection.getHeaderField("sdk-xml-id-version");
                String patchidVersion = urlConnection.getHeaderField("patchid-version");
                String patchMd5Check = urlConnection.getHeaderField("patch-md5check");

                is = urlConnection.getInputStream();
                connectionReporter.onResponseReceived();

                // Reads the whole body into memory in 4096-byte chunks, then decodes it as UTF-8
                // for hashing and parsing.
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;

                while ((len = is.read(buf, 0, buf.length)) != -1) {
                    bos.write(buf, 0, len);
                }
                byte[] data = bos.toByteArray();
                String configXml = new String(data, "UTF-8");
                try {
                    bos.close();
                } catch (Throwable e) {
                    AdLogger.w(TAG, "close outStream failed");
                }

                AdLogger.d(TAG, "config xml: " + configXml);
                // The MD5 of the decoded text is compared, ignoring case, with the sdk-xml-check
                // header. If the header is missing, equalsIgnoreCase(null) is false and the
                // mismatch path reports 401. Debug logging mode skips this check.
                String strMD5 = AdCoreUtils.toMd5(configXml);
                String sdkxmlCheck = urlConnection.getHeaderField("sdk-xml-check");

                if (AdLogger.isDebug() || strMD5.equalsIgnoreCase(sdkxmlCheck)) {
                    is = AdCoreUtils.string2InputStreamUtf(configXml);
                    // The checked text is turned back into a UTF-8 stream and parsed; document
                    // stays null if that helper returns null.
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    if (is != null) {
                        AdLogger.d(TAG, "get config xml succeed.");
                        document = dBuilder.parse(is);
                    }

                    // Appends an extra element to the root with a child for each non-null header:
                    // soid, patchIdVersion, patchMd5Check. With no headers it appends an empty
                    // extra. Getters reach these through resolvePath, as in getString("soid",
                    // null).
                    if (document != null) {
                        Element root = document.getDocumentElement();
                        Element extra = document.createElement("extra");
                        if (soid != null) {
                            Element soidElement = document.createElement("soid");
                            soidElement.appendChild(document.createTextNode(soid));
                            extra.appendChild(soidElement);
                        }
                        if (patchidVersion != null) {
                            Element soidElement = document.createElement("patchIdVersion");
                            soidElement.appendChild(document.createTextNode(patchidVersion));
                            extra.appendChild(soidElement);
                        }
                        if (patchMd5Check != null) {
                            Element soidElement = document.createElement("patchMd5Check");
                            soidElement.appendChild(document.createTextNode(patchMd5Check));
                            extra.appendChild(soidElement);
                        }
                        root.appendChild(extra);

                    }

                    // Carries the parsed doc for memory, the raw bytes for disk, the version id
                    // and the fetch time. A package with a null doc is still sent on, and
                    // setConfig rejects it.
                    final ConfigPackage configPackage = new ConfigPackage();
                    configPackage.doc = document;
                    configPackage.data = data;
                    configPackage.xmlId = XMLVersionId;
                    configPackage.timestamp = currentTimeMillis();

                    // setConfig runs on a daemon thread. Its failures are only logged, not sent to
                    // errorListeners.
                    AdTaskMgr.runOnDaemonThread(() -> applyConfig(configPackage));
                } else {
                    // 401 means the MD5 check failed; the response is discarded and nothing is
                    // written.
                    if (errorListeners != null) {
                        for (ConfigListener listener : errorListeners) {
                            if (listener != null) {
                                listener.onUpdateError(soid, 401);
                            }
                        }
                    }
                    AdLogger.w(TAG, "refresh failed:md5 does not match.");
                }
            } catch (SocketTimeoutException e) {
                // 403 means a connect or read timeout.
                if (errorListeners != null) {
                    for (ConfigListener listener : errorListeners) {
                        if (listener != null) {
                            listener.onUpdateError(soid, 403);
                        }
                    }
                }
                AdLogger.w(TAG, "refresh failed:timeout for read config file from server.");
                Utils.reportUrlConnectException(urlConnection, e, this.url);
                if (connectionReporter != null) {
                    connectionReporter.onConnectFailed(e);
                }
            } catch (Throwable e) {
                // 402 covers every other failure, including I/O errors, parse errors and a missing
                // response stream.
                if (errorListeners != null) {
                    for (ConfigListener listener : errorListeners) {
                        if (listener != null) {
                            listener.onUpdateError(soid, 402);
                        }
                    }
                }
                AdLogger.e(TAG, "refresh failed:parse xml document failed.", e);
                Utils.reportUrlConnectException(urlConnection, e, this.url);
                if (connectionReporter != null) {
                    connectionReporter.onConnectFailed(e);
                }
            } finally {
                // Closes whatever stream is held and disconnects on success and on failure alike.
                IoUtils.closeQuietly((Closeable) is);
                IoUtils.disconnectCaptureError(urlConnection);
            }

        }
    }

    /**
     * A plain holder passed from the fetch task to setConfig and then, as Message.obj, to
     * ConfigHandler.
     */
    protected final class ConfigPackage {

        Document doc;
        byte[] data;
        String xmlId;
        long timestamp;
    }

}
