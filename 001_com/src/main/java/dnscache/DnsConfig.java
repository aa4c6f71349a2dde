package dnscache;

import java.util.List;

/**
 * What HttpDNS reads from the DNS config at start: the dispatch scheme, host and address list.
 * {@link app.dns.channel.DnsChannelConfig} is the config the app builds.
 */
public interface DnsConfig {
    String getScheme();

    String getHost();

    List<String> getIpList();
}
