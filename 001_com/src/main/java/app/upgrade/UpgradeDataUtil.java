/*
 * Decides whether a server-offered version is newer than the installed app, and turns the upgrade
 * server's JSON into an UpgradeManager2. parseUpgradeConfig reads "result" into an
 * UpgradeResponse. On success it reads "data" and picks either the multi-package form (apk,
 * plugin, tv_partner entries) handled by parsePackages or the flat single-APK form handled by
 * parseLegacyPackage. Version checks compare the version code first, then major.minor.patch of the
 * version name through isVersionNewer, then a fourth build segment. parseIntSafe turns unparseable
 * parts into 0, so a malformed part compares as zero.
 */
package app.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.upgrade.UpgradeInfo;
import com.tencent.qqlivetv.upgrade.UpgradeManager2;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradeResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级数据处理工具类
 * 提供版本比较、界面状态检测、升级数据解析等功能
 */
public class UpgradeDataUtil {
    
    /**
     * 判断是否需要升级
     * @param context  应用程序上下文对象，用于获取当前版本信息
     * @param newVersionCode  新版本号，用于与当前版本号进行比较
     * @param newVersionName  新版本名称，用于与当前版本名称进行比较
     * @param newVersionSimpleName  新版本简写名称，包含构建号信息
     * @return  如果需要升级则返回true，否则返回false
     */
    public static boolean isUpgradeNeeded(Context context, int newVersionCode, String newVersionName, String newVersionSimpleName) {
        // The version code decides first. The name is consulted only when the codes are equal, and
        // a lower new code always yields false.
        int currentVersionCode = AppUtils.getAppVersionCode(context);
        String currentVersionName = AppUtils.getAppVersionName(context);

        // 检查版本号是否需要升级
        if (newVersionCode > currentVersionCode) {
            return true;
        } else if (newVersionCode == currentVersionCode) {
            // 继续检查版本名称是否更高
            if (!TextUtils.isEmpty(currentVersionName) && !TextUtils.isEmpty(newVersionName)) {
                // Arguments are current then new; a new name with fewer than three dotted parts
                // never counts as newer here.
                if (isVersionNewer(currentVersionName, newVersionName)) {
                    return true;
                } else if (TextUtils.equals(AppEnvironment.getHostSimpleVersionName(), newVersionName)){
                    // 继续检查版本号
                    String currentVersion = "0";
                    // Reached when the new name equals the host's simple version name. The build
                    // number is then the fourth segment of the current name. For example, with
                    // "5.2.0.1234" the segment is 1234, so a newVersionSimpleName of "1240"
                    // upgrades. A name without exactly four parts keeps "0", so any positive build
                    // number upgrades.
                    String[] arr = currentVersionName.split("\\.");
                    if (arr.length == 4) {
                        currentVersion = arr[3];
                    }
                    // If newVersionSimpleName is empty, neither branch returns and the method
                    // falls through to the final false.
                    if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(newVersionSimpleName)) {
                        // Unlike the new build number, this segment is parsed with
                        // Integer.parseInt, so a non-numeric value throws NumberFormatException
                        // out of the method.
                        int version = Integer.parseInt(currentVersion);
                        int newVersion = parseIntSafe(newVersionSimpleName);
                        if (version < newVersion) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        
        // 版本号和版本名都不是更高就不允许升级
        return false;
    }

    /**
     * 比较版本号
     */
    public static boolean isVersionNewer(String oldVersion, String newVersion) {
        // Fields are compared numerically from major to patch, and any parts after the third are
        // ignored. For example, "5.2.9" against "5.10.0" gives 10 > 2 on minor, so true. A lower
        // field at any level ends in false without checking later fields.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }

        String[] oldArr = oldVersion.split("\\.");
        String[] newArr = newVersion.split("\\.");

        if (oldArr.length < 3 || newArr.length < 3) {
            return false;
        }

        int oldMajor = parseIntSafe(oldArr[0]);
        int newMajor = parseIntSafe(newArr[0]);
        if (newMajor > oldMajor) {
            return true;
        }
        if (newMajor == oldMajor) {
            int oldMinor = parseIntSafe(oldArr[1]);
            int newMinor = parseIntSafe(newArr[1]);
            if (newMinor > oldMinor) {
                return true;
            }
            if (newMinor == oldMinor) {
                int oldPatch = parseIntSafe(oldArr[2]);
                int newPatch = parseIntSafe(newArr[2]);
                if (newPatch > oldPatch) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断关于我们界面是否在顶部
     * @return  如果关于我们界面在顶部则返回true，否则返回false
     */
    public static boolean isAboutUsActivityTop() {
        // In the main process the FrameManager's tracked top activity is tested directly. Other
        // processes compare class names from AppUtils.getTopActivity instead.
        if (ProcessUtils.isInMainProcess()) {
            return FrameManager.getInstance().getTopActivity() instanceof AboutUsActivity;
        }
        return TextUtils.equals(AppUtils.getTopActivity(ApplicationConfig.getAppContext()), AboutUsActivity.class.getName());
    }
    
    /**
     * 解析升级配置JSON字符串
     * @param jsonString  从服务器返回的升级配置JSON字符串
     * @return  解析后的UpgradeManager2对象，包含完整的升级信息
     */
    public static UpgradeManager2 parseUpgradeConfig(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        TVCommonLog.i("UpgradeDataUtil", "parseUpgradeConfig = " + jsonString);
        try {
            // Expected shape is {"result": {...}, "data": {...}}; a missing "result" or an
            // unparseable response yields null.
            JSONObject object = new JSONObject(jsonString);
            JSONObject resultJson = object.optJSONObject("result");
            if (resultJson == null) {
                return null;
            }
            
            UpgradeResponse response = (UpgradeResponse) JsonParser.parseData(resultJson.toString(), UpgradeResponse.class);
            if (response == null) {
                return null;
            }

            UpgradeManager2 upgradeInfo = new UpgradeManager2();
            upgradeInfo.setResponse(response);
            
            // 请求失败直接返回
            if (!response.isSuccess()) {
                // A failed response is still returned with its UpgradeResponse, so callers can
                // read the failure but get no package map.
                return upgradeInfo;
            }
            
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson == null) {
                return upgradeInfo;
            }
            
            // 解析升级包类型
            int projectType = dataJson.optInt("upgrade_type", UpgradePackageType.UNKNOWN.getValue());
            upgradeInfo.setPackageType(UpgradePackageType.valueOf(projectType));
            // The multi-package form is chosen when either key is present or the type is a
            // TV-partner upgrade. Otherwise the whole data object is read as one APK description.
            if (dataJson.has("apk") || dataJson.has("plugin") || UpgradePackageType.isTvPartnerUpgrade(upgradeInfo.getPackageType())) {
                return parsePackages(upgradeInfo, dataJson);
            }
            
            return parseLegacyPackage(upgradeInfo, dataJson);
        } catch (JSONException e) {
            // Only JSONException is caught here, and it makes the method return null.
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 解析新版本的升级包（包含apk、plugin等）
     * @param upgradeInfo  升级管理对象
     * @param dataJson  升级数据JSON对象
     * @return  解析了升级包信息的UpgradeManager2对象
     */
    private static UpgradeManager2 parsePackages(UpgradeManager2 upgradeInfo, JSONObject dataJson) {
        // apk and plugin entries are kept only when they parse and pass isValid. The tv_partner
        // entry skips the isValid check and is stored under the actual partner type. The map can
        // end up empty.
        HashMap<UpgradePackageType, UpgradeInfo> data = new HashMap<>(3);
        UpgradeInfo apkInfo = parsePackage("apk", dataJson);
        if (apkInfo != null && apkInfo.isValid()) {
            apkInfo.packageType = UpgradePackageType.APK;
            data.put(apkInfo.packageType, apkInfo);
        }
        UpgradeInfo pluginInfo = parsePackage("plugin", dataJson);
        if (pluginInfo != null && pluginInfo.isValid()) {
            pluginInfo.packageType =  UpgradePackageType.PLUGIN;
            data.put(pluginInfo.packageType, pluginInfo);
        }

        UpgradePackageType packageType = upgradeInfo.getPackageType();
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            UpgradeInfo  info = parsePackage("tv_partner", dataJson);
            if (info != null) {
                info.packageType = packageType;
                data.put(packageType, info);
            }
        }
        upgradeInfo.setPackageMap(data);
        
        return upgradeInfo;
    }
    
    /**
     * 解析旧版本的升级包（单一应用包）
     * @param upgradeInfo  升级管理对象
     * @param dataJson  升级数据JSON对象
     * @return  解析了升级包信息的UpgradeManager2对象
     */
    private static UpgradeManager2 parseLegacyPackage(UpgradeManager2 upgradeInfo, JSONObject dataJson) {
        // On a parse failure or an invalid result, no package map is set and the package type
        // stays the one derived from upgrade_type.
        UpgradeInfo info = null;
        try {
            info = (UpgradeInfo) JsonParser.parseData(dataJson.toString(), UpgradeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (info == null) {
            TVCommonLog.e("UpgradeDataUtil", "parseOldAgreement  empty  dataJson = " + dataJson);
        } else if (!info.isValid()) {
            TVCommonLog.e("UpgradeDataUtil", "parseOldAgreement no valid data Json = " + dataJson);
        } else {
            upgradeInfo.setPackageType(UpgradePackageType.APK);
            info.packageType = UpgradePackageType.APK;
            HashMap<UpgradePackageType, UpgradeInfo> data = new HashMap<>(1);
            data.put(info.packageType, info);
            upgradeInfo.setPackageMap(data);
        }
        return upgradeInfo;
    }
    
    /**
     * 解析单个升级包信息
     * @param json  包类型名称（如"apk"、"plugin"等）
     * @param dataJson  包含所有升级包的JSON数据
     * @return  解析后的升级信息对象，如果解析失败则返回null
     */
    private static UpgradeInfo parsePackage(String json, JSONObject dataJson) {
        // A missing key or a parse exception gives null; callers treat both as "no package of this
        // kind".
        JSONObject packageJson = dataJson.optJSONObject(json);
        if (packageJson != null) {
            try {
                return (UpgradeInfo) JsonParser.parseData(packageJson.toString(), UpgradeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * For example, "3b" logs a warning and returns 0, which ranks the part below any real number.
     */
    private static int parseIntSafe(String value) {
        int num = 0;
        try {
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            TVCommonLog.w("UpgradeDataUtil", e.getMessage());
        }
        return num;
    }
}
