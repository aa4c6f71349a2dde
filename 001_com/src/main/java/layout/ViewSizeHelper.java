package layout;

/**
 * Default values of {@link MeasuredSize}: no measured size and type 0.
 */
public final class ViewSizeHelper {
    private ViewSizeHelper() {
    }

    public static int getMeasuredWidth(MeasuredSize size) {
        return 0;
    }

    public static int getMeasuredHeight(MeasuredSize size) {
        return 0;
    }

    public static int getType(MeasuredSize size) {
        return 0;
    }
}
