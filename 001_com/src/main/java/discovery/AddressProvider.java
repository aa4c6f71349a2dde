package discovery;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.jmdns.NetworkTopologyDiscovery;

public interface AddressProvider {
    InetAddress[] getAddresses();

    final class ProviderHolder {
        private static final AtomicReference<Factory> factoryRef = new AtomicReference<>();
        private static volatile AddressProvider provider;

        private ProviderHolder() {
        }

        /**
         * Double-checked lazy creation; volatile makes the published provider visible to other
         * threads.
         */
        public static AddressProvider getProvider() {
            if (provider == null) {
                synchronized (ProviderHolder.class) {
                    if (provider == null) {
                        provider = createProvider();
                    }
                }
            }
            return provider;
        }

        /**
         * Uses a registered factory if one gives a non-null provider, else falls back to jmdns's own discovery. The
         * result is cached, so a factory set after the first call has no effect.
         */
        protected static AddressProvider createProvider() {
            Factory factory = factoryRef.get();
            AddressProvider created = factory != null ? factory.create() : null;
            return created != null ? created : NetworkTopologyDiscovery.Factory.getInstance()::getInetAddresses;
        }

        public interface Factory {
            AddressProvider create();
        }
    }
}
