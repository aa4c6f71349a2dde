/*
 * Strategies that order a resolved address list: DIRECT keeps it as is, RANDOM moves one random
 * address to the front, and getSelector returns the configured default. pickRandom picks one
 * string address at random.
 */
package net.zalrorix;

import java.net.InetAddress;
import java.util.List;
import java.util.Random;

import com.tencent.httpdns.IpStatusCache;

public abstract class IpSelector {

    public static final IpSelector DIRECT = new DirectIpSelector();
    public static final IpSelector RANDOM = new RandomIpSelector();

    private static IpSelector selector = new IpStatusCache.DnsLookupAdapter();

    public static IpSelector getSelector() {
        return selector;
    }

    public abstract InetAddress[] selectAddresses(InetAddress[] addresses);

    /**
     * A null or empty list gives null; a fresh Random is made on each call.
     */
    public static String pickRandom(List<String> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        return addresses.get(new Random().nextInt(addresses.size()));
    }

    private static class DirectIpSelector extends IpSelector {
        @Override
        public InetAddress[] selectAddresses(InetAddress[] addresses) {
            return addresses;
        }
    }

    private static class RandomIpSelector extends IpSelector {
        @Override
        public InetAddress[] selectAddresses(InetAddress[] addresses) {
            // Null or empty input comes back unchanged.
            if (addresses != null && addresses.length != 0) {
                int index = new Random().nextInt(addresses.length);
                int size = addresses.length;
                InetAddress[] newAddresses = new InetAddress[size];
                // The chosen address goes first and the rest keep their order; for [A,B,C,D] with
                // index 2 the result is [C,A,B,D], the loop skipping i = 2.
                newAddresses[0] = addresses[index];
                int i = 0;
                int j = 1;
                while (j < size) {
                    if (i == index) {
                        i++;
                        continue;
                    }
                    newAddresses[j] = addresses[i];
                    j++;
                    i++;
                }
                return newAddresses;
            } else {
                return addresses;
            }
        }
    }

}
