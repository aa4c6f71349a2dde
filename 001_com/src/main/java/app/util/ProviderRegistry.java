/*
 * Appends the two factory classes, in a fixed order, after whatever the caller's list already
 * holds.
 */
package app.util;

import java.util.List;

import app.lordato.LordaToFactory;
import app.core.ViewFactoryRegistry;
import com.lanvenex.video.ComponentTypeRegistry;

public class ProviderRegistry {

    public static void addProviders(List<Class<? extends LordaToFactory>> providers) {
        providers.add(ComponentTypeRegistry.class);
        providers.add(ViewFactoryRegistry.class);
    }
}
