package app.galdazo;

import app.crypto2.CryptoHelper;

/**
 * Encrypts the values handed to the open sync with the key of the open-permission config.
 */
public class UrlEncryptHelper {

    /**
     * A fresh random IV for one sync message; it is sent along with the message.
     */
    public static byte[] getEncryptKey() {
        return CryptoHelper.getInstance().generateIv();
    }

    /**
     * Encrypts with the key alone (no IV) while encryption is on; otherwise the value is passed on
     * as it is.
     */
    public static String encryptUrl(String value) {
        if (!OpenPermissionCheck.getInstance().isEncryptEnabled()) {
            return value;
        }
        return CryptoHelper.getInstance().encrypt(value, OpenPermissionCheck.getInstance().getEncryptKey());
    }

    /**
     * Without an IV (sync versions other than 1) the value is passed on as it is.
     */
    public static String encryptUrlWithKey(String value, byte[] iv) {
        if (iv == null) {
            return value;
        }
        return CryptoHelper.getInstance().encryptWithIv(value, OpenPermissionCheck.getInstance().getEncryptKey(), iv);
    }
}
