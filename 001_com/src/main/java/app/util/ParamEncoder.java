/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using a fixed key and IV. It returns
 * the ciphertext as Base64 text produced by a hand-written encoder.
 */
package app.util;

import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加密方式
 */


public class ParamEncoder {
	private static byte[] iv = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
	private static String key = "YOUR_KEY";
	private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
		.toCharArray();

	/**
	 * Turns each 3 bytes into 4 characters: bytes 0x4D 0x61 0x6E give t = 0x4D616E and indices 19,
	 * 22, 5, 46, which is "TWFu". A space is inserted after every 15 groups (60 characters). One
	 * or two leftover bytes are padded with "==" or "=", and an empty input returns "".
	 */
	public static String base64Encode(byte[] buffer) {
		int rest = buffer.length;
		StringBuffer sb = new StringBuffer(buffer.length * 3 / 2);
		// done is length minus 3, so the loop runs only while at least three bytes remain.
		int i = 0, done = rest - 3;
		int lineCount = 0;

		while (i <= done) {
			int t = ((buffer[i++] & 0xff) << 16) | ((buffer[i++] & 0xff) << 8) | (buffer[i++] & 0xff);
			sb.append(base64Alphabet[t >> 18 & 0x3f]);
			sb.append(base64Alphabet[t >> 12 & 0x3f]);
			sb.append(base64Alphabet[t >> 6 & 0x3f]);
			sb.append(base64Alphabet[t & 0x3f]);

			lineCount++;

			if (lineCount >= 15) {
				sb.append(" ");
				lineCount = 0;
			}
		}

		rest = buffer.length - i;

		// rest is 0, 1 or 2 here. A value of 0 adds no padding.
		if (rest == 1) {
			int t = (buffer[i++] & 0xff) << 16;
			sb.append(base64Alphabet[t >> 18 & 0x3f]);
			sb.append(base64Alphabet[t >> 12 & 0x3f]);
			sb.append("==");
		} else if (rest == 2) {
			int t = ((buffer[i++] & 0xff) << 16) | ((buffer[i++] & 0xff) << 8);
			sb.append(base64Alphabet[t >> 18 & 0x3f]);
			sb.append(base64Alphabet[t >> 12 & 0x3f]);
			sb.append(base64Alphabet[t >> 6 & 0x3f]);
			sb.append("=");
		}

		return sb.toString();
	}

	public static String encrypt(String content) {
		String base64_res = "";
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			// The key bytes come from the platform's default charset.
			Key Skey = new SecretKeySpec(key.getBytes(), "DES");

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, Skey, zeroIv);

			// Finishes the cipher through DataTraceMonitor instead of calling doFinal directly.
			byte[] cipher_res = DataTraceMonitor.cipherDoFinal(cipher, content.getBytes());

			base64_res = base64Encode(cipher_res);
		} catch (Exception e) {
			// Any failure leaves the result as the empty string.
			e.printStackTrace();
		}

		return base64_res;
	}

}
