/*
 * Turns text into a short lower-case hex tag by hashing it with a fixed suffix appended.
 */
package digest;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class ShortDigest {
    public static String hash(String text) {
        try {
            text += "magicCC";

            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(text.getBytes());


            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // Left-padded with zeros to 32 digits because toString drops leading zeros; the first
            // 12 digits are returned, and any Throwable gives an empty string.
            String hashText = bigInt.toString(16);
            while(hashText.length() < 32 ){
                hashText = "0" + hashText;
            }
            return hashText.substring(0,12).toLowerCase();

        } catch (Throwable e){
            return "";
        }
    }

}
