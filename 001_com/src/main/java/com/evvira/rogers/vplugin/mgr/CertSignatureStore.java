package com.evvira.rogers.vplugin.mgr;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The certificate signatures a plugin may be signed with (VPluginConfig.setCertSignatures), each
 * the upper-case hex MD5 of the signing certificate.
 */
public class CertSignatureStore {
    public static final Set<String> signatures = Collections.synchronizedSet(new HashSet<String>());

    /**
     * True when one of the package's signing certificates is a registered one.
     */
    static boolean verify(PackageInfo pkg) {
        if (pkg.signatures == null) {
            return false;
        }
        for (Signature signature : pkg.signatures) {
            if (signatures.contains(md5(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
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
