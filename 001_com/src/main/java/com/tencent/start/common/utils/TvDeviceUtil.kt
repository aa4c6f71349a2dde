/*
 * Collects device facts for the app: an identifier built from Ethernet or Wi-Fi hardware
 * addresses, a coarse device type, and brand-specific model, system version and chipset
 * ("solution") strings, most of them read from system properties through reflection. The identity
 * path runs getDeviceId to getMacAddress, then getEthMac or getWLanMac; each reads a sysfs address
 * file first, falls back to NetworkInterface (and to WifiManager below API 23), and caches the
 * answer in a singleton field. getModel, getSysVersion and getSolution lower-case getBrand() and
 * dispatch through parallel when tables to per-vendor readers, with fallbacks that keep them from
 * returning an empty string. The MAC addresses, device type and TGPA answers are memoized in plain
 * unsynchronized fields and reused for the life of the process. The remaining helpers take
 * independent snapshots (memory, storage, codecs, controllers, packages, Wi-Fi) and catch their
 * own exceptions, returning empty text, zero or null instead.
 */
package com.tencent.start.common.utils

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.UiModeManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.hardware.usb.UsbManager
import android.media.MediaCodecList
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.InputDevice
import android.view.WindowManager

import com.konka.kkinfo.KKInfoUtils
import jq.ColorParser as HookHelper
import com.tencent.tgpa.lite.TGPAManager

import org.json.JSONObject

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TvDeviceUtil {

    const val kSTARTTV = "start-show-tv"

    const val kXiaomi = ""
    const val kHonor = "honor"

    const val kTCL = ""
    const val kBiuTV = ""
    const val kPPTV = ""
    const val kXiaodu = ""
    const val kHaier = "haier"
    const val kRowa = "rowa"

    const val kSkyworth = "skyworth"

    const val kSkyworthBox = "skyworthbox"

    const val kCoocaa = "coocaa"
    const val kToshiba = "toshiba"
    const val kHisense = "hisense"
    const val kKonka = "konka"

    const val kHiDPT = "hidpt"

    const val kLetv = "letv"
    const val kOPPO = "oppo"
    const val kSony = "sony"
    const val kXESS = "xess"
    const val kSharp = "sharp"
    const val kFF = "ff"
    const val kPhilips = "philips"
    const val kSyvovio = "syvovio"

    /**
     * Device-class codes returned by getDeviceType; DEV_UNKNOWN also marks the deviceType cache as
     * not yet computed.
     */
    const val DEV_UNKNOWN = 0 // 未知
    const val DEV_DESKTOP = 1 // 桌面
    const val DEV_LAPTOP = 2 // 笔记本
    const val DEV_PHONE = 3 // 手机
    const val DEV_PAD = 4 // 平板
    const val DEV_STB = 5 // 机顶盒
    const val DEV_TV = 6 // 电视
    const val DEV_BOX = 7 // 电视盒子
    const val DEV_PROJECTOR = 8 // 投影仪

    /**
     * Sentinel returned by the MAC lookups when nothing is found, and compared against to decide
     * whether to try the next source.
     */
    private const val DEFAULT_MAC = ""
    /**
     * Not a cache: getMacAddress overwrites it on every call, so it only holds the most recent
     * answer.
     */
    private var mMac = ""
    /**
     * Null means no lookup has been made yet; whatever the first lookup returns, even an empty
     * string, is kept and never retried.
     */
    private var ethMac: String? = null
    private var wlanMac: String? = null

    /**
     * An empty value means TGPA has not produced an answer, so the query is repeated on the next
     * call.
     */
    private var deviceTypeFromTgpa: String = ""
    /**
     * Holds the TGPA answer as the text "true" or "false"; empty means it has not been asked yet.
     */
    private var deviceIsVirtualMachine: String = ""

    /**
     * Cached result of getDeviceType; any value other than DEV_UNKNOWN is returned without
     * re-detecting.
     */
    private var deviceType: Int = DEV_UNKNOWN

    /**
     * TCL-family brands (as tested by isTCL) take the id from their content provider; every other
     * brand uses the hardware address.
     */
    fun getDeviceId(context: Context): String {
        return if (isTCL()) {
            getTCLDeviceId(context)
        } else {
            getMacAddress(context)
        }
    }

    /**
     * Ethernet is preferred; the Wi-Fi address is consulted only when the Ethernet lookup yields
     * the DEFAULT_MAC sentinel. Both lookups are cached, so this costs file or interface reads
     * only the first time.
     */
    fun getMacAddress(context: Context): String {
        mMac = DEFAULT_MAC
        mMac = getEthMac()
        if (DEFAULT_MAC == mMac) {
            mMac = getWLanMac(context)
        }

        return mMac
    }

    fun getWLanMac(context: Context): String {
        if (wlanMac == null) {
            wlanMac = getWLan0MacAddress(context)
        }
        return wlanMac!!
    }

    fun getEthMac(): String {
        if (ethMac == null) {
            ethMac = getEthMacAddress()
        }
        return ethMac!!
    }

    /**
     * Reads a sysfs address file in 20-char chunks, drops carriage returns, and trims spaces and
     * control characters with the it <= ' ' predicate. A typical "aa:bb:cc:dd:ee:ff\n" is read in
     * one 18-char chunk and trimmed to 17 characters. It returns an empty string when the file is
     * missing or any error occurs.
     */
    private fun readMacFile(path: String): String {
        var inputStreamReader: InputStreamReader? = null
        val macBuilder = StringBuilder()
        var mac = ""
        try {
            val f = File(path)
            if (f.exists()) {
                inputStreamReader = InputStreamReader(FileInputStream(path))
                var arr = CharArray(20)
                while (true) {
                    val len = inputStreamReader.read(arr)
                    if (len == -1) {
                        break
                    }

                    if (len == arr.size && arr[arr.size - 1] != '\r') {
                        continue
                    }
                    for (x in 0 until len) {
                        if (arr[x] != '\r') {
                            macBuilder.append(arr[x])
                        }
                    }
                    // mac is rebuilt from the whole builder after each appended chunk, so it
                    // always reflects everything read so far.
                    mac = macBuilder.toString().trim { it <= ' ' }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                inputStreamReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return mac
    }

    /**
     * Tries three sources in order: the wlan0 sysfs file, WifiManager (only below API 23), then
     * the wlan0 NetworkInterface. Each later source is used only while the result is still empty
     * or equal to DEFAULT_MAC.
     */
    private fun getWLan0MacAddress(ctx: Context): String {
        var mac = readMacFile("/sys/class/net/wlan0/address")
        if (TextUtils.isEmpty(mac) || mac == DEFAULT_MAC) {
            try {
                if (Build.VERSION.SDK_INT < 23) {
                    mac = getWLan0ByWifiManager(ctx)
                }
                if (TextUtils.isEmpty(mac) || mac == DEFAULT_MAC) {
                    mac = getWLan0ByNetworkInterface()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return mac
    }

    /**
     * Scans every network interface, but only an interface named wlan0 (case-insensitive) is
     * formatted into the result.
     */
    private fun getWLan0ByNetworkInterface(): String {
        var mac = ""
        var nis: MutableList<NetworkInterface>? = null
        try {
            // getNetworkInterfaces may throw; nis then stays null and the method falls through to
            // return DEFAULT_MAC.
            val enumer = NetworkInterface.getNetworkInterfaces()
            nis = Collections.list(enumer)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (nis != null) {
            for (ni in nis) {
                if (!ni.name.equals("wlan0", true)) {
                    continue
                }
                var macByte: ByteArray? = ByteArray(0)
                try {
                    macByte = ni.hardwareAddress
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // An interface with no hardware address ends the search at once and returns what
                // has been collected so far, which is normally still empty.
                if (macByte == null) {
                    return mac
                }

                val builder = StringBuilder()
                for (byteMac in macByte) {
                    builder.append(String.format("", byteMac))
                }

                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                mac = builder.toString()
            }
        }
        // An empty result is turned into DEFAULT_MAC so callers can test for a single sentinel.
        if (!TextUtils.isEmpty(mac)) {
            return mac
        }
        return DEFAULT_MAC
    }

    /**
     * Reads the address from the current Wi-Fi connection info. A missing service, missing
     * connection info or any exception all collapse to DEFAULT_MAC.
     */
    private fun getWLan0ByWifiManager(ctx: Context): String {
        val mac = try {
            val wifiService = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            wifiService?.connectionInfo?.macAddress ?: ""
        } catch (e: Throwable) {
            ""
        }

        if (TextUtils.isEmpty(mac)) {
            return DEFAULT_MAC
        }
        return mac
    }

    /**
     * Mirrors getWLan0MacAddress for eth0: the sysfs file first, then the interface scan when the
     * file gives nothing usable. No WifiManager step exists here.
     */
    private fun getEthMacAddress(): String {
        var mac = readMacFile("/sys/class/net/eth0/address")
        if (TextUtils.isEmpty(mac) || mac == DEFAULT_MAC) {
            try {
                mac = getEthByNetworkInterface()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return mac
    }

    /**
     * Same scan as the wlan0 version, but the name filter is a prefix test, and each matching
     * interface overwrites mac, so the last match in enumeration order wins.
     */
    private fun getEthByNetworkInterface(): String {
        var mac = ""
        var nis: MutableList<NetworkInterface>? = null
        try {
            val enumer = NetworkInterface.getNetworkInterfaces()
            nis = Collections.list(enumer)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (nis != null) {
            for (ni in nis) {
                if (!ni.name.startsWith("")) {
                    continue
                }
                var macByte: ByteArray? = ByteArray(0)
                try {
                    macByte = ni.hardwareAddress
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                if (macByte == null) {
                    return mac
                }

                val builder = StringBuilder()
                for (byteMac in macByte) {
                    builder.append(String.format("", byteMac))
                }

                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                mac = builder.toString()
            }
        }
        if (!TextUtils.isEmpty(mac)) {
            return mac
        }
        return DEFAULT_MAC
    }

    /**
     * Queries TGPA synchronously with a 3000L argument, so the first call can block the calling
     * thread; only a non-empty answer is cached.
     */
    fun getDeviceTypeFromTgpa(): String {
        if (deviceTypeFromTgpa.isEmpty()) {
            deviceTypeFromTgpa = TGPAManager.getDeviceTypeSync(3000L)
        }
        return deviceTypeFromTgpa
    }

    /**
     * The Boolean is stored as text and read back with toBoolean, which gives true only for "true"
     * ignoring case.
     */
    fun isRealDevice(): Boolean {
        if (deviceIsVirtualMachine.isEmpty()) {
            deviceIsVirtualMachine = TGPAManager.isRealDevice().toString()
        }
        return deviceIsVirtualMachine.toBoolean()
    }

    /**
     * Decides in stages and writes each stage's answer into deviceType: UiModeManager first, then
     * the screen diagonal, then the adb TCP port property equal to "5555", then
     * ro.build.characteristics compared with a fixed value. Any stage reporting DEV_TV ends the
     * chain. Otherwise the screen stage's PHONE or PAD remains, because it was the last
     * assignment, so a DESKTOP or PAD answer from UiModeManager is overwritten. After the first
     * call the cache is no longer DEV_UNKNOWN and no stage runs again.
     */
    fun getDeviceType(context: Context): Int {
        return deviceType.takeIf { it != DEV_UNKNOWN } ?: _getDeviceType(context).also { deviceType = it }.takeIf { it == DEV_TV }
            ?: getDeviceTypeThroughScreen(context).also { deviceType = it }.takeIf { it == DEV_TV } ?: getProperty("service.adb.tcp.port", "")
            .takeIf { it == "5555" }?.let { DEV_TV }?.also { deviceType = it } ?: getProperty("ro.build.characteristics", "")
            .takeIf { it == "" }?.let { DEV_TV }?.also { deviceType = it } ?: deviceType
    }

    fun isTVDevice(context: Context): Boolean {
        return getDeviceType(context) == DEV_TV
    }

    // 根据屏幕大小来判断设备类型
    private fun getDeviceTypeThroughScreen(ctx: Context): Int {
        // Uses the default display's real pixel density, so the result is a physical size
        // estimate, not a density bucket.
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val mWidthPixels: Int = metrics.widthPixels // 得到宽度
        val mHeightPixels: Int = metrics.heightPixels // 得到高度

        val mXDpi: Float = metrics.xdpi // 得到宽度的像素密度
        val mYDpi: Float = metrics.ydpi // 得到高度的像素密度

        // Pixels divided by dots per inch gives inches along each axis; for example, 1920 x 1080
        // at 160 dpi gives 12 x 6.75 inches.
        val x = mWidthPixels / mXDpi * 1.0f
        val y = mHeightPixels / mYDpi * 1.0f
        // Pythagoras on the two sides: sqrt(12² + 6.75²) ≈ 13.77 inches for the example above,
        // which the next step classifies as DEV_PAD.
        val screenInches: Float = Math.sqrt(Math.pow(x.toDouble(), 2.0) + Math.pow(y.toDouble(), 2.0)).toFloat() // 屏幕尺寸

        // Below 6.5 inches is a phone, 6.5 to 20 inclusive is a pad, and anything larger counts as
        // a TV; this method never returns DEV_UNKNOWN.
        return when {
            screenInches < 6.5f -> DEV_PHONE
            screenInches in 6.5f..20f -> DEV_PAD
            else -> DEV_TV
        }
    }

    /**
     * Classifies from the system UI mode, then the screen-size bucket, then the telephony radio.
     * It returns DEV_UNKNOWN when none applies or any call throws, which makes getDeviceType fall
     * through to the screen estimate.
     */
    private fun _getDeviceType(context: Context): Int {
        try {
            val uimode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            val uiType = uimode.currentModeType
            if (uiType == Configuration.UI_MODE_TYPE_TELEVISION) {
                return DEV_TV
            } else if (uiType == Configuration.UI_MODE_TYPE_DESK) {
                return DEV_DESKTOP
            } else {
                val configuration = context.resources.configuration
                // Masking keeps only the size bucket bits, so both LARGE and XLARGE configurations
                // count as a pad.
                if ((configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE
                ) {
                    return DEV_PAD
                }
                val telManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telManager != null && TelephonyManager.PHONE_TYPE_NONE !=
                    telManager.phoneType
                ) {
                    return DEV_PHONE
                }
            }
        } catch (e: Throwable) {
            Log.e("DeviceType", "Error when getDeviceType " + e.message)
            return DEV_UNKNOWN
        }
        return DEV_UNKNOWN
    }

    // 返回屏幕分辨率:<width, height>
    fun getScreenSize(context: Context): Pair<Int, Int> {
        val dm = context.resources.displayMetrics
        return Pair(dm.widthPixels, dm.heightPixels)
    }

    /**
     * The same LARGE-or-bigger size-bucket test that _getDeviceType applies inline.
     */
    private fun isTabletDevice(context: Context): Boolean {
        val configuration = context.resources.configuration
        return (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * android.os.SystemProperties is not public API, so it is reached by reflection. get is
     * static, so the receiver passed to invoke is ignored. Any failure, including the class or
     * method not being found, returns defValue.
     */
    private fun getProperty(key: String, defValue: String): String {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val method = systemProperties.getMethod("get", *arrayOf<Class<*>>(String::class.java, String::class.java))
            return method.invoke(systemProperties, key, defValue) as String
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return defValue
    }

    fun isHisenseDevice(): Boolean {
        return getBrand().lowercase(Locale.getDefault()) == kHisense
    }

    /**
     * Konka detection takes precedence over ro.product.brand, so every brand-keyed branch
     * elsewhere sees "konka" on those devices whatever the property says.
     */
    fun getBrand(): String {
        if (isKonkaTv()) {
            return kKonka
        }
        return getProperty("ro.product.brand", "")
    }

    /**
     * All four vendor framework classes must load; a single missing class makes the device not
     * Konka.
     */
    private fun isKonkaTv(): Boolean {
        try {
            Class.forName("com.konka.android.system.KKConfigManager")
            Class.forName("com.konka.android.tv.KKChannelManager")
            Class.forName("com.konka.android.tv.KKCommonManager")
            Class.forName("com.konka.android.tv.KKFactoryManager")
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Joins the two Skyworth properties with "_", e.g. "A" and "B" become "A_B". When both are
     * missing the result is "_", which is non-empty, so getModel does not fall back to the generic
     * model.
     */
    private fun getSkyWorthModel(): String {
        val models = getSkyWorthModel1() + "_" + getSkyWorthModel2()
        return models
    }

    private fun getSkyWorthModel1(): String {
        return getProperty("ro.build.skymodel", "")
    }

    private fun getSkyWorthModel2(): String {
        return getProperty("ro.build.skytype", "")
    }

    private fun getXiaoMiModel(): String {
        return getProperty("ro.product.model", "")
    }

    private fun getGeneralModel(): String {
        return getProperty("ro.product.model", "")
    }

    private fun getSkyworthBoxModel(): String {
        return getProperty("ro.product.model", "")
    }

    /**
     * Which property holds the model depends on the ro.vt.market flag; getHisenseSystemVersion2
     * and getHisenseSolution switch on the same flag.
     */
    private fun getHisenseModel(): String {
        val marketFlag = getProperty("ro.vt.market", "")
        return if (marketFlag == "") {
            getProperty("ro.vt.product.model", "")
        } else {
            getProperty("ro.tv.series", "")
        }
    }

    private fun getSuningModel(): String {
        return getProperty("persist.sys.Model", "")
    }

    /**
     * Any failure from the vendor library, including its classes being absent, falls back to
     * ro.product.model.
     */
    private fun getKonkaModel(context: Context): String {
        return try {
            KKInfoUtils.getKKMachineName(context)
        } catch (e: Throwable) {
            getGeneralModel()
        }
    }

    private fun getSyvovioModel(): String {
        return getProperty("ro.syvovio.product", "")
    }

    private fun getPhilipsModel(): String {
        return getProperty("ro.product.model", "")
    }

    private fun getHaierModel(): String {
        return getProperty("tv.model_name", "")
    }

    /**
     * Build.MODEL is the default, so it is returned when ro.productname is unset.
     */
    private fun getSharpModel(): String {
        return getProperty("ro.productname", Build.MODEL)
    }

    private fun getXiaoduModel(): String {
        return getProperty("ro.product.manufacturer", Build.MODEL)
    }

    private fun getSkyWorthSystemVersion(): String {
        return getProperty("ro.build.skyversion", "")
    }

    private fun getTCLSystemVersion(): String {
        return getProperty("ro.software.version_id", "")
    }

    private fun getSkyworthBoxSystemVersion(): String {
        return getProperty("persist.sys.hwconfig.soft_ver", "")
    }

    private fun getXiaoMiSystemVersion(): String {
        return getProperty("ro.build.display.id", "")
    }

    private fun getHisenseSystemVersion(): String {
        return getProperty("ro.build.date.utc", "")
    }

    /**
     * Depending on ro.vt.market, returns either the vendor soft-date property or a string derived
     * from ro.build.date.utc. That property is read as whole seconds, multiplied by 1000 for
     * Date's milliseconds, formatted as yyyy-MM-dd in the default locale, and passed to
     * getDataStr.
     */
    private fun getHisenseSystemVersion2(): String {
        val marketFlag = getProperty("ro.vt.market", "")
        return if (marketFlag == "") {
            getProperty("ro.vt.build.softdate", "")
        } else {
            val timeStamp = getHisenseSystemVersion().toLong() * 1000
            val date = Date(timeStamp)
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            getDataStr(sdf.format(date))
        }
    }

    /**
     * Expects text in yyyy-MM-dd layout. Characters 2..4 are the two-digit year, which picks a
     * prefix either by exact match or by (year - 10) % 26. For example, 47 gives (47 - 10) % 26 =
     * 11, the same branch as "21". The prefix is followed by the month (characters 5..7) and day
     * (characters 8..10).
     */
    private fun getDataStr(dataValue: String): String {
        val version: String
        val timeData = dataValue.substring(2, 4).toInt()
        val data2: String = dataValue.substring(2, 4)
        version = when {
            data2 == "10" || (timeData - 10) % 26 == 0 -> ""
            data2 == "11" || (timeData - 10) % 26 == 1 -> ""
            data2 == "12" || (timeData - 10) % 26 == 2 -> ""
            data2 == "13" || (timeData - 10) % 26 == 3 -> ""
            data2 == "14" || (timeData - 10) % 26 == 4 -> ""
            data2 == "15" || (timeData - 10) % 26 == 5 -> ""
            data2 == "16" || (timeData - 10) % 26 == 6 -> ""
            data2 == "17" || (timeData - 10) % 26 == 7 -> ""
            data2 == "18" || (timeData - 10) % 26 == 8 -> ""
            data2 == "19" || (timeData - 10) % 26 == 9 -> ""
            data2 == "20" || (timeData - 10) % 26 == 10 -> ""
            data2 == "21" || (timeData - 10) % 26 == 11 -> ""
            data2 == "22" || (timeData - 10) % 26 == 12 -> ""
            data2 == "31" || (timeData - 10) % 26 == 21 -> ""
            data2 == "32" || (timeData - 10) % 26 == 22 -> ""
            data2 == "33" || (timeData - 10) % 26 == 23 -> ""
            data2 == "34" || (timeData - 10) % 26 == 24 -> ""
            data2 == "35" || (timeData - 10) % 26 == 25 -> ""
            else -> ""
        }
        val sb1 = StringBuilder(version)
        return sb1.append(dataValue.substring(5, 7)).append(dataValue.substring(8, 10)).toString()
    }

    private fun getSuningSystemVersion(): String {
        return getProperty("ro.product.version", "")
    }

    /**
     * Uses the vendor library's version and falls back to the Android release string if that call
     * throws.
     */
    private fun getKonkaSystemVersion(context: Context): String {
        return try {
            KKInfoUtils.getKKVersion(context)
        } catch (e: Throwable) {
            Build.VERSION.RELEASE
        }
    }

    /**
     * Keeps the first two dash-separated parts only when ro.build.display.id has exactly three,
     * e.g. "A-B-C" becomes "A-B". Any other shape returns an empty string.
     */
    private fun getSyvovioSystemVersion(): String {
        val versionSrc = getProperty("ro.build.display.id", "")
        if (versionSrc.isNotEmpty()) {
            try {
                val verList = versionSrc.split("-")
                if (verList.size == 3) {
                    return "${verList[0]}-${verList[1]}"
                }
            } catch (e: Throwable) {
            }
        }
        return ""
    }

    private fun getGeneralSystemVersion(): String {
        return getProperty("ro.build.version.incremental", "")
    }

    private fun getPhilipsSystemVersion(): String {
        return getProperty("ro.build.TPV.SYSTEM_VERSION", "")
    }

    private fun getHaierSystemVersion(): String {
        return getProperty("ro.build.version.release", "")
    }

    /**
     * Extracts part of the vendor firmware-version property by searching backwards for marker
     * strings. An empty property or any exception during the search or substring gives an empty
     * string.
     */
    private fun getOPPOSystemVersion(): String {
        val fingerprint = getProperty("ro.vendor.build.op.firmware.version", "")
        if (fingerprint.isEmpty()) {
            return ""
        }
        try {
            val separatorList = arrayOf("", "", "")
            val startVersionIndex = fingerprint.lastIndexOf("")
            if (startVersionIndex == -1) {
                return ""
            }
            var endVersionIndex = -1
            for (separator in separatorList) {
                val index = fingerprint.lastIndexOf(separator)
                if (index != -1 && startVersionIndex <= index) {
                    endVersionIndex = index
                    break
                }
            }
            return fingerprint.substring(startVersionIndex + 1, endVersionIndex)
        } catch (e: Throwable) {
            e.printStackTrace()
            return ""
        }
    }

    private fun getLetvSysVersion(): String {
        return getProperty("ro.letv.release.version", "")
    }

    /**
     * Formats the build timestamp (Build.TIME, in milliseconds) as yyyyMMddHH in the default time
     * zone and locale.
     */
    private fun getXiaoduSysVersion(): String {
        return SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
            .format(Build.TIME)
    }

    private fun getSkyWorthSolution(): String {
        return getProperty("ro.build.skymid", "")
    }

    private fun getXiaoMiSolution(): String {
        return getProperty("ro.board.platform", "")
    }

    private fun getHisenseSolution(): String {
        val marketFlag = getProperty("ro.vt.market", "")
        return if (marketFlag == "") {
            getProperty("ro.board.platform", "")
        } else {
            getProperty("ro.product.device", "")
        }
    }

    private fun getSkyworthBoxSolution(): String {
        return getProperty("", "")
    }

    private fun getSuningSolution(): String {
        return getProperty("persist.sys.Platform", "")
    }

    /**
     * Vendor platform name, with Build.BOARD as the fallback when the library call throws.
     */
    private fun getKonkaSolution(context: Context): String {
        return try {
            KKInfoUtils.getKKPlatform(context)
        } catch (e: Throwable) {
            Build.BOARD
        }
    }

    /**
     * A board name without underscores is returned whole; with underscores, at least three parts
     * are needed and the second is returned, e.g. "a_b_c" gives "b" while "a_b" gives an empty
     * string.
     */
    private fun getSyvovioSolution(): String {
        val solution = getProperty("ro.product.board", "")

        if (solution.isNotEmpty()) {
            if (!solution.contains("_")) {
                return solution
            }
            val solutionArr = solution.split("_")
            if (solutionArr.size >= 3) {
                return solutionArr[1]
            }
        }
        return ""
    }

    private fun getSonySolution(): String {
        return getProperty("ro.product.board", "")
    }

    private fun getPhilipsSolution(): String {
        return getProperty("ro.build.TPV.SCALER", "")
    }

    private fun getHaierSolution(): String {
        return getProperty("ro.product.model", "")
    }

    /**
     * Only device names longer than 4 characters have their last four characters checked against
     * the mapping; shorter names and unmatched suffixes are returned unchanged.
     */
    private fun getOPPOSolution(): String {
        val solution = getProperty("ro.product.device", "")

        return if (solution.length > 4) {
            val backCode =
                solution.substring(solution.length - 4, solution.length)
            when (backCode) {
                "" -> ""
                "" -> ""
                "" -> ""
                else -> solution
            }
        } else {
            solution
        }
    }

    private fun getLetvSolution(): String {
        return getProperty("ro.product.manufacturer", "")
    }

    private fun getSharpSolution(): String {
        return getProperty("ro.board.chip.name", "")
    }

    private fun getXiaoduSolution(): String {
        return getProperty("ro.product.device", "")
    }

    /**
     * Reads the devicemodel column from the TCL provider, keeping the value from the last row. The
     * value is split on "-", and with at least four parts the result is Pair(part 3, part 2), e.g.
     * "a-b-c-d" gives Pair("d", "c"). An empty cursor or a missing column throws inside the try
     * and leaves the default pair of empty strings.
     */
    private fun getTCLDeviceInfo(context: Context): Pair<String, String> {
        var version = ""
        var model: String
        var cursor: Cursor? = null
        var result = Pair(version, "")
        try {
            val projection = arrayOf(
                "activeflag", "deviceid",
                "", "devicemodel", "activekey",
                "didtoken", "token",
                "huanid", "license_type", "license_data"
            )

            cursor = context.contentResolver.query(CONTENT_URI, projection, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                do {
                    model = cursor.getString(cursor.getColumnIndex("devicemodel"))
                } while (cursor.moveToNext())
                if (model != null) {
                    val models = model.split("-")
                    model = if (models.size >= 4) {
                        version = models[3]
                        models[2]
                    } else {
                        "" // deviceModel
                    }
                } else {
                    model = ""
                }
                result = Pair(version, model)
            }
        } catch (e: Throwable) {
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor?.close()
        }

        return result
    }

    /**
     * Initialized when the object is first accessed, before any method can run, so its position
     * after the methods that use it does not matter.
     */
    private val CONTENT_URI: Uri = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken")

    // Reads the device id from the TCL content provider
    private fun getTCLDeviceId(context: Context): String {
        val projection: Array<String>
        var cursor: Cursor? = null
        var deviceId: String
        var deviceModel: String
        deviceId = ""
        try {
            projection = arrayOf(
                "activeflag", "deviceid",
                "", "devicemodel", "activekey",
                "didtoken", "token",
                "huanid", "license_type", "license_data"
            )

            cursor = context.contentResolver.query(CONTENT_URI, projection, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                do {
                    deviceId = cursor.getString(cursor.getColumnIndex(""))
                } while (cursor.moveToNext())
            }
        } catch (e: Throwable) {
        } finally {
            cursor?.close()
        }

        deviceModel = if (deviceId.isNotEmpty()) {
            "" + deviceId
        } else {
            "tcl-unkown"
        }
        return deviceModel
    }

    /**
     * The brand is lower-cased in the default locale before matching. Some brands are matched by
     * literal strings and others by the constants above. TCL-family brands take the first element
     * of getTCLDeviceInfo. Whatever branch runs, an empty result falls back to ro.product.model
     * and finally to "start".
     */
    fun getModel(context: Context): String {
        val result = getBrand().lowercase(Locale.getDefault()).let {
            when (it) {
                "xiaomi" -> getXiaoMiModel()
                "tcl" -> getTCLDeviceInfo(context).first
                "biutv" -> getSuningModel()
                "pptv" -> getSuningModel()
                "xiaodu_tv" -> getXiaoduModel()
                kHaier -> getHaierModel()
                kRowa -> getTCLDeviceInfo(context).first

                kSkyworth -> getSkyWorthModel()
                kSkyworthBox -> getSkyworthBoxModel()
                kCoocaa -> getSkyWorthModel()
                kToshiba -> getHisenseModel()
                kHisense -> getHisenseModel()
                kKonka -> getKonkaModel(context)
                kSyvovio -> getSyvovioModel()

                kHiDPT -> getPhilipsModel()

                kLetv -> getGeneralModel()
                kOPPO -> getGeneralModel()
                kSony -> getGeneralModel()
                kXESS -> getTCLDeviceInfo(context).first
                kSharp -> getSharpModel()
                kFF -> getTCLDeviceInfo(context).first
                kPhilips -> getPhilipsModel()

                else -> getGeneralModel()
            }
        }
        return result.takeIf { it.isNotEmpty() } ?: getGeneralModel().takeIf { it.isNotEmpty() } ?: "start"
    }

    /**
     * Same brand dispatch as getModel. The fallbacks are the Android release string and then
     * "start", so the result is never empty.
     */
    fun getSysVersion(context: Context): String {
        val result = getBrand().lowercase(Locale.getDefault()).let {
            when (it) {
                "xiaomi" -> getXiaoMiSystemVersion()
                "tcl" -> getTCLSystemVersion()
                "biutv" -> getSuningSystemVersion()
                "pptv" -> getSuningSystemVersion()
                "xiaodu_tv" -> getXiaoduSysVersion()
                kHaier -> getHaierSystemVersion()
                kRowa -> getTCLSystemVersion()

                kSkyworth -> getSkyWorthSystemVersion()
                kSkyworthBox -> getSkyworthBoxSystemVersion()
                kCoocaa -> getSkyWorthSystemVersion()
                kToshiba -> getHisenseSystemVersion2()
                kHisense -> getHisenseSystemVersion2()
                kKonka -> getKonkaSystemVersion(context)
                kSyvovio -> getSyvovioSystemVersion()

                kHiDPT -> getPhilipsSystemVersion()

                kLetv -> getLetvSysVersion()
                kOPPO -> getOPPOSystemVersion()
                kSony -> getGeneralSystemVersion()
                kXESS -> getTCLSystemVersion()
                kSharp -> getGeneralSystemVersion()
                kFF -> getTCLSystemVersion()
                kPhilips -> getPhilipsSystemVersion()

                else -> Build.VERSION.RELEASE
            }
        }
        // Fallback chain: the vendor value, else Build.VERSION.RELEASE, else the literal "start".
        return result.takeIf { it.isNotEmpty() } ?: Build.VERSION.RELEASE.takeIf { it.isNotEmpty() } ?: "start"
    }

    /**
     * Same brand dispatch again, with the second element of getTCLDeviceInfo for TCL-family
     * brands. Empty results fall back to Build.BOARD and then "start".
     */
    fun getSolution(context: Context): String {
        val result = getBrand().lowercase(Locale.getDefault()).let {
            when (it) {
                "xiaomi" -> getXiaoMiSolution()
                "tcl" -> getTCLDeviceInfo(context).second
                "biutv" -> getSuningSolution()
                "pptv" -> getSuningSolution()
                "xiaodu_tv" -> getXiaoduSolution()
                kHaier -> getHaierSolution()
                kRowa -> getTCLDeviceInfo(context).second

                kSkyworth -> getSkyWorthSolution()
                kSkyworthBox -> getSkyworthBoxSolution()
                kCoocaa -> getSkyWorthSolution()
                kToshiba -> getHisenseSolution()
                kHisense -> getHisenseSolution()
                kKonka -> getKonkaSolution(context)
                kSyvovio -> getSyvovioSolution()

                kHiDPT -> getPhilipsSolution()

                kLetv -> getLetvSolution()
                kOPPO -> getOPPOSolution()
                kSony -> getSonySolution()
                kXESS -> getTCLDeviceInfo(context).second
                kSharp -> getSharpSolution()
                kFF -> getTCLDeviceInfo(context).second
                kPhilips -> getPhilipsSolution()

                else -> Build.BOARD
            }
        }
        return result.takeIf { it.isNotEmpty() } ?: Build.BOARD.takeIf { it.isNotEmpty() } ?: "start"
    }

    /**
     * The brand is compared without lower-casing, so only the exact spelling "Android" matches.
     */
    fun isSTARTBox(context: Context): Boolean {
        return getBrand() == "Android" && getModel(context) == ""
    }

    fun isSony(): Boolean {
        return getBrand().lowercase(Locale.getDefault()) == kSony
    }

    fun isXiaomiDevice(): Boolean {
        return getBrand().lowercase(Locale.getDefault()) == kXiaomi
    }

    /**
     * Groups several brands that all share the TCL content-provider path in getDeviceId and
     * getTCLDeviceInfo.
     */
    private fun isTCL(): Boolean {
        return getBrand().lowercase(Locale.getDefault()).let {
            it == kTCL || it == kXESS || it == kFF || it == kRowa
        }
    }

    /**
     * True only on brands that pass isXiaoMi and whose ro.memc_support property is exactly "1".
     */
    fun isXiaomiMemcSupport(): Boolean {
        return if (isXiaoMi()) {
            return getProperty("ro.memc_support", "") == "1"
        } else {
            false
        }
    }

    /**
     * Goes through getModel, so it reflects the brand-specific model reader and its fallbacks, not
     * just Build.MODEL.
     */
    fun isMi4A(context: Context): Boolean {
        return getModel(context).lowercase(Locale.getDefault()).let {
            it == "mitv4-ansm0"
        }
    }

    fun isMi4(context: Context): Boolean {
        return getModel(context).lowercase(Locale.getDefault()).let {
            it == ""
        }
    }

    /**
     * Reads only the first line of /proc/meminfo, takes its second field as a kilobyte count and
     * multiplies by 1024 to get bytes; e.g. 2048000 kB becomes 2097152000. Only IOException is
     * caught, and 0 is returned in that case.
     */
    fun getTotalMemory(): Long {
        var totalMemory = 0L
        try {
            val fileReader = FileReader("/proc/meminfo")
            val reader = BufferedReader(fileReader, 8192)
            val firstLine: String = reader.readLine()
            if (firstLine != null) {
                val subInfoBlocks = firstLine.split("".toRegex()).toTypedArray()
                totalMemory = subInfoBlocks[1].toInt().toLong() * 1024
            }
            reader.close()
        } catch (e: IOException) {
            Log.e("getTotalMemory", e.toString())
        }

        return totalMemory
    }

    /**
     * Version name of the calling app's own package; a lookup failure or a null versionName both
     * give an empty string.
     */
    fun getVersionName(context: Context): String {
        return try {
            val pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pkgInfo.versionName ?: ""
        } catch (e: Throwable) {
            Log.e("getVersionName", e.toString())
            ""
        }
    }

    fun getAndroidOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun isLowThanAndroid5(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }

    fun isXiaoMi(): Boolean {
        return getBrand().lowercase(Locale.getDefault()).let {
            it == kXiaomi
        }
    }

    /**
     * Lists the device-node names of attached USB devices as a bracketed list like "[a, b]"; with
     * no devices the result is "[]", while an error gives an empty string.
     */
    fun getUSBNameList(context: Context): String {
        return try {
            val mManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val deviceList = mManager.deviceList.values
            val usbQueue = mutableListOf<String>()

            for (entry in deviceList) {
                usbQueue.add(entry.deviceName)
            }
            usbQueue.toString()
        } catch (e: Throwable) {
            Log.e("getUSBNameList", e.toString())
            ""
        }
    }

    /**
     * Names of bonded Bluetooth devices as a bracketed list. With no adapter the set is null and
     * the result is "[]", not an empty string.
     */
    fun getBluetoothDeviceList(): String {
        return try {
            @Suppress("DEPRECATION")
            val btDevSet = BluetoothAdapter.getDefaultAdapter()?.bondedDevices

            val btQueue = mutableListOf<String>()

            if (btDevSet != null) {
                for (device in btDevSet) {
                    val nm = device.name
                    btQueue.add(nm)
                }
            }
            btQueue.toString()
        } catch (e: Throwable) {
            Log.e("getBluetoothDeviceList", e.toString())
            ""
        }
    }

    /**
     * Runs only above API 22 and otherwise returns an empty string. Despite the name, only encoder
     * entries of the regular codec list are collected.
     */
    fun getCodecList(): String {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return try {
                val mediaCodecInfos =
                    MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos ?: return ""
                val codecQueue = mutableListOf<String>()
                for (info in mediaCodecInfos) {
                    if (info.isEncoder) {
                        codecQueue.add(info.name)
                    }
                }
                codecQueue.toString()
            } catch (e: Throwable) {
                Log.e("getCodecList", e.toString())
                ""
            }
        }

        return ""
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getTimeZone(): String? {
        // Long display name of the default zone in the default locale, not its ID.
        return TimeZone.getDefault()?.displayName
    }

    /**
     * Collects the names, not the numeric ids, of input devices whose sources include both the
     * gamepad and joystick bits, as a bracketed list.
     */
    fun getGameControllerIds(): String {
        return try {
            val gameControllerDeviceIds = mutableListOf<String>()
            val devices = InputDevice.getDeviceIds()
            devices.forEach { deviceId ->
                InputDevice.getDevice(deviceId)?.apply {
                    // Verify that the device has both gamepad buttons and control sticks.
                    if (sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD &&
                        sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                    ) {
                        // This device is a game controller. Store its name.
                        gameControllerDeviceIds.add(name)
                    }
                }
            }
            gameControllerDeviceIds.toString()
        } catch (e: Throwable) {
            Log.e("getGameControllerIds", e.toString())
            return ""
        }
    }

    fun getBuildTime(): Long {
        return Build.TIME
    }

    /**
     * Fetches the URL through HttpUrlConnectionUtil and reads one field of the JSON reply. An
     * empty reply, unparsable JSON or a missing field all leave the result at "unknown".
     */
    fun getExternalIp(url: String): String {
        var ip = "unknown"
        val result = HttpUrlConnectionUtil.get(url)
        if (!result.isNullOrEmpty()) {
            try {
                val json: JSONObject = JSONObject(result)
                ip = json.getString("")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return ip
    }

    fun getSDKVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * On API 21+ uses SUPPORTED_ABIS in preference order; older releases report the two legacy
     * fields. The result is a bracketed list such as "[arm64-v8a, armeabi-v7a]".
     */
    fun getCpuABIs(): String {
        val cpus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS
        } else {
            arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
        }
        if (cpus.isNotEmpty()) {
            val cpuListResult = mutableListOf<String>()
            for (abi in cpus) {
                cpuListResult.add(abi)
            }
            return cpuListResult.toString()
        }
        return ""
    }

    private fun isSDCardEnable(): Boolean {
        // The storage state is compared with MEDIA_MOUNTED ignoring case, so only a mounted state
        // counts.
        return Environment.MEDIA_MOUNTED.equals(
            HookHelper.getExternalStorageState(),
            true
        )
    }

    private fun getSDCardPath(): String {
        // Trailing separator included, so callers append file names directly.
        return "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}"
    }

    /**
     * Box status can also come from the brand alone, which is compared here without lower-casing,
     * unlike the other brand checks.
     */
    fun isBoxDevice(context: Context): Boolean {
        val type = getDeviceType(context)
        return type == DEV_BOX || getBrand() == kSkyworthBox
    }

    fun isPhoneDevice(context: Context): Boolean {
        val type = getDeviceType(context)
        return type == DEV_PHONE
    }

    /**
     * Total capacity is block count times block size. availableBlocks actually holds the block
     * size in bytes, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes. The Long
     * getters are used from API 18 to avoid int overflow on large volumes, and 0 is returned when
     * storage is not mounted or StatFs throws.
     */
    fun getSDCardAllSize(): Long {
        try {
            if (isSDCardEnable()) {
                val stat = StatFs(getSDCardPath())
                // 获取单个数据块的大小（byte）
                val availableBlocks: Long
                // 获取数据块的总数量
                val totalBlocks: Long
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    totalBlocks = stat.blockCountLong
                    availableBlocks = stat.blockSizeLong
                } else {
                    totalBlocks = stat.blockCount.toLong()
                    availableBlocks = stat.blockSize.toLong()
                }
                return totalBlocks * availableBlocks
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * Free space for the app is available block count times block size, with the same API split,
     * naming and zero fallback as getSDCardAllSize.
     */
    fun getSDCardAvailableSize(): Long {
        try {
            if (isSDCardEnable()) {
                val stat = StatFs(getSDCardPath())
                // 获取单个数据块的大小（byte）
                val availableBlocks: Long
                // 获取空闲的数据块的数量
                val freeBlocks: Long
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    freeBlocks = stat.availableBlocksLong
                    availableBlocks = stat.blockSizeLong
                } else {
                    freeBlocks = stat.availableBlocks.toLong()
                    availableBlocks = stat.blockSize.toLong()
                }
                return freeBlocks * availableBlocks
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * 获取已安装app包名+首次安装时间
     */
    fun getPackageList(context: Context): String {
        // Each entry is "packageName&firstInstallTime", with the time in epoch milliseconds. If
        // listing fails partway, whatever was collected is still returned as a bracketed list.
        val pkgQueue = mutableListOf<String>()
        try {
            val pkgManager = context.packageManager
            val packages = pkgManager.getInstalledPackages(0)
            for (pkgInfo in packages) {
                pkgQueue.add(pkgInfo.packageName + "&" + pkgInfo.firstInstallTime)
            }
        } catch (e: Throwable) {
            Log.e("getPkgListNew", e.toString())
        }
        return pkgQueue.toString()
    }

    /**
     * 获取已安装app应用名称
     */
    fun getInstallAppListName(context: Context): String {
        // Commas inside labels are replaced with spaces so the comma-joined output splits back
        // into one label per app. No separator follows the last entry, and an exception midway
        // returns the partial string.
        val sb = StringBuilder()
        try {
            val pkgManager = context.packageManager
            val apps: List<PackageInfo> = pkgManager.getInstalledPackages(0)
            for (i in apps.indices) {
                val appName = pkgManager.getApplicationLabel(apps[i].applicationInfo!!)
                val appLabel = appName?.toString()?.replace(",", " ")
                sb.append(appLabel)
                if (i < apps.size - 1) {
                    sb.append(",")
                }
            }
        } catch (e: Throwable) {
            Log.e("getInstallAppListName", e.toString())
        }
        return sb.toString()
    }

    /**
     * 是否有摄像头：有则为 1，否则为 0
     */
    fun getCameraCount(context: Context): Int {
        // This is a presence flag, 1 or 0, not a real count, based on the FEATURE_CAMERA system
        // feature.
        return try {
            if (context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)
            ) 1 else 0
        } catch (e: Throwable) {
            Log.e("getCameraCount", e.toString())
            0
        }
    }

    /**
     * 获取当前进程名
     */
    fun getCurrentProcessName(context: Context): String {
        // Matches this process's pid against the running-process list obtained through HookHelper;
        // no match or any exception gives an empty string.
        try {
            val pid = android.os.Process.myPid()
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in HookHelper.getRunningAppProcesses(mActivityManager)) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
            return ""
        } catch (e: Throwable) {
            Log.e("getCurrentProcessName", e.toString())
            return ""
        }
    }

    /**
     * 获取连接的WiFi的名称，IP地址和频率
     */
    fun getNetworkAddressInfo(context: Context): Triple<String?, String?, Int?>? {
        // Returns null when the Wi-Fi service is unavailable or anything throws; otherwise it
        // returns from inside apply with the SSID, dotted IP and frequency.
        try {
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.apply {
                val wifiInfo = this.connectionInfo

                // ip
                val ipAddress = wifiInfo.ipAddress
                // The int address stores the first octet in its lowest byte, so octets are taken
                // from low byte to high byte.
                val i_ip = ipAddress and 0xFF
                val i_ip1 = ipAddress shr 8 and 0xFF
                val i_ip2 = ipAddress shr 16 and 0xFF
                val i_ip3 = ipAddress shr 24 and 0xFF
                val ip = "$i_ip.$i_ip1.$i_ip2.$i_ip3"

                // wifi name
                val wifiName: String?

                // freq
                val freq: Int?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Both API branches read the SSID the same way; only the frequency differs,
                    // and it is reported as 0 below API 21.
                    wifiName = wifiInfo.ssid.trim(*charArrayOf())
                    freq = wifiInfo.frequency
                } else {
                    wifiName = wifiInfo.ssid.trim(*charArrayOf())
                    freq = 0
                }

                return Triple(wifiName, ip, freq)
            }
        } catch (e: Throwable) {
            Log.e("getNetworkAddressInfo", e.toString())
        }
        return null
    }
}
