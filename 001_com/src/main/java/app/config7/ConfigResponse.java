/*
 * Carries a string-to-string configuration result back to business code, with a flag telling
 * whether the result came from local data; toString prints both fields.
 */
package app.config7;

import java.util.Map;

//配置返回给业务的结果对象
public class ConfigResponse {
    public final Map<String, String> configResult;
    public final boolean fromLocal;

    public ConfigResponse(Map<String, String> configResult, boolean fromLocal) {
        this.configResult = configResult;
        this.fromLocal = fromLocal;
    }

    @Override
    public String toString() {
        return "ConfigResponse{" +
                "fromLocal=" + fromLocal +
                ", configResult=" + configResult +
                '}';
    }
}
