/*
 * Mutable status holder whose fields read -1, empty or false until they are set; toString leaves
 * out the enabled flag.
 */
package data;

public class VipStatus {
    public int ret = -1;
    public int code = -1;
    public String msg = "";
    public String svipEndTime = "";
    public boolean enabled = false;
    @Override
    public String toString() {
        return "{ret: " + ret + ",code: " + code + ",msg: " + msg + ", svip_endtime: " + svipEndTime + "}";
    }
}
