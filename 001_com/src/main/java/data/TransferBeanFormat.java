/*
 * Builds a one-line debug string from four identifiers and quotes each value; a null argument
 * shows as the text null.
 */
package data;

public class TransferBeanFormat {
    public static String format(String partnerUid, String vuid, String token, String vusession) {
        return "TransferBean{" +
                "partnerUid='" + partnerUid + '\'' +
                ", tencentVuid='" + vuid + '\'' +
                ", tencentToken='" + token + '\'' +
                ", tencentVusession='" + vusession + '\'' +
                '}';
    }
}
