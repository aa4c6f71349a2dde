package resource;

import com.lanvenex.video.R;

/**
 * View ids inside the {@link ToastLayouts} layouts.
 */
public final class ToastIds {
    /** The container that holds the icon and the text. */
    public static final int CONTENT = R.id.toast_layout;
    public static final int TEXT = R.id.toast_text;
    public static final int ICON = R.id.tips_icon;

    private ToastIds() {
    }
}
