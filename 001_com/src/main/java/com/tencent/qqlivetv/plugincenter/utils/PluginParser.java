/*
 * Builds PluginItem, PluginInfo and PluginConfig objects from three JSON shapes, and from an XML
 * config read from app assets or from an entry inside a plugin zip. JSON fields are read with opt
 * getters, so a missing key yields an empty string, zero or false instead of an error. Top-level
 * input that does not parse yields an empty map or null. The remote list fills only latestInfo,
 * the local list fills only defaultInfo with 32/64-bit links, and a single item fills both from
 * its "default" and "data" objects. readPluginXml is the shared pull parser behind both XML
 * readers.
 */
package com.tencent.qqlivetv.plugincenter.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.plugincenter.data.PluginConfig;
import com.tencent.qqlivetv.plugincenter.data.PluginDepend;
import com.tencent.qqlivetv.plugincenter.data.PluginFile;
import com.tencent.qqlivetv.plugincenter.data.PluginInfo;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser json data to object
 */
public class PluginParser {
    private static final String TAG = "PluginParser";

    // 从assets读取默认插件的xml配置
    public static PluginItem appendDefaultPluginConfig(PluginItem item) {
        // The same item is returned in every case; when an XML config loads, it is written into
        // item.defaultInfo.pluginConfig in place.
        if (item == null) {
            return item;
        }

        if (item.defaultInfo == null) {
            return item;
        }


        if (TextUtils.isEmpty(item.defaultInfo.pluginDir)) {
            return item;
        }

        // For example, pluginDir "plugins" and pluginName "foo" give the asset path
        // "plugins/foo.xml".
        String assetPath = item.defaultInfo.pluginDir + File.separator + item.pluginName + ".xml";
        // Checking existence first lets a plugin without an XML config return quietly, without the
        // exception log below.
        boolean isAssetExists = PluginUtils.isAssetFileExists(ApplicationConfig.getAppContext(), assetPath);
        if (!isAssetExists) {
            return item;
        }
        InputStream is = null;

        try {
            is = ApplicationConfig.getAppContext().getAssets().open(assetPath);
            // A null or partly filled result from readPluginXml is stored as is; if opening the
            // asset throws, the existing config is left untouched.
            item.defaultInfo.pluginConfig = readPluginXml(is);
        } catch (Exception e) {
            TvLog.e(TAG, "readDefaultPluginXml: " + item.pluginName + " Exception = " + e);
        } finally {
            // The stream is closed on every path once it was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TVCommonLog.e("PluginParser", "readDefaultPluginXml exception " + e);
                }
            }
        }

        return item;
    }

    /**
     * Expects an object whose "data" member maps plugin names to objects, for example
     * {"data":{"foo":{"download_link":"…","md5":"…","version_code":3}}} gives item foo whose
     * latestInfo has version 3.
     */
    public static ConcurrentHashMap<String, PluginItem> parseRemotePluginList(String data) {
        ConcurrentHashMap<String, PluginItem> plugins = new ConcurrentHashMap<>();
        if (TextUtils.isEmpty(data)) {
            return plugins;
        }
        JSONObject jsonObject = null;
        try {
            // A parse failure or a non-object "data" leaves jsonObject null, which returns the
            // empty map.
            jsonObject = new JSONObject(data).optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return plugins;
        }

        TvLog.i(TAG, "requestRemotePlugins " + jsonObject.toString());
        for (Iterator<String> key = jsonObject.keys(); key.hasNext(); ) {
            String name = key.next();
            // Entries whose value is not a JSON object are skipped.
            JSONObject jsonSinglePlugin = jsonObject.optJSONObject(name);
            if (jsonSinglePlugin == null) {
                continue;
            }

            PluginItem pluginItem = new PluginItem();
            // Here the plugin name is the JSON key itself, not an inner field.
            pluginItem.pluginName = name;
            PluginInfo pluginRemoteInfo = new PluginInfo();
            pluginRemoteInfo.pluginName = name;
            // The link is stored as given, without the domain rewrite used in parserPluginInfo.
            pluginRemoteInfo.link = jsonSinglePlugin.optString("download_link");
            pluginRemoteInfo.patchMd5 = jsonSinglePlugin.optString("md5");
            pluginRemoteInfo.versionCode = jsonSinglePlugin.optInt("version_code");
            pluginItem.latestInfo = pluginRemoteInfo;
            plugins.put(name, pluginItem);
        }

        return plugins;
    }

    private static PluginConfig parserPluginConfig(JSONObject defaultJson) {
        if (defaultJson == null) {
            return null;
        }

        PluginConfig pluginConfig = new PluginConfig();
        pluginConfig.name = defaultJson.optString("name");
        pluginConfig.versionCode = defaultJson.optInt("version_code");
        pluginConfig.versionName = defaultJson.optString("version_name");
        pluginConfig.hostMinVersion = defaultJson.optInt("host_min_version");
        pluginConfig.hostMaxVersion = defaultJson.optInt("host_max_version");
        pluginConfig.type = defaultJson.optInt("type");
        // A missing plugin_depend array leaves pluginDependList null rather than empty.
        pluginConfig.pluginDependList = parserPluginDepends(defaultJson.optJSONArray("plugin_depend"));

        // pluginFiles stays unset when plugin_files is absent; array elements that are not objects
        // are skipped.
        JSONArray files = defaultJson.optJSONArray("plugin_files");
        if (files != null) {
            pluginConfig.pluginFiles = new ArrayList<>();
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.optJSONObject(i);
                if (f != null) {
                    PluginFile pluginFile = new PluginFile();
                    pluginFile.fileName = f.optString("file_name");
                    pluginFile.fileMD5 = f.optString("file_md5");
                    pluginConfig.pluginFiles.add(pluginFile);
                }
            }
        }

        return pluginConfig;
    }

    private static List<PluginDepend> parserPluginDepends(JSONArray array) {
        if (array == null) {
            return null;
        }

        // An array with no object elements yields an empty list, unlike the null returned for a
        // missing array.
        List<PluginDepend> pluginDepends = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    PluginDepend pluginDepend = new PluginDepend();
                    pluginDepend.name = jsonObject.optString("name");
                    pluginDepend.version = jsonObject.optInt("version");
                    pluginDepend.hostMinVersion = jsonObject.optInt("host_min_version");
                    pluginDepend.hostMaxVersion = jsonObject.optInt("host_max_version");
                    pluginDepends.add(pluginDepend);
                } catch (Exception e) {
                    TvLog.e(TAG, "parserPluginDepends  Exception" + e.getMessage());
                }
            }
        }

        return pluginDepends;
    }

    private static PluginInfo parserPluginInfo(JSONObject pluginJson) {
        if (pluginJson == null) {
            return null;
        }

        // pluginInfo is created before its fields are filled, so an exception partway returns a
        // partly filled object rather than null.
        PluginInfo pluginInfo = null;

        try {
            pluginInfo = new PluginInfo();
            pluginInfo.pluginName = pluginJson.optString("name");
            pluginInfo.packageName = pluginJson.optString("package_name");
            //新的插件版本用 version_code字段描述
            pluginInfo.versionCode = pluginJson.optInt("version_code");
            //版本老的版本,用app_version_code描述plugin_version_code
            if (pluginInfo.versionCode == 0) {
                pluginInfo.versionCode = pluginJson.optInt("app_version_code");
            }

            // The stored link has its server domain rewritten by DomainHelper.
            pluginInfo.link = DomainHelper.replaceServerUrlDomain(pluginJson.optString("download_link"));
            pluginInfo.patchMd5 = pluginJson.optString("md5");
            pluginInfo.pluginDir = pluginJson.optString("plugin_dir");
            pluginInfo.lastLoadError = pluginJson.optBoolean("last_load_error");
            pluginInfo.recordErrorLoad = pluginJson.optInt("record_error_load");
            // A missing "config" object gives a null pluginConfig.
            pluginInfo.pluginConfig = parserPluginConfig(pluginJson.optJSONObject("config"));
            pluginInfo.abiType = pluginJson.optString("abi_type");
        } catch (Exception e) {
            TvLog.e(TAG, "parserPluginInfo  Exception" + e.getMessage());
        }

        return pluginInfo;
    }

    /**
     * Reads one plugin entry; returns null for empty or unparseable input.
     */
    public static PluginItem parserPluginItem(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            TvLog.e(TAG, "parserPluginItem  Exception" + e.getMessage());
        }

        if (jsonObject == null) {
            return null;
        }

        PluginItem pluginItem = new PluginItem();
        pluginItem.pluginName = jsonObject.optString("name");
        pluginItem.defaultFileName = jsonObject.optString("file_name");
        pluginItem.priority = jsonObject.optInt("priority");
        pluginItem.type = jsonObject.optInt("type");
        pluginItem.hostVersionCode = jsonObject.optInt("host_version_code");
        pluginItem.isNeedRollback = jsonObject.optBoolean("need_rollback");
        pluginItem.lastLoadHostVersion = jsonObject.optInt("last_load_host_version");
        // Both infos share the same parser, and either one is null when its key is missing or not
        // an object.
        pluginItem.defaultInfo = parserPluginInfo(jsonObject.optJSONObject("default"));
        pluginItem.latestInfo = parserPluginInfo(jsonObject.optJSONObject("data"));
        return pluginItem;
    }


    /**
     * Map keys are the outer JSON keys, while pluginName comes from the inner "name" field, so an
     * entry without "name" is stored under its key with an empty pluginName.
     */
    public static Map<String, PluginItem> parserPluginList(String data) {
        Map<String, PluginItem> plugins = new ConcurrentHashMap<>();
        if (TextUtils.isEmpty(data)) {
            return plugins;
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            TvLog.e(TAG, "parserPluginList error:" + e.getMessage());
        }

        if (jsonObject == null) {
            return plugins;
        }

        for (Iterator<String> key = jsonObject.keys(); key.hasNext(); ) {
            String name = key.next();
            JSONObject jsonSinglePlugin = jsonObject.optJSONObject(name);
            if (jsonSinglePlugin == null) {
                continue;
            }

            PluginItem pluginItem = new PluginItem();
            pluginItem.pluginName = jsonSinglePlugin.optString("name");
            pluginItem.defaultFileName = jsonSinglePlugin.optString("file_name");
            pluginItem.priority = jsonSinglePlugin.optInt("priority");
            pluginItem.type = jsonSinglePlugin.optInt("type");
            // Items without a "default" object are still added, with defaultInfo left null.
            JSONObject jsonPluginDefault = jsonSinglePlugin.optJSONObject("default");
            if (jsonPluginDefault != null) {
                PluginInfo defaultInfo = new PluginInfo();
                defaultInfo.pluginDir = jsonPluginDefault.optString("plugin_dir");
                defaultInfo.packageName = jsonPluginDefault.optString("package_name");
                defaultInfo.versionCode = jsonPluginDefault.optInt("version_code");
                // Both the 32-bit and 64-bit links have their domains rewritten; the md5 values
                // are stored unchanged.
                defaultInfo.set32BitLink(DomainHelper.replaceServerUrlDomain(jsonPluginDefault.optString("download_link_32")));
                defaultInfo.set32BitMd5(jsonPluginDefault.optString("md5_32"));
                defaultInfo.set64BitLink(DomainHelper.replaceServerUrlDomain(jsonPluginDefault.optString("download_link_64")));
                defaultInfo.set64BitMd5(jsonPluginDefault.optString("md5_64"));
                // Called only after all four link and md5 values are set.
                defaultInfo.prepareData();
                pluginItem.defaultInfo = defaultInfo;
            }
            plugins.put(name, pluginItem);
        }

        return plugins;
    }

    // read zipfile
    public static PluginConfig readConfigFromZip(File pluginFile, String pluginName) {
        // Returns null for a null or missing file, an empty name, a missing entry or any read
        // failure.
        if (pluginFile == null) {
            return null;
        }

        if (!pluginFile.exists()) {
            return null;
        }

        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        ZipFile zipFile = null;
        InputStream is = null;
        PluginConfig cfg = null;

        try {
            zipFile = new ZipFile(pluginFile);
            // pluginName is used as the full entry path inside the archive, so the entry must sit
            // at exactly that path.
            ZipEntry ze = zipFile.getEntry(pluginName);
            if (ze != null) {
                is = zipFile.getInputStream(ze);
                if (is != null) {
                    // inputstream为UTF8
                    cfg = readPluginXml(is);
                }
            }
        } catch (Exception e) {
            TvLog.e(TAG, "readConfigFromZip Exception " + e.getMessage());
        } finally {
            // The entry stream is closed before the zip file that owns it.
            PluginUtils.closeIO(is);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cfg;
    }

    /**
     * Returns the config created at document start, even if parsing stops early; an exception such
     * as non-numeric text in a numeric tag is logged and the fields filled before it are kept.
     */
    private static PluginConfig readPluginXml(InputStream is) {
        PluginConfig cfg = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The config exists only once START_DOCUMENT is seen, so tags are ignored
                        // until then.
                        cfg = new PluginConfig();
                        break;
                    case XmlPullParser.START_TAG:
                        if (cfg != null) {
                            String name = xmlPullParser.getName();
                            // Tag names match case-insensitively; unrecognised tags are passed
                            // over by the outer loop.
                            if (name.equalsIgnoreCase("patch_ver")) {
                                // nextText leaves the parser on this tag's end tag, and next() at
                                // the loop bottom moves past it.
                                cfg.versionCode = Integer.parseInt(xmlPullParser.nextText());
                            } else if (name.equalsIgnoreCase("patch_ver_name")) {
                                cfg.versionName = xmlPullParser.nextText();
                            } else if (name.equalsIgnoreCase("patch_name")) {
                                cfg.name = xmlPullParser.nextText();
                            } else if (name.equalsIgnoreCase("type")) {
                                cfg.type = Integer.parseInt(xmlPullParser.nextText());
                            } else if (name.equalsIgnoreCase("host_info")) {
                                // Expects host_info to contain only host elements, each holding
                                // name, min_ver and max_ver children; any other child makes
                                // require throw, which ends parsing.
                                List<PluginDepend> pluginDepends = new ArrayList<PluginDepend>();
                                while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                                    PluginDepend pluginDepend = new PluginDepend();
                                    xmlPullParser.require(XmlPullParser.START_TAG, null, "host");
                                    while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                                        String tagName = xmlPullParser.getName();
                                        // nextText reads a child's text and stops on its end tag,
                                        // which require then checks; a child with nested elements
                                        // makes nextText throw.
                                        String m1 = xmlPullParser.nextText();
                                        if ("name".equalsIgnoreCase(tagName)) {
                                            pluginDepend.name = m1;
                                        } else if ("min_ver".equalsIgnoreCase(tagName)) {
                                            pluginDepend.hostMinVersion = Integer.parseInt(m1);
                                        } else if ("max_ver".equalsIgnoreCase(tagName)) {
                                            pluginDepend.hostMaxVersion = Integer.parseInt(m1);
                                        }
                                        xmlPullParser.require(XmlPullParser.END_TAG, null, tagName);
                                    }
                                    xmlPullParser.require(XmlPullParser.END_TAG, null, "host");
                                    pluginDepends.add(pluginDepend);
                                }
                                // A second host_info replaces the list built from an earlier one.
                                cfg.pluginDependList = pluginDepends;
                            } else if (name.equalsIgnoreCase("files")) {
                                while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                                    xmlPullParser.require(XmlPullParser.START_TAG, null, "file");
                                    // The list is created on the first file, so an empty files
                                    // element leaves pluginFiles null, and repeated files elements
                                    // append to the same list.
                                    if (cfg.pluginFiles == null) {
                                        cfg.pluginFiles = new ArrayList<PluginFile>();
                                    }
                                    PluginFile file = new PluginFile();
                                    // Children other than file_name and file_md5 are read and
                                    // ignored.
                                    while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                                        String tagName = xmlPullParser.getName();
                                        String m1 = xmlPullParser.nextText();
                                        if ("file_name".equalsIgnoreCase(tagName)) {
                                            file.fileName = m1;
                                        } else if ("file_md5".equalsIgnoreCase(tagName)) {
                                            file.fileMD5 = m1;
                                        }
                                        xmlPullParser.require(XmlPullParser.END_TAG, null, tagName);
                                    }
                                    cfg.pluginFiles.add(file);
                                    xmlPullParser.require(XmlPullParser.END_TAG, null, "file");
                                }
                            }
                        }
                        break;
                }
                // next() is used, not nextTag(), so text and other events between tags are stepped
                // over one at a time.
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            TvLog.e(TAG, "readPluginXml error:" + e.getMessage());
        }

        return cfg;
    }
}
