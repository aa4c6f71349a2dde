/*
 * Gson-mapped server reply. ret starts at -100, so a body without ret never counts as success, and
 * isSuccess also needs playable_status to be 0.
 */
package app.response2;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
   @SerializedName("ret")
   public int ret = -100;
   @SerializedName("msg")
   public String msg;
   @SerializedName("code")
   public int code;
   @SerializedName("playable_status")
   public int playableStatus;

   public boolean isSuccess() {
      return this.ret == 0 && this.playableStatus == 0;
   }
}
