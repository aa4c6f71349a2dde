/*
 * Serves typed configuration values from a flat map built from the XML config document, instead of
 * walking the document on each read. The document is loaded on a daemon thread and parsed into a
 * map from slash-joined element paths to leaf text. That map is stored in cachedConfig together
 * with the document's hash. Each typed getter converts a value on first read and caches the
 * result; until a map exists, the getters defer to the superclass. When the opt-read toggle is on,
 * each map read is rechecked against the superclass on a daemon thread and differences are
 * reported; when it is off, each map read drops the held document instead.
 */
package com.tencent.adcore.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.report.SplashReporter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OptConfigService extends AdConfigManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile OptConfigService instance;
    /**
     * Read once in the constructor, so later changes to the toggle do not affect this instance.
     */
    private final boolean optReadEnabled;
    /**
     * Holds the map and the hash of the document it came from in one volatile reference, so
     * readers always see a matching pair. The map is null when the document has no root element.
     */
    private volatile Pair<Map<String, ConfigValue>, Integer> cachedConfig;

    /**
     * Holds a leaf's raw text and its lazily converted value. realValue is filled once under this
     * object's lock and then shared by every reader of that key.
     */
    static class ConfigValue {

        private final String stringValue;
        private volatile Object realValue;

        public ConfigValue(String stringValue, Object realValue) {
            this.stringValue = stringValue;
            this.realValue = realValue;
        }

        @Override
        public String toString() {
            return "ConfigValue{" +
                    "stringValue='" + stringValue + '\'' +
                    ", realValue=" + realValue +
                    '}';
        }
    }

    public OptConfigService() {
        super(AdCoreUtils.CONTEXT);
        optReadEnabled = AdToggle.getInstance().isOptReadConfigReportEnabled();
        // Loading runs off the calling thread, so reads right after construction find cachedConfig
        // null and go through the superclass.
        AdTaskMgr.runOnDaemonThread(this::loadDocument);
    }

    /**
     * Double-checked on the volatile field; the first call also starts the background load.
     */
    public static OptConfigService getInstance() {
        if (instance == null) {
            synchronized (OptConfigService.class) {
                if (instance == null) {
                    instance = new OptConfigService();
                }
            }
        }
        return instance;
    }

    private void scheduleParse(Document newDocument) {
        if (newDocument == null) return;
        // The map is built later on a daemon thread, so loadDocument returns without waiting for
        // the parse.
        AdTaskMgr.runOnDaemonThread(() -> applyDocument(newDocument));
    }

    private void applyDocument(Document newDocument) {
        parseDocument(newDocument);
    }

    private void resetDocument() {
        // The next loadDocument call then reads the file again and schedules a fresh parse.
        document = null;
    }

    /**
     * Goes through loadDocument, which reloads the file if the document was reset; returns 0 when
     * nothing could be loaded.
     */
    private int getDocumentHash() {
        Document doc = loadDocument();
        return doc != null ? doc.hashCode() : 0;
    }

    private void parseDocument(Document newDocument) {
        Map<String, ConfigValue> map = checkDocument(newDocument);
        // The hash kept with the map lets reportMismatch tell whether the map still belongs to the
        // current document.
        int hash = newDocument.hashCode();
        cachedConfig = new Pair<>(map, hash);
    }

    @Override
    protected void setDocument(Document newDocument) {
        // Runs on a daemon thread: the map is rebuilt first, and only then is the document handed
        // to the superclass.
        AdTaskMgr.runOnDaemonThread(() -> refreshDocument(newDocument));
    }

    @Override
    protected Document loadDocument() {
        if (document == null) {
            synchronized (this) {
                if (document == null) {
                    Document localDocument = readConfigFromFile();

                    // When no file is read, an empty document is built instead. It has no root
                    // element, so checkDocument returns null and the getters keep using the
                    // superclass.
                    if (localDocument == null) {
                        try {
                            localDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                        } catch (Throwable e) {
                            AdLogger.error("AdCoreOptConfigService", "create empty document failed", e);
                        }
                    }

                    document = localDocument;
                    scheduleParse(localDocument);
                }
            }
        }

        return document;
    }

    @Override
    public int getInt(String key, int defValue) {
        // Copied to a local so the map and its hash come from one snapshot, even if a reparse
        // replaces cachedConfig in the meantime.
        Pair<Map<String, ConfigValue>, Integer> tempConfig = cachedConfig;
        if (tempConfig != null && tempConfig.first != null) {
            int res = getIntFromMap(key, defValue, tempConfig.first);
            if (optReadEnabled) {
                // The recheck reads through the superclass off the calling thread and receives
                // this snapshot, so its hash goes into any report.
                AdTaskMgr.runOnDaemonThread(() -> reportIntMismatch(key, defValue, res, tempConfig));
            } else {
                resetDocument();
            }
            return res;
        }

        // Used when there is no map yet, or the document had no root element.
        return super.getInt(key, defValue);
    }

    private void reportIntMismatch(String configKey, int defValue, int result, Pair<Map<String, ConfigValue>, Integer> tempConfig) {
        int parseInt = super.getInt(configKey, defValue);
        if (parseInt != result) {
            reportMismatch(configKey, result, parseInt, tempConfig.second);
        }
    }

    /**
     * Looks the key up, converts the raw text once, and returns defValue when the key is absent or
     * does not parse. For example, "42" gives 42, while "abc" logs the exception, leaves realValue
     * null and returns defValue, so the parse is tried again on the next read.
     */
    private int getIntFromMap(String configKey, int defValue, Map<String, ConfigValue> configMap) {
        int result = defValue;
        Integer realVal = null;
        final ConfigValue configValue = getConfigValue(configKey, configMap);
        if (configValue != null) {
            realVal = getIntegerValue(configValue);
            if (realVal == null) {
                // Checked again under the value's own lock so that concurrent readers parse it
                // only once.
                synchronized (configValue) {
                    if (configValue.realValue == null) {
                        try {
                            configValue.realValue = Integer.parseInt(configValue.stringValue);
                        } catch (Exception e) {
                            AdLogger.error("AdCoreOptConfigService", "parseInt", e);
                        }
                    }
                }
                realVal = getIntegerValue(configValue);
            }
        }
        if (realVal != null) {
            result = realVal;
        }
        return result;
    }

    private Integer getIntegerValue(ConfigValue configValue) {
        Integer result = null;
        if (configValue.realValue != null) {
            try {
                // realValue keeps the type chosen by the first getter that filled it. After
                // getLong stores a Long for "5", a later getInt fails this cast, reports a parse
                // error and returns defValue.
                result = (Integer) configValue.realValue;
            } catch (Exception e) {
                AdLogger.error("AdCoreOptConfigService", "getRealIntegerValue", e);
                reportParseError("Integer", configValue.realValue);
            }
        }
        return result;
    }

    @Override
    public long getLong(String key, long defValue) {
        Pair<Map<String, ConfigValue>, Integer> tempConfig = cachedConfig;
        if (tempConfig != null && tempConfig.first != null) {
            long res = getLongFromMap(key, defValue, tempConfig.first);
            if (optReadEnabled) {
                AdTaskMgr.runOnDaemonThread(() -> reportLongMismatch(key, defValue, res, tempConfig));
            } else {
                resetDocument();
            }
            return res;
        }
        return super.getLong(key, defValue);
    }

    private void reportLongMismatch(String configKey, long defValue, long result, Pair<Map<String, ConfigValue>, Integer> tempConfig) {
        long l = super.getLong(configKey, defValue);
        if (l != result) {
            reportMismatch(configKey, result, l, tempConfig.second);
        }
    }

    /**
     * Same flow as getIntFromMap, but using Long.parseLong.
     */
    private long getLongFromMap(String key, long defValue, Map<String, ConfigValue> configMap) {
        long result = defValue;
        Long realValue = null;
        final ConfigValue configValue = getConfigValue(key, configMap);
        if (configValue != null) {
            realValue = getLongValue(configValue);
            if (realValue == null) {
                synchronized (configValue) {
                    if (configValue.realValue == null) {
                        try {
                            configValue.realValue = Long.parseLong(configValue.stringValue);
                        } catch (Exception e) {
                            AdLogger.error("AdCoreOptConfigService", "parseLong", e);
                        }
                    }
                }
                realValue = getLongValue(configValue);
            }
        }
        if (realValue != null) {
            result = realValue;
        }
        return result;
    }

    private Long getLongValue(ConfigValue configValue) {
        Long result = null;
        if (configValue.realValue != null) {
            try {
                result = (Long) configValue.realValue;
            } catch (Exception e) {
                AdLogger.error("AdCoreOptConfigService", "getLongRealValue", e);
                reportParseError("Long", configValue.realValue);
            }
        }
        return result;
    }

    @Override
    public double getDouble(String key, double defValue) {
        Pair<Map<String, ConfigValue>, Integer> tempConfig = cachedConfig;
        if (tempConfig != null && tempConfig.first != null) {
            double res = getDoubleFromMap(key, defValue, tempConfig.first);
            if (optReadEnabled) {
                AdTaskMgr.runOnDaemonThread(() -> reportDoubleMismatch(key, defValue, res, tempConfig));
            } else {
                resetDocument();
            }
            return res;
        }
        return super.getDouble(key, defValue);
    }

    private void reportDoubleMismatch(String configKey, double defValue, double result, Pair<Map<String, ConfigValue>, Integer> tempConfig) {
        double d = super.getDouble(configKey, defValue);
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(d, result) != 0) {
            reportMismatch(configKey, result, d, tempConfig.second);
        }
    }

    private double getDoubleFromMap(String key, double defValue, Map<String, ConfigValue> configMap) {
        double result = defValue;
        Double realValue = null;

        final ConfigValue configValue = getConfigValue(key, configMap);
        if (configValue != null) {
            realValue = getDoubleValue(configValue);
            if (realValue == null) {
                synchronized (configValue) {
                    if (configValue.realValue == null) {
                        try {
                            configValue.realValue = Double.parseDouble(configValue.stringValue);
                        } catch (Exception e) {
                            AdLogger.error("AdCoreOptConfigService", "parseDouble", e);
                        }
                    }
                }
                realValue = getDoubleValue(configValue);
            }
        }
        if (realValue != null) {
            result = realValue;
        }
        return result;
    }

    private Double getDoubleValue(ConfigValue configValue) {
        Double result = null;
        if (configValue.realValue != null) {
            try {
                result = (Double) configValue.realValue;
            } catch (Exception e) {
                AdLogger.error("AdCoreOptConfigService", "getRealDoubleValue", e);
                reportParseError("Double", configValue.realValue);
            }
        }

        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Pair<Map<String, ConfigValue>, Integer> tempConfig = cachedConfig;
        if (tempConfig != null && tempConfig.first != null) {
            boolean res = getBooleanFromMap(key, defValue, tempConfig.first);
            if (optReadEnabled) {
                AdTaskMgr.runOnDaemonThread(() -> reportBooleanMismatch(key, defValue, res, tempConfig));
            } else {
                resetDocument();
            }
            return res;
        }
        return super.getBoolean(key, defValue);
    }

    private void reportBooleanMismatch(String configKey, boolean defValue, boolean result, Pair<Map<String, ConfigValue>, Integer> tempConfig) {
        boolean b = super.getBoolean(configKey, defValue);
        if (b != result) {
            reportMismatch(configKey, result, b, tempConfig.second);
        }
    }

    private boolean getBooleanFromMap(String key, boolean defValue, Map<String, ConfigValue> configMap) {
        boolean result = defValue;
        Boolean realVal = null;
        final ConfigValue configValue = getConfigValue(key, configMap);

        if (configValue != null) {
            realVal = getRealBooleanValue(configValue);
            if (realVal == null) {
                synchronized (configValue) {
                    if (configValue.realValue == null) {
                        try {
                            // Boolean.parseBoolean does not throw: only "true", in any letter
                            // case, gives true. So "1" or "yes" are stored as false rather than
                            // leading to defValue.
                            configValue.realValue = Boolean.parseBoolean(configValue.stringValue);
                        } catch (Exception e) {
                            AdLogger.error("AdCoreOptConfigService", "parseBoolean", e);
                        }
                    }
                }
                realVal = getRealBooleanValue(configValue);
            }
        }
        if (realVal != null) {
            result = realVal;
        }

        return result;
    }

    private Boolean getRealBooleanValue(ConfigValue configValue) {
        Boolean result = null;
        if (configValue.realValue != null) {
            try {
                result = (Boolean) configValue.realValue;
            } catch (Exception e) {
                AdLogger.error("AdCoreOptConfigService", "getRealBooleanValue", e);
                reportParseError("Boolean", configValue.realValue);
            }
        }

        return result;
    }

    @Override
    public String getString(String key, String defValue) {
        Pair<Map<String, ConfigValue>, Integer> tempConfig = cachedConfig;
        if (tempConfig != null && tempConfig.first != null) {
            String res = getStringFromMap(key, defValue, tempConfig.first);
            if (optReadEnabled) {
                AdTaskMgr.runOnDaemonThread(() -> reportStringMismatch(key, defValue, res, tempConfig));
            } else {
                resetDocument();
            }
            return res;
        }
        return super.getString(key, defValue);
    }

    private void reportStringMismatch(String configKey, String defValue, String result, Pair<Map<String, ConfigValue>, Integer> tempConfig) {
        String s = super.getString(configKey, defValue);
        // TextUtils.equals is null-safe, so a null on either side compares without throwing.
        if (!TextUtils.equals(s, result)) {
            reportMismatch(configKey, result, s, tempConfig.second);
        }
    }

    private String getStringFromMap(String key, String defValue, Map<String, ConfigValue> configValueMap) {
        String result = defValue;
        String realVal = null;
        final ConfigValue configValue = getConfigValue(key, configValueMap);
        if (configValue != null) {
            realVal = getStringInternal(configValue);
            if (realVal == null) {
                synchronized (configValue) {
                    if (configValue.realValue == null) {
                        // Strings need no conversion, so the raw text itself becomes the real
                        // value.
                        configValue.realValue = configValue.stringValue;
                    }
                }
                realVal = getStringInternal(configValue);
            }
        }
        if (realVal != null) {
            result = realVal;
        }
        return result;
    }

    private String getStringInternal(ConfigValue configValue) {
        String result = null;
        if (configValue.realValue != null) {
            try {
                result = (String) configValue.realValue;
            } catch (Exception e) {
                AdLogger.error("AdCoreOptConfigService", "getStringInternal", e);
                reportParseError("String", configValue.realValue);
            }
        }
        return result;
    }

    private ConfigValue getConfigValue(String configKey, Map<String, ConfigValue> configMap) {
        ConfigValue result = null;
        try {
            // resolvePath turns the caller's key into the path form used for map keys. Any
            // exception is logged and treated as a missing key.
            String realPath = resolvePath(configKey);
            if (configMap != null) {
                result = configMap.get(realPath);
            }
        } catch (Exception e) {
            AdLogger.error("AdCoreOptConfigService", "getValueFromConfigMap, key:" + configKey, e);
        }
        return result;
    }

    private void refreshDocument(Document newDocument) {
        parseDocument(newDocument);
        super.setDocument(newDocument);
    }


    /**
     * Reports the superclass value, the map value and the key. The last field is "true" or
     * "false", depending on whether the map's stored hash equals the hash of the document
     * loadDocument returns now.
     */
    private void reportMismatch(String key, Object result, Object compatResult, int i) {
        SplashReporter.getInstance2().fillDp3(32001,
                new String[]{"displayid", "oid", "custom", "errortype"},
                new String[]{String.valueOf(compatResult),
                        String.valueOf(result),
                        String.valueOf(key),
                        String.valueOf(i == getDocumentHash())});
    }

    private void reportParseError(String errorType, Object realValue) {
        SplashReporter.getInstance2().fillDp3(32002,
                new String[]{"errortype", "custom"},
                new String[]{errorType, String.valueOf(realValue)});
    }

    /**
     * Flattens the document into a map. Paths start with "/" plus the root name, so
     * <root><a><b>5</b></a></root> yields the key "/root/a/b" with raw text "5". Returns null when
     * there is no document or no root element.
     */
    public Map<String, ConfigValue> checkDocument(Document newDocument) {
        if (newDocument == null) {
            return null;
        }

        Element root = newDocument.getDocumentElement();
        if (root == null) {
            return null;
        }

        Map<String, ConfigValue> map = new HashMap<>();
        StringBuilder initial = new StringBuilder();
        initial.append("/").append(root.getNodeName());
        collectConfigValues(root, initial, map);
        return map;
    }

    /**
     * A node is a leaf when its only child is a text or CDATA node. Otherwise only its element
     * children are visited, so text mixed with elements is ignored and an element with no children
     * adds nothing.
     */
    public void collectConfigValues(Node node, StringBuilder configKey, Map<String, ConfigValue> map) {
        if (node == null
                || TextUtils.isEmpty(configKey)
                || map == null) {
            AdLogger.warn("AdCoreOptConfigService", "invalid params");
            return;
        }

        NodeList childNodes = node.getChildNodes();
        if (childNodes == null || childNodes.getLength() == 0) {
            return;
        }

        // Whitespace between tags counts as child nodes, so a pretty-printed parent has several
        // children and goes to the loop. <a><b>1</b></a> has one element child and also falls
        // through to the loop.
        if (childNodes.getLength() == 1) {
            Node item = childNodes.item(0);
            if (item == null) {
                return;
            }

            if (item.getNodeType() == Node.TEXT_NODE || item.getNodeType() == Node.CDATA_SECTION_NODE) {
                String nodeValue = item.getNodeValue();
                if (!TextUtils.isEmpty(nodeValue)) {
                    String configKeyStr = configKey.toString();
                    // A text leaf at this path is left out of the map, so map reads of it return
                    // defValue.
                    if ("/root/controller/strategyRules".equals(configKeyStr)) {
                        // FIXME hard code
                        return;
                    }

                    ConfigValue configValue = new ConfigValue(nodeValue, null);
                    // Sibling elements with the same name share a path, and the later one
                    // overwrites the earlier.
                    map.put(configKeyStr, configValue);
                    AdLogger.info("AdCoreOptConfigService", "configKey:" + configKey + ", nodeValue:" + nodeValue);
                } else {
                    AdLogger.warn("AdCoreOptConfigService", "configKey:" + configKey + ", nodeValue is empty");
                }
                return;
            }
        }

        for (int i = 0; i < childNodes.getLength(); i++) {
            final Node item = childNodes.item(i);

            if (item == null || item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Each child gets its own copy of the path, so siblings do not extend each other's
            // prefix.
            final StringBuilder path = new StringBuilder(configKey);
            path.append("/").append(item.getNodeName());
            collectConfigValues(item, path, map);
        }
    }
}
