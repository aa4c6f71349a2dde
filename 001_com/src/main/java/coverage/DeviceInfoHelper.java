package coverage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.Iterator;
import java.util.List;

public class DeviceInfoHelper {
    /**
     * 获取包的信息
     */
    public static String getAppVersion(Context context){
        // Returns the versionName of package "com.lanvenex.video" from the installed list, or "" when
        // that package is absent. The list is read through the monitor wrapper rather than by
        // calling the package manager directly.
        List<PackageInfo> getAllPackages = InstalledAppListMonitor.getInstalledPackages(
                context.getPackageManager(), 0);
        String versionName = "";
        Iterator<PackageInfo> iter = getAllPackages.iterator();
        while (iter.hasNext()) {
            PackageInfo packageInfo = iter.next();
            versionName = packageInfo.versionName;
            if (packageInfo.packageName.equals("com.lanvenex.video")){
                return packageInfo.versionName;
            }
        }
        return "";
    }

    public static String getDeviceModel(){
        return DeviceInfoMonitor.getModel();
    }

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
}
