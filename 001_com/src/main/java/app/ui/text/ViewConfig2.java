package app.ui.text;

public class ViewConfig2 {

    private static boolean enabledByDefault = true;

    public static boolean isEnabledByDefault() {
        return enabledByDefault;
    }

    public static void setEnabledByDefault(boolean enabledByDefault) {
        ViewConfig2.enabledByDefault = enabledByDefault;
    }

    /**
     * Set the pixel rect of a view directly, without design pixel conversion
     */
    public static <T extends BaseDrawableView> void setRectOf(T view, int left, int top, int right, int bottom) {
        view.setRectInternal(left, top, right, bottom);
    }
}
