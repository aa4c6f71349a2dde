package com.tencent.qqlivetv.safestrategy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the app's own signing certificate in three independent ways, so that SafeStrategyMgr can
 * compare them: a hooked package manager or a re-signed APK makes them differ. Each result is the
 * upper-case hex MD5 of the first signing certificate (the form CertSignatureStore uses), or "" when
 * that way could not read it.
 * <ul>
 * <li>0 (java): the package manager service's record of the installed package;</li>
 * <li>1 (manual): the certificate of the APK file's own JAR signature, read with JarFile;</li>
 * <li>2 (native): the APK file parsed in this process (getPackageArchiveInfo), without asking the
 * package manager service. The original read it in native code; this build has no such library.</li>
 * </ul>
 */
public class SignUtils {
    private static final String TAG = "SignUtils";

    public static final int TYPE_JAVA = 0;
    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_NATIVE = 2;

    public static String getSignature(int type) {
        Context context = ApplicationConfig.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            switch (type) {
                case TYPE_JAVA:
                    return getInstalledSignature(context);
                case TYPE_MANUAL:
                    return getJarSignature(context.getPackageCodePath());
                case TYPE_NATIVE:
                    return getArchiveSignature(context);
                default:
                    return "";
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getSignature(" + type + ") failed: " + e);
            return "";
        }
    }

    private static String getInstalledSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return firstSignature(info);
    }

    private static String getArchiveSignature(Context context) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(context.getPackageCodePath(), PackageManager.GET_SIGNATURES);
        return firstSignature(info);
    }

    private static String firstSignature(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        return signature == null ? "" : md5(signature.toByteArray());
    }

    /**
     * The certificates of a JAR entry are known only once the entry has been read to its end; the
     * manifest entry is signed in every v1-signed APK.
     */
    private static String getJarSignature(String apkPath) throws IOException, java.security.cert.CertificateEncodingException {
        JarFile jarFile = new JarFile(apkPath);
        try {
            JarEntry entry = jarFile.getJarEntry("AndroidManifest.xml");
            if (entry == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            InputStream in = jarFile.getInputStream(entry);
            try {
                while (in.read(buffer) != -1) {
                    // read to the end so the entry's certificates are verified and set
                }
            } finally {
                in.close();
            }
            Certificate[] certificates = entry.getCertificates();
            if (certificates == null || certificates.length == 0) {
                return "";
            }
            return md5(certificates[0].getEncoded());
        } finally {
            jarFile.close();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
