package resource;

import com.lanvenex.video.R;

/**
 * Icons of the toast types: 1 is the tips toast ({@code TvBaseHelper} passes 1 for tips), 2 the
 * check-mark toast.
 */
public final class ToastDrawables {
    public static final int ICON_FOR_TYPE_ONE = R.drawable.TIPS_ICON;
    public static final int ICON_FOR_TYPE_TWO = R.drawable.tips_icon_check_mark;

    private ToastDrawables() {
    }
}
