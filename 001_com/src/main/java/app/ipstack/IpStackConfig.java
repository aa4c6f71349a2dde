package app.ipstack;

import android.content.Context;

/**
 * @Description IPStack 进行 IPv6 探测时使用的 Config
 */
public class IpStackConfig {

    /* IPStack Context*/
    public Context context;

    /* ipv6探测触发标志位(否则为ipv4优选探测) */
    public boolean triggerIPv6Detect;

    /* 优选模式 */
    public int priority;

    /* 探测接口URL的域名 */
    public String detectHost;

    /* 走http还是https */
    public String httpPrefix;

}
