package resource;

import com.lanvenex.video.R;

/**
 * Layouts of {@link com.lanvenex.utils.helper.TipsToast}.
 */
public final class ToastLayouts {
    /** Icon and text side by side. */
    public static final int WITH_ICON = R.layout.toast_with_icon;
    /** Text only, the layout {@link com.tencent.qqlivetv.widget.toast.ToastTipsNew} shows too. */
    public static final int NO_ICON = R.layout.toast_basic;

    private ToastLayouts() {
    }
}
