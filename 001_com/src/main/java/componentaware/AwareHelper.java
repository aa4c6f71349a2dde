package componentaware;

import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

/**
 * Default answers of the logo-text components, as layout.ViewSizeHelper holds the default
 * measured size.
 */
public final class AwareHelper {
    private AwareHelper() {
    }

    /**
     * No logo by default: the components that draw one decide from their own logo elements when
     * they lay out.
     */
    public static boolean hasLogo(AbstractLogoTextComponent component) {
        return false;
    }
}
