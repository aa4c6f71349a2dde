/*
 * Gson maps the reply's ret, msg and cost_time keys; ret starts at -1, so isSuccess holds only
 * when a 0 was parsed.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * API响应
 */
public class ApiResponse {
    @SerializedName("ret")
    public int ret = -1;
    
    @SerializedName("msg")
    public String msg;
    
    @SerializedName("cost_time")
    public int costTime;
    
    public boolean isSuccess() {
        return ret == 0;
    }
}
