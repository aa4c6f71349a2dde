package layout;

/**
 * A component that reports its measured size and its size type; the defaults are in
 * {@link ViewSizeHelper}.
 */
public interface MeasuredSize {
    int getMeasuredWidth();

    int getMeasuredHeight();

    int getType();
}
