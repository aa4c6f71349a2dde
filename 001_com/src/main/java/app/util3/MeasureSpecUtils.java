package app.util3;

import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;

public class MeasureSpecUtils {

    /**
     * Converts the size part from pixels to design pixels and keeps the original mode bits.
     */
    public static int toDesignMeasureSpec(int measureSpec){
        return combineSizeAndMode(AutoDesignUtils.px2designpx(getSize(measureSpec)), measureSpec);
    }

    /**
     * AT_MOST and EXACTLY both return the spec size as is. Unlike View.resolveSize, AT_MOST does
     * not clamp the requested size.
     */
    public static int resolveSize(int size, int measureSpec) {
        int specMode = getMode(measureSpec);
        int specSize = getSize(measureSpec);

        int result = 0;
        switch (specMode) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = size;
        }
        return result;
    }

    public static int getMode(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec);
    }

    public static int getSize(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }

    /**
     * Combine a size and a mode component into a single int.
     *
     * @param size The size to combine.
     * @param mode The value whose mode bits are combined.
     * @return Returns a combined integer with the size and mode values.
     */
    public static int combineSizeAndMode(int size, int mode) {
        // The top two bits come from mode and the low 30 from size. For example, size 100 with
        // EXACTLY (1 << 30) gives 0x40000064.
        return (size & ~(3 << 30)) | (mode & (3 << 30));
    }
}
