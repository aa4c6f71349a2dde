/*
 * Holder for the two integers OttFlagRequest.parse reads from the reply.
 */
package app.ott;

public class OttFlagData {

    /**
     * Ott_flag
     */
    public int ottFlag;

    /**
     * Ott_flag过期时间
     */
    public int expire;
}
