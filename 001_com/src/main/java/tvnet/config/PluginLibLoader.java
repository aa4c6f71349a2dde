package tvnet.config;

import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

/**
 * Loads TvNet's native libraries (such as tquic) through the plugin center.
 */
public class PluginLibLoader implements ILibLoader {

    @Override
    public boolean loadLibrary(String libName) {
        return PluginLoader.loadLibrary(libName);
    }
}
