// Stand-in for the VasSonic SDK's cache manager: no page is ever cached.
package sonic;

public class SonicCacheManager {
    public boolean hasCache(String url) {
        return false;
    }
}
