/*
 * Static helpers turn #, 0x-prefixed and rgba(...) strings into ARGB ints, either throwing or
 * returning a default on bad input. Instances hold the ui type that styles use to choose
 * resources. applyStyle runs through bind and reset runs through unbind, both empty hooks for
 * subclasses. Bind listener callbacks are forwarded to every listener registered with addListener,
 * in registration order.
 */
package app.cardstyle;

import android.graphics.Color;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.Components;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.concurrent.CopyOnWriteArrayList;

import jq.ColorParser;
import app.style.CardStyle;

public class CssColorHelper implements BaseViewModel.BindListener {
    // shared instance thrown for every malformed color string
    private static Exception parseException;

    /**
     * Never null, because setUiType maps null to UI_NORMAL.
     */
    protected UiType uiType = UiType.UI_NORMAL;

    /**
     * Returns an ARGB int or throws, so unlike parseColorOrDefault it can tell a bad string from a
     * real zero color.
     */
    public static int parseColor(String colorString) throws Exception {
        try {
            if (isRgbaString(colorString)) {
                // A malformed rgba string returns the default, so a second default tells it apart
                // from a parsed transparent black and lets it throw.
                int rgba = parseRgbaColor(colorString, 0);
                // Example: rgba(0,0,0,0) gives 0 both times and returns 0, while rgba(300,0,0,1)
                // gives 0 and then 1, so it falls through and, being over 10 characters, throws.
                if (rgba != 0 || parseRgbaColor(colorString, 1) == 0) {
                    return rgba;
                }
            }
            // Ten characters fit 0xAARRGGBB, and replacing 0x with # turns it into #AARRGGBB for
            // the parser.
            if (!TextUtils.isEmpty(colorString) && colorString.length() <= 10) {
                return ColorParser.parseColor(colorString.replace("0x", "#"));
            }
        } catch (Exception e) {
            // keep going
        }
        // Every failure ends here, including exceptions from ColorParser. The cached exception
        // carries the stack trace of its first creation, not of this call.
        Exception ee = parseException;
        if (ee == null) {
            ee = new Exception("Malformed Color String");
            parseException = ee;
        }
        throw ee;
    }

    public static int parseColorOrZero(String colorString) {
        return parseColorOrDefault(colorString, 0);
    }

    /**
     * Never throws, since any failure yields defValue; a malformed rgba string returns defValue
     * directly without trying ColorParser.
     */
    public static int parseColorOrDefault(String colorString, int defValue) {
        try {
            if (isRgbaString(colorString)) {
                return parseRgbaColor(colorString, defValue);
            }
            if (!TextUtils.isEmpty(colorString) && colorString.length() <= 10) {
                return ColorParser.parseColor(colorString.replace("0x", "#"));
            }
        } catch (Exception e) {
            // keep going
        }
        return defValue;
    }

    /**
     * Only checks that the value is non-empty and at most 10 characters, as with #AARRGGBB (9) or
     * 0xAARRGGBB (10). The digits are not checked, so callers still guard parseColor.
     */
    public static boolean isColorString(String value) {
        return !TextUtils.isEmpty(value) && value.length() <= 10;
    }

    /**
     * 检查是否是 rgba(255,255,255,0.2) 格式。
     */
    public static boolean isRgbaString(String value) {
        return value != null && value.startsWith("rgba(") && value.endsWith(")");
    }

    /**
     * 将 rgba(255,255,255,0.2) 格式的字符串解析为颜色值。
     */
    public static int parseRgbaColor(String value, int defValue) {
        if (!isRgbaString(value)) {
            return defValue;
        }
        String color = value.substring("rgba(".length(), value.length() - 1);
        String[] parts = color.split(",");
        // Exactly four parts are needed; String.split drops trailing empty strings, so
        // rgba(1,2,3,) yields three parts and is logged.
        if (parts.length == 4) {
            try {
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                float a = Float.parseFloat(parts[3].trim());

                // Out-of-range channels or alpha return defValue without logging, and a NaN alpha
                // fails both comparisons too.
                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255 && 0.0f <= a && a <= 1.0f) {
                    // Alpha is truncated, not rounded: 0.2 gives (int) 51.0..., which is 51, so
                    // rgba(255,255,255,0.2) becomes 0x33FFFFFF, and 1.0 gives 255.
                    int alpha = (int) (a * 255);
                    return Color.argb(alpha, r, g, b);
                }
            } catch (NumberFormatException e) {
                return defValue;
            }
        } else {
            TVCommonLog.e("Css", "parseRGBAColor: invalid rgba color! " + value);
        }
        return defValue;
    }

    public void reset() {
        unbind();
    }

    /**
     * Called on reset: the style's kinds drop what bind set.
     */
    public void unbind() {
    }

    /**
     * Shows again what the style put on the card's fields; the kinds that hold drawables refresh
     * them.
     */
    public void refresh() {
    }

    /**
     * Created on the first addListener call. Copy-on-write lets addListener run during a callback
     * loop without a ConcurrentModificationException, but the running loop does not see the new
     * listener.
     */
    private CopyOnWriteArrayList<BaseViewModel.BindListener> listeners;

    public void addListener(BaseViewModel.BindListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Applies the card style; the kinds bind their parts of it in bind.
     */
    public void applyStyle(CardStyle w) {
        // Subclasses override applyStyle and call super first, so this bind runs before their own
        // steps.
        bind(w);
    }

    public void bind(CardStyle w) {
    }

    public int getColorValue(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public UiType getUiType() {
        return uiType;
    }

    public void setUiType(UiType t) {
        uiType = t == null ? UiType.UI_NORMAL : t;
    }

    @Override
    public boolean enableEnterEvent() {
        return Components.enableEnterEvent(this);
    }

    @Override
    public void onPreData(BaseViewModel baseViewModel) {
        Components.onPreData(this, baseViewModel);
    }

    @Override
    public void onBind(BaseViewModel baseViewModel) {
        // Each callback returns at once when no listener was ever added.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (BaseViewModel.BindListener bl : listeners) {
            bl.onBind(baseViewModel);
        }
    }

    @Override
    public void onBindAsync(BaseViewModel baseViewModel) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (BaseViewModel.BindListener bl : listeners) {
            bl.onBindAsync(baseViewModel);
        }
    }

    @Override
    public void onUnbind(BaseViewModel baseViewModel) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (BaseViewModel.BindListener bl : listeners) {
            bl.onUnbind(baseViewModel);
        }
    }

    @Override
    public void onUnbindAsync(BaseViewModel baseViewModel) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (BaseViewModel.BindListener bl : listeners) {
            bl.onUnbindAsync(baseViewModel);
        }
    }
}
