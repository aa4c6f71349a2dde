package httpdns;

/**
 * Https解析流水线
 */
public class HttpsPipeline extends DnsPipeline {

    private final String token;

    public HttpsPipeline(String bgpIp, String backupBgpIp, String token) {
        super("https://", bgpIp, backupBgpIp);
        this.token = token;
    }

    @Override
    protected CharSequence getQueryParams() {
        return "token=" + token;
    }

    @Override
    public String getProtocol() {
        return "https";
    }
}
