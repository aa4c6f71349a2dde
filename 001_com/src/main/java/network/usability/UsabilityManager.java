/*
 * Base for the per-protocol usability managers: it holds the log tag, and its default
 * onRequestError declines every error by returning false.
 */
package network.usability;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.VolleyError;

public abstract class UsabilityManager {

    protected final String tag;

    protected UsabilityManager(String tag) {
        this.tag = tag;
    }

    /**
     * 处理请求错误
     * @return 如果该manager能够处理该错误 返回true
     * */
    public boolean onRequestError(Request<?> request, VolleyError error) {
        return false;
    }
}
