/*
 * Shows tip toasts over the player through one shared builder instance. Each public show method
 * picks a gravity and margins and passes them to showToastTips. That method cancels the previous
 * toast, obtains a new TipToast and attaches the text, an optional icon and an optional style
 * under the integer keys TOAST_TEXT, TOAST_ICON and TOAST_STYLE. When the toast builds its view,
 * onCreateView reads those keys back to fill and restyle one TextView. Styles are built lazily per
 * StyleType and cached, and the TextView's tag records which style it currently carries.
 * isAvaibale gates every show path.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.toast.TipToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部toasttips
 *
 */
public class ToastTipsNew extends TipToast.BaseTipToastBuilder {

    private final String TAG = "ToastTipsNew";
    /**
     * Gate checked by showToastTips and by the short show overloads; when false nothing is shown
     * and only a log line is written.
     */
    private boolean isAvaibale = true;
    /**
     * Most recent toast obtained by showToastTips; it is kept after cancel, so getLatestMessage
     * and isShowing still consult it.
     */
    private TipToast mToastTips = null;
    /**
     * Shared builder returned by getInstance; showToastTips configures and obtains toasts from it.
     */
    private static final ToastTipsNew INSTANCE = new ToastTipsNew();
    /**
     * Cache of built styles keyed by type, filled on first request in getStyle.
     */
    private Map<StyleType, Style> mStyleMap = new HashMap<StyleType, Style>();

    /**
     * Returns the cached Style for a type, or builds one from dimension resources and caches it.
     * Padding and height values come from getDimension and are truncated by the int cast. Text
     * sizes come from getDimensionPixelSize, which is why onCreateView applies them in pixels. The
     * default branch yields null and is not cached.
     */
    public Style getStyle(StyleType styleType) {
        Style style = mStyleMap.get(styleType);

        if (style == null) {
            style = new Style();
            switch (styleType) {
                case normal:
                    style.bgId = R.drawable.shape_video_toast_tips;
                    style.bgPaddingLeft = (int) (getApplication().getResources()
                            .getDimension(R.dimen.toast_tips_text_margin_left));
                    style.bgPaddingRight = (int) (getApplication().getResources()
                            .getDimension(R.dimen.toast_tips_text_margin_right));
                    style.maxLines = 1;
                    style.textSize = getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.font_size_32);
                    style.lineSpacingExtra = 0.0f;
                    style.params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) (getApplication().getResources()
                                    .getDimension(R.dimen.toast_tips_height)));
                    style.params.gravity = Gravity.CENTER;
                    break;
                case black_bg_text_40:
                    style.bgId = R.drawable.bg_black_tips_text;
                    // The horizontal padding is twice dimen_32, while top and bottom use dimen_24
                    // once.
                    style.bgPaddingLeft = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_32) * 2);
                    style.bgPaddingRight = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_32) * 2);
                    style.bgPaddingTop = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_24));
                    style.bgPaddingBottom = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_24));
                    style.maxLines = 1;
                    style.textSize = getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.font_size_40);
                    style.lineSpacingExtra = 0.0f;
                    style.params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    style.params.gravity = Gravity.CENTER;
                    break;
                case black_bg_text_40_with_icon:
                    style.bgId = R.drawable.bg_black_tips;
                    style.bgPaddingLeft = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_80));
                    style.bgPaddingRight = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_80));
                    style.bgPaddingTop = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_72));
                    style.bgPaddingBottom = (int) (getApplication().getResources()
                            .getDimension(R.dimen.dimen_80));
                    // No line limit, so icon tips with long text can wrap; lineSpacingExtra below
                    // adds dimen_14 between the wrapped lines.
                    style.maxLines = Integer.MAX_VALUE;
                    style.textSize = getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.font_size_40);
                    style.lineSpacingExtra = getApplication().getResources()
                            .getDimension(R.dimen.dimen_14);
                    style.params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    style.params.gravity = Gravity.CENTER;
                    break;
                default:
                    style = null;
                    break;
            }

            // Only non-null styles are stored, so a later call with the same type returns the same
            // object without reading resources again.
            if(style != null) {
                mStyleMap.put(styleType, style);
            }
        }

        return style;
    }

    /**
     * Each call resets fade on, fling off and gravity TOP on the shared builder. showToastTips
     * calls this and then sets its own gravity, so the gravity it sets is the one that applies.
     * Margins are not reset here.
     */
    public static ToastTipsNew getInstance() {
        INSTANCE.setFade(true).setFling(false).setGravity(Gravity.TOP);
        return INSTANCE;
    }

    @Override
    protected View onCreateView(Context context, TipToast toast, View contentView,
            FrameLayout frameLayout) {
        // A passed-in view is reused as is; otherwise the layout is looked up by name and inflated
        // with no parent.
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(
                    ResHelper.getLayoutResIDByName(context, "tvmediaplayer_module_toasttips_view"),
                    null);
        }
        TextView textView = (TextView) contentView.findViewById(
                ResHelper.getIdResIDByName(context, "toast_tips_text"));
        // Fallback text from the toast message. It is overwritten just below whenever TOAST_TEXT
        // data is attached, which showToastTips always does.
        textView.setText(toast.getMessage());

        String msg = toast.getObjectAs(TOAST_TEXT, String.class);

        // Without attached text the TextView is hidden instead of showing the fallback.
        if(msg != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);

            //icon
            TipsIcon tipsIcon = toast.getObjectAs(TOAST_ICON, TipsIcon.class);

            if(tipsIcon != null) {
                // Only the drawable for the chosen side is loaded, so setCompoundDrawables
                // receives nulls for the other three sides.
                Drawable d = null, top = null, right = null, bottom = null, left = null;

                switch (tipsIcon.position) {
                    case top:
                        top = context.getResources().getDrawable(tipsIcon.iconId);
                        d = top;
                        break;
                    case bottom:
                        bottom = context.getResources().getDrawable(tipsIcon.iconId);
                        d = bottom;
                        break;
                    case left:
                        left = context.getResources().getDrawable(tipsIcon.iconId);
                        d = left;
                        break;
                    case right:
                        right = context.getResources().getDrawable(tipsIcon.iconId);
                        d = right;
                        break;
                    default:
                        break;
                }

                // The bounds use width for both sides, so the icon is drawn as a width-by-width
                // square.
                d.setBounds(0, 0, (int) tipsIcon.width, (int) tipsIcon.width);
                textView.setCompoundDrawables(left ,top, right, bottom);
                textView.setCompoundDrawablePadding(tipsIcon.padding);
            } else {
                // The content view can be reused, so an icon left from an earlier toast is cleared
                // when this one has none.
                textView.setCompoundDrawables(null, null, null, null);
                textView.setCompoundDrawablePadding(0);
            }

            //style
            StyleType styleType = toast.getObjectAs(TOAST_STYLE, StyleType.class);
            // The tag holds the StyleType last applied to this TextView, and it persists across
            // reuses of the view.
            StyleType appliedStyle = (StyleType) textView.getTag();
            if(styleType == null) {
                styleType = StyleType.normal;
            }
            // A view with no tag is treated as already in the normal style and is tagged so. A
            // first toast with the normal style therefore restyles nothing.
            if(appliedStyle == null) {
                appliedStyle = StyleType.normal;
                textView.setTag(appliedStyle);
            }

            // Restyles only on change. For example, a fresh view (tag normal) showing
            // black_bg_text_40 gets the black style and that tag. If the next toast has no style,
            // it falls back to normal, differs from the tag, and gets the normal style back.
            if(appliedStyle != styleType) {//改变样式
                Style style = getStyle(styleType);

                textView.setBackgroundResource(style.bgId);
                textView.setPadding(style.bgPaddingLeft, style.bgPaddingTop,
                        style.bgPaddingRight, style.bgPaddingBottom);
                textView.setLayoutParams(style.params);
                textView.setMaxLines(style.maxLines);
                textView.setMinLines(1);
                // The size comes from getDimensionPixelSize, so it is applied in pixels rather
                // than scaled again as sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
                // The multiplier is 1, so only the style's extra spacing changes the line height.
                textView.setLineSpacing(style.lineSpacingExtra, 1);
                textView.setTag(styleType);
            }
        } else {
            // Hidden when no TOAST_TEXT data is attached, for example for a toast obtained
            // elsewhere from this builder.
            textView.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * 展示播放器底部Toasttips
     *
     * @param tips
     */
    public void showToastTipsBottom(String tips) {
        // The short overloads check the gate themselves and pass a duration of 1. The longer ones
        // rely on the same check inside showToastTips.
        if(isAvaibale) {
            showToastTipsBottom(tips, 1);
        }
    }

    /**
     * 展示播放器底部Toasttips
     *
     * @param tips
     */
    public void showToastTipsBottom(String tips, int duration) {
        showToastTipsBottom(tips, duration, StyleType.normal, null);
    }

    /**
     * 展示播放器底部Toasttips
     *
     * @param tips
     */
    public void showToastTipsBottom(String tips, int duration, StyleType styleType,
            TipsIcon tipsIcon) {
        // The bottom margin is read from the dimension resource named toast_tips_margin_bottom,
        // looked up by name through the application context.
        showToastTips(tips, duration, styleType, tipsIcon, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL,
                QQLiveApplication.getAppContext().getResources().getDimensionPixelSize(
                        ResHelper.getDimenResIDByName(QQLiveApplication.getAppContext(), "toast_tips_margin_bottom")), 0);
    }

    /**
     * 展示播放器中间Toasttips
     *
     * @param tips
     */
    public void showToastTipsCenter(String tips) {
        if(isAvaibale) {
            showToastTipsCenter(tips, 1);
        }
    }

    /**
     * 展示播放器中间Toasttips
     *
     * @param tips
     */
    public void showToastTipsCenter(String tips, int duration) {
        showToastTipsCenter(tips, duration, StyleType.normal, null);
    }

    /**
     * 展示播放器中间Toasttips
     *
     * @param tips
     */
    public void showToastTipsCenter(String tips, int duration, StyleType styleType,
            TipsIcon tipsIcon) {
        // Centered vertically with no extra margins, stretched to the full width.
        showToastTips(tips, duration, styleType, tipsIcon, Gravity.CENTER | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * 展示播放器指定位置的Toasttips
     *
     * @param tips
     */
    public void showToastTipsMarginBottom(String tips, int margin) {
        if(isAvaibale) {
            showToastTipsMarginBottom(tips, margin, 1);
        }
    }

    /**
     * 展示播放器指定位置的Toasttips
     *
     * @param tips
     */
    public void showToastTipsMarginBottom(String tips, int margin, int duration) {
        showToastTipsMarginBottom(tips, margin, duration, StyleType.normal, null);
    }

    /**
     * 展示播放器指定位置的Toasttips
     *
     * @param tips
     */
    public void showToastTipsMarginBottom(String tips, int margin, int duration,
            StyleType styleType, TipsIcon tipsIcon) {
        showToastTips(tips, duration, styleType, tipsIcon, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, margin, 0);
    }

    /**
     * Does nothing except log when tips is null or empty or when the gate is closed. Otherwise the
     * gravity, margins and duration are set on the shared builder before obtain, so the new toast
     * is built with those settings.
     */
    private void showToastTips(String tips, int duration, StyleType styleType, TipsIcon tipsIcon,
            int gravity, int marginBottom, int marginTop) {
        if (!TextUtils.isEmpty(tips) && isAvaibale) {
            // The previous toast is cancelled first so only the latest one stays on screen.
            cancelToastTips();
            // getInstance resets the fade, fling and gravity settings, which is why the gravity is
            // set again right after.
            ToastTipsNew toastTips = ToastTipsNew.getInstance();

            toastTips.setGravity(gravity);
            toastTips.setMarginBottom(marginBottom);
            toastTips.setMarginTop(marginTop);

            toastTips.setDuration(duration);
            // The text is both the toast message and the TOAST_TEXT data; onCreateView shows the
            // view only when the data is present.
            mToastTips = toastTips.obtain(tips);
            mToastTips.attachData(TOAST_TEXT, tips);

            if(tipsIcon != null) {
                mToastTips.attachData(TOAST_ICON, tipsIcon);
            }

            // A null style attaches nothing, and onCreateView then falls back to the normal style.
            if(styleType != null) {
                mToastTips.attachData(TOAST_STYLE, styleType);
            }

            mToastTips.show();
        } else {
            TVCommonLog.i(TAG, "showToastTips unAvaible.");
        }
    }

    /**
     * Passed as the top margin by showToastTipsTop.
     */
    private static int UNIVERSAL_MARGIN_TOP = 160;

    public void showToastTipsTop(String tips) {
        if(isAvaibale) {
            showToastTipsTop(tips, 1);
        }
    }

    public void showToastTipsTop(String tips, int duration) {
        showToastTipsTop(tips, duration, StyleType.normal, null);
    }

    public void showToastTipsTop(String tips, int duration, StyleType styleType, TipsIcon tipsIcon) {
        // The gravity is center rather than top; the fixed top margin sets where it sits.
        showToastTips(tips, duration, styleType, tipsIcon, Gravity.CENTER | Gravity.FILL_HORIZONTAL,
                0, UNIVERSAL_MARGIN_TOP);
    }

    /**
     * 隐藏播放器底部Toasttips
     */
    public void cancelToastTips() {
        // Cancels only the most recent toast. The reference is kept, so getLatestMessage still
        // returns its message afterwards.
        TVCommonLog.i(TAG, "cancelToastTips");
        if (mToastTips != null) {
            mToastTips.cancel();
        }
    }

    /**
     * 控制TosatTips是否可用，默认可用。
     *
     * @param isAvaibale
     */
    public void setTosatTipsAvailable(boolean isAvaibale) {
        this.isAvaibale = isAvaibale;
    }

    public boolean getTosatTipsAvailable() {
        return isAvaibale;
    }

    public CharSequence getLatestMessage() {
        // Null until the first toast has been shown through showToastTips.
        return mToastTips == null ? null : mToastTips.getMessage();
    }

    public boolean isShowing() {
        // False before any toast has been shown; afterwards it reflects the most recent toast
        // only.
        return mToastTips != null && mToastTips.isShowing();
    }

    /**
     * Keys used with attachData in showToastTips and read back with getObjectAs in onCreateView;
     * each key must match its data type (String, TipsIcon, StyleType).
     */
    public static int TOAST_TEXT = 1;
    public static int TOAST_ICON = 2;
    public static int TOAST_STYLE = 3;

    public enum IconPosition {
        left, right, top, bottom
    }

    /**
     * Icon placed beside the toast text. iconId is a drawable resource, position picks the side,
     * width sets both sides of the icon's bounds, and padding is the gap to the text.
     */
    public static class TipsIcon {
        public int iconId;
        public IconPosition position;
        public float width, height;
        public int padding;
    }

    /**
     * Selects one of the cached Style presets built in getStyle; normal is also the assumed style
     * of a freshly inflated view.
     */
    public enum StyleType {
        normal,
        black_bg_text_40,
        black_bg_text_40_with_icon,
    }

    /**
     * Visual settings applied together to the TextView when the style changes. The sizes are in
     * pixels and params replaces the view's layout parameters.
     */
    public class Style {
        int bgId = -1, bgPaddingLeft = 0, bgPaddingTop = 0, bgPaddingRight = 0, bgPaddingBottom = 0;
        int maxLines = 1;
        float textSize = -1, lineSpacingExtra = 0;
        LinearLayout.LayoutParams params;
    }
}
