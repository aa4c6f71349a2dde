/*
 * Builds, at class load, a static table of default plugin descriptors keyed by plugin name, where
 * each key matches its item's pluginName. Each entry pairs a default file name with a priority and
 * a type code. Some entries also carry a PluginInfo with an install directory, package name,
 * version code, and separate 32-bit and 64-bit download links and MD5 digests. createItem
 * assembles each PluginItem and createDefaultInfo each PluginInfo, and callers can read or change
 * the public map directly.
 */
package com.lanvenex.video.local.data;

import com.tencent.qqlivetv.plugincenter.data.PluginInfo;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;

import java.util.HashMap;
import java.util.Map;

public class PluginList {

	public static Map<String, PluginItem> sDefaultPlugins = new HashMap<>();

	static {
		// This entry and tquic carry a PluginInfo whose package name is the literal string "null",
		// with version code 1 and empty links and digests, instead of having no PluginInfo at all.
		sDefaultPlugins.put("avif_jni", createItem("avif_jni", "libavif_jni.so",
						0, 3,
						createDefaultInfo("", "null", 1, "", ""
								, "", "")
				)
		);
		sDefaultPlugins.put("qqlivetv", createItem("qqlivetv", "libqqlivetv.so", 0, 3, null));
		sDefaultPlugins.put("tvbitmap", createItem("tvbitmap", "libtvbitmap.so", 0, 3, null));
		sDefaultPlugins.put("tinker", createItem("tinker", "tinker.jar", 0, 5, null));
		sDefaultPlugins.put("ktcphook", createItem("ktcphook", "libktcphook.so", 0, 3, null));
		sDefaultPlugins.put("renrerel", createItem("renrerel", "renrerel.apk", 0, 6,
				createDefaultInfo("plugin_install_base/evvivo", "com.lanvenex.evvivo", 83,
						"https://files.example/kt2/file/202307251631276975_Plugin_Evvivo-v83-release.apk",
						"09b561dcf3525120344b74d97a68656b",
						"https://files.example/kt2/file/202407151608503318_Plugin_Evvivo-v83-release.apk",
						"7ee23c0476d36e6ee5bf2229b5f6a13d")));
		sDefaultPlugins.put("tquic", createItem("tquic", "libtquic.so", 0, 3,
				createDefaultInfo("", "null", 1, "", ""
						, "", "")
		));
		sDefaultPlugins.put("nativecrash", createItem("nativecrash", "libnativecrash.so", 0, 3, null));
		sDefaultPlugins.put("tvpartner_upgrade", createItem(
				"tvpartner_upgrade",
				"tvpartner_upgrade.apk",
				0,
				6,
				createDefaultInfo("plugin_install_base/tvpartner_upgrade","com.lanvenex.tvpartner.upgrade",1,"","","","")));
		// The only entry with a non-zero priority (10) and the only one with type 1; every other
		// entry uses type 3, 5 or 6.
		sDefaultPlugins.put("ultimatefix", createItem("ultimatefix", "ultimatefix.jar", 10, 1, null));
		sDefaultPlugins.put("projection", createItem("projection", "projection.apk", 0, 6,
				createDefaultInfo("plugin_install_base/projection", "com.lanvenex.projection", 1550000,
						"https://files.example/kt2/aud/common/video/apk/202409201506485857_Plugin_Projection-v1550000-release_32.so",
						"a072e5815f09674142e5d7c57bd6522c",
						"https://files.example/kt2/aud/common/video/apk/202409201506491074_Plugin_Projection-v1550000-release_64.so",
						"2e23bbc394cf4797eaf0f0a6ff9d81e6")));
		// The 32-bit and 64-bit link and digest arguments are identical here, so both ABI variants
		// point at the same file and digest.
		sDefaultPlugins.put("odai", createItem("odai", "odai.apk", 0, 6,
				createDefaultInfo("plugin_install_base/odai", "com.lanvenex.odai", 5,
						"https://files.example/kt2/aud/common/video/apk/202405291015093234_Plugin_ODAI-release.so",
						"ca0fa097f33c5009be82701454822e69",
						"https://files.example/kt2/aud/common/video/apk/202405291015093234_Plugin_ODAI-release.so",
						"ca0fa097f33c5009be82701454822e69")));
	}

	private static PluginInfo createDefaultInfo(String pluginDir, String packageName, int versionCode,
												String link32Bit, String md5For32bit, String link64Bit, String md5For64bit) {
		PluginInfo pluginInfo = new PluginInfo();
		pluginInfo.pluginDir = pluginDir;
		pluginInfo.packageName = packageName;
		pluginInfo.versionCode = versionCode;
		pluginInfo.set32BitLink(link32Bit);
		pluginInfo.set32BitMd5(md5For32bit);
		pluginInfo.set64BitLink(link64Bit);
		pluginInfo.set64BitMd5(md5For64bit);
		// prepareData is called last so that it runs after every field, link and digest above has
		// been set.
		pluginInfo.prepareData();
		return pluginInfo;
	}

	private static PluginItem createItem(String pluginName, String defaultFileName, int priority, int type, PluginInfo defaultInfo) {
		PluginItem item = new PluginItem();
		item.pluginName = pluginName;
		item.defaultFileName = defaultFileName;
		item.priority = priority;
		item.type = type;
		// A null defaultInfo leaves whatever value PluginItem's constructor put in the field,
		// instead of overwriting it with null.
		if (defaultInfo != null) {
			item.defaultInfo = defaultInfo;
		}
		return item;
	}
}
