/*
 * Reports analytics events through the PlatformBridge taken from AppBootstrap, passing the label,
 * and optionally extra data, through UrlEncryptHelper.encryptUrlWithKey. Both methods return
 * without reporting when OpenPermissionCheck.isChMtaOpen is false. Otherwise they read the key,
 * encrypt type and encryption flag and hand them to reportEvent. One lazily created instance holds
 * the bridge.
 */
package app.report3;

import android.util.Base64;

import app.bootstrap2.AppBootstrap;
import app.host.PlatformBridge;
import app.galdazo.OpenPermissionCheck;
import app.galdazo.UrlEncryptHelper;

public class EventReporter {

    /**
     * Read once when the instance is built and reused for every report.
     */
    private PlatformBridge reporter = null;

    private static EventReporter instance = null;

    private EventReporter() {
        reporter = AppBootstrap.getPlayerConfig();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static EventReporter getInstance() {
        if(instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * Sends the encrypted label, the isEncryptEnabled flag and the encrypt type as a decimal
     * string. The label is encrypted with the fetched key whether or not that flag is set.
     */
    public void reportEncryptedEvent(String eventId, String label) {
        // 未开启时直接返回
        if (!OpenPermissionCheck.getInstance().isChMtaOpen()) {
            return;
        }

        // 加密key
        byte[] key = UrlEncryptHelper.getEncryptKey();

        int encryptType = OpenPermissionCheck.getInstance().getEncryptType();

        // Stays empty unless isIvTransfer is true.
        String iv = "";
        if (OpenPermissionCheck.getInstance().isIvTransfer()) {
            // The IV bytes are sent in Base64, as the encrypted label is (AesCbcCipher).
            iv = Base64.encodeToString(key, Base64.NO_PADDING | Base64.NO_WRAP);
        }

        reporter.reportEvent(eventId,
                OpenPermissionCheck.getInstance().isEncryptEnabled(),
                UrlEncryptHelper.encryptUrlWithKey(label, key),
                iv,
                String.valueOf(encryptType));
    }

    /**
     * Follows the same steps as reportEncryptedEvent, but also encrypts extraData with the same
     * key and passes it between the label and the iv.
     */
    public void reportEncryptedEventWithExtra(String eventId, String label, String extraData) {
        // 未开启时直接返回
        if (!OpenPermissionCheck.getInstance().isChMtaOpen()) {
            return;
        }

        // 加密key
        byte[] key = UrlEncryptHelper.getEncryptKey();

        int encryptType = OpenPermissionCheck.getInstance().getEncryptType();

        String iv = "";
        if (OpenPermissionCheck.getInstance().isIvTransfer()) {
            iv = Base64.encodeToString(key, Base64.NO_PADDING | Base64.NO_WRAP);
        }

        reporter.reportEvent(eventId,
                OpenPermissionCheck.getInstance().isEncryptEnabled(),
                UrlEncryptHelper.encryptUrlWithKey(label, key),
                UrlEncryptHelper.encryptUrlWithKey(extraData, key),
                iv,
                String.valueOf(encryptType));
    }
}
