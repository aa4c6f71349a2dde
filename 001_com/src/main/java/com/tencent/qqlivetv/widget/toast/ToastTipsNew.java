/*
 * Shows one text toast at a time for the TV UI through a single shared builder that extends
 * TipToast.BaseTipToastBuilder. The showText, showLongText, showTextAt and showSequence variants
 * differ only in gravity and margin, and all of them end in showToast. showToast cancels any toast
 * still held, sets up the shared builder, attaches the text, icon and style as keyed extras, and
 * shows the result. When the view is built, onCreateView reads those extras back, sets the icon as
 * a compound drawable and applies a cached LayoutStyle. The view's tag records which style it
 * already has, so a reused view is restyled only when the requested type changes.
 */
package com.tencent.qqlivetv.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is both the builder that TipToast uses to create the toast view and the entry point
 * callers use to show and cancel toasts, and one static instance is shared.
 */
public class ToastTipsNew extends TipToast.BaseTipToastBuilder {

    /**
     * Selects a preset in getStyle, and normal is used when no style extra is attached.
     */
    public static enum StyleType {
        normal,
        text_40,
        black_bg_text_40,
        black_bg_text_40_with_icon
    }

    public static enum IconPosition {
        left,
        right,
        top,
        bottom
    }

    /**
     * Describes one icon drawn beside the text: iconRes is a drawable resource, iconPosition picks
     * the side, iconSize is the square edge in pixels after an int cast, and iconPadding is the
     * gap to the text.
     */
    public static class IconConfig {
        public int iconRes;
        public float iconMargin;
        public IconPosition iconPosition;
        public float iconSize;
        public int iconPadding;
    }

    /**
     * Each preset built in getStyle replaces these defaults, except that normal leaves paddingTop
     * and paddingBottom at 0.
     */
    public static class LayoutStyle {
        int backgroundRes = -1;
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int maxLines = 1;
        float textSize = -1;
        float lineSpacingAdd = 0;
        /**
         * One LayoutParams object per preset is handed to every view given that style, so it must
         * not be changed after creation.
         */
        LinearLayout.LayoutParams layoutParams;
    }

    /**
     * getStyle fills this lazily, and built presets stay for the life of the shared INSTANCE.
     */
    private Map<StyleType, LayoutStyle> styleCache = new HashMap<ToastTipsNew.StyleType, ToastTipsNew.LayoutStyle>();

    /**
     * Returns the cached preset for type, or builds it on first request from design sizes
     * converted by AutoDesignUtils. The text_40 presets double the horizontal padding, so if
     * designpx2px(32) gives 32 pixels each side gets 64. A null type throws, because the switch
     * dereferences it.
     */
    public LayoutStyle getStyle(StyleType type) {
        LayoutStyle style = styleCache.get(type);
        if (style == null) {
            style = new LayoutStyle();
            switch (type) {
            case text_40:
                style.backgroundRes = R.drawable.toast_background;
                style.paddingLeft = AutoDesignUtils.designpx2px(32) * 2;
                style.paddingRight = AutoDesignUtils.designpx2px(32) * 2;
                style.paddingTop = AutoDesignUtils.designpx2px(24);
                style.paddingBottom = AutoDesignUtils.designpx2px(24);
                style.maxLines = 1;
                style.textSize = AutoDesignUtils.designsp2px(40);
                style.lineSpacingAdd = 0;
                style.layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                style.layoutParams.gravity = Gravity.CENTER;
                break;
            case black_bg_text_40:
                style.backgroundRes = R.drawable.toast_background2;
                style.paddingLeft = AutoDesignUtils.designpx2px(32) * 2;
                style.paddingRight = AutoDesignUtils.designpx2px(32) * 2;
                style.paddingTop = AutoDesignUtils.designpx2px(24);
                style.paddingBottom = AutoDesignUtils.designpx2px(24);
                style.maxLines = 1;
                style.textSize = AutoDesignUtils.designsp2px(40);
                style.lineSpacingAdd = 0;
                style.layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                style.layoutParams.gravity = Gravity.CENTER;
                break;
            case black_bg_text_40_with_icon:
                style.backgroundRes = R.drawable.toast_background3;
                style.paddingLeft = AutoDesignUtils.designpx2px(80);
                style.paddingRight = AutoDesignUtils.designpx2px(80);
                style.paddingTop = AutoDesignUtils.designpx2px(72);
                style.paddingBottom = AutoDesignUtils.designpx2px(80);
                // With no line limit, long messages wrap in the icon preset.
                style.maxLines = Integer.MAX_VALUE;
                style.textSize = AutoDesignUtils.designsp2px(40);
                // Extra pixels between lines, which onCreateView applies with a multiplier of 1.
                style.lineSpacingAdd = AutoDesignUtils.designpx2px(14);
                style.layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                style.layoutParams.gravity = Gravity.CENTER;
                break;
            case normal:
                style.backgroundRes = R.drawable.toast_background;
                style.paddingLeft = AutoDesignUtils.designpx2px(40);
                style.paddingRight = AutoDesignUtils.designpx2px(40);
                style.maxLines = 1;
                style.textSize = AutoDesignUtils.designsp2px(32);
                style.lineSpacingAdd = 0;
                // normal has a fixed height and zero vertical padding, so its single line is
                // centred in that height.
                style.layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        AutoDesignUtils.designpx2px(80));
                style.layoutParams.gravity = Gravity.CENTER;
                break;
            default:
                style = null;
                break;
            }
            // A null result is not cached, so a type without a case returns null again on every
            // call.
            if (style != null) {
                styleCache.put(type, style);
            }
        }
        return style;
    }

    private static final ToastTipsNew INSTANCE = new ToastTipsNew();
    /**
     * These are the keys that showToast attaches and onCreateView reads back, so both sides must
     * use the same values.
     */
    private static int TEXT_KEY = 1;
    private static int ICON_KEY = 2;
    private static int STYLE_KEY = 3;

    /**
     * Returns the single shared instance after resetting it to top gravity; callers then override
     * gravity and margin, so settings never carry over between calls.
     */
    public static ToastTipsNew obtain() {
        INSTANCE.setGravity(Gravity.TOP); // default Toast
        return INSTANCE;
    }

    /**
     * Every show path checks this through showToast. Setting it to false stops new toasts but does
     * not cancel one already showing.
     */
    private boolean enabled = true;
    /**
     * The last toast from showToast. Only cancelToast clears it, so it stays set after that toast
     * hides by itself.
     */
    private TipToast currentToast = null;

    @Override
    protected View onCreateView(Context context, TipToast toast, View view, FrameLayout container) {
        // A null view means nothing is being reused, so the layout is inflated without a parent.
        // Otherwise the passed view is updated in place, which is why each branch below resets
        // what an earlier toast may have left.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.toast_basic, null);
        }
        // get view
        TextView txt_toastText = (TextView) view.findViewById(R.id.toast_text);

        txt_toastText.setText(toast.getMessage());

        // Only toasts shown through showToast carry TEXT_KEY. Without it the text view is hidden,
        // even though its text was just set.
        CharSequence custumText = toast.getObjectAs(TEXT_KEY, CharSequence.class);
        if (custumText != null) {
            txt_toastText.setVisibility(View.VISIBLE);
            txt_toastText.setText(custumText);
            Drawable left = null, right = null, bottom = null, top = null;
            IconConfig icon = toast.getObjectAs(ICON_KEY, IconConfig.class);
            if (icon != null) {
                switch (icon.iconPosition) {
                case left:
                    left = context.getResources().getDrawable(icon.iconRes);
                    break;
                case top:
                    top = context.getResources().getDrawable(icon.iconRes);
                    break;
                case right:
                    right = context.getResources().getDrawable(icon.iconRes);
                    break;
                case bottom:
                    bottom = context.getResources().getDrawable(icon.iconRes);
                    break;
                default:
                    break;
                }

                // setCompoundDrawables uses each drawable's own bounds, which start empty, so the
                // chosen drawable gets a square of iconSize; for example, 48.9 becomes 48 through
                // the int cast.
                if (left != null) {
                    left.setBounds(0, 0, (int) icon.iconSize, (int) icon.iconSize);
                }
                if (right != null) {
                    right.setBounds(0, 0, (int) icon.iconSize, (int) icon.iconSize);
                }
                if (bottom != null) {
                    bottom.setBounds(0, 0, (int) icon.iconSize, (int) icon.iconSize);
                }
                if (top != null) {
                    top.setBounds(0, 0, (int) icon.iconSize, (int) icon.iconSize);
                }
                txt_toastText.setCompoundDrawables(left, top, right, bottom);
                txt_toastText.setCompoundDrawablePadding(icon.iconPadding);
            } else {
                // Removes an icon left on a reused view by a previous toast.
                txt_toastText.setCompoundDrawables(null, null, null, null);
                txt_toastText.setCompoundDrawablePadding(0);
            }

            StyleType style = toast.getObjectAs(STYLE_KEY, StyleType.class);
            // new style
            StyleType current = (StyleType) txt_toastText.getTag();
            if (style == null) {
                style = StyleType.normal;
            }
            // An untagged view is treated as already styled normal, so normal's preset is applied
            // only when a view switches back from another style.
            if (current == null) {
                current = StyleType.normal;
                txt_toastText.setTag(current);
            }
            // For example, if the view is tagged normal and black_bg_text_40 is requested, that
            // preset is applied and the tag becomes black_bg_text_40; a later toast with the same
            // style skips this block.
            if (current != style) {
                LayoutStyle layoutStyle = getStyle(style);
                if (layoutStyle != null) {
                    txt_toastText.setBackgroundResource(layoutStyle.backgroundRes);
                    txt_toastText.setPadding(layoutStyle.paddingLeft, layoutStyle.paddingTop,
                            layoutStyle.paddingRight, layoutStyle.paddingBottom);
                    txt_toastText.setLayoutParams(layoutStyle.layoutParams);
                    txt_toastText.setMaxLines(layoutStyle.maxLines);
                    txt_toastText.setMinLines(1); // use this make 1 lines ok.
                    // COMPLEX_UNIT_PX takes textSize as raw pixels, which matches the converted
                    // value stored in the preset.
                    txt_toastText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutStyle.textSize);
                    txt_toastText.setLineSpacing(layoutStyle.lineSpacingAdd, 1);
                    txt_toastText.setTag(style);
                }
            }
        } else {
            txt_toastText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Shows for the long length at the bottom, raised by 160 design px.
     */
    public void showText(String tip) {
        if (enabled) {
            showText(tip, Toast.LENGTH_LONG);
        }
    }

    public void showText(String tip, int duration) {
        showText(tip, duration, StyleType.normal, null);
    }

    public void showText(String tip, int duration, StyleType styleType, IconConfig iconConfig) {
        showToast(tip, duration, styleType, iconConfig, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL,
                AutoDesignUtils.designpx2px(160), 0);
    }

    /**
     * Like showText, but centred vertically with no margins.
     */
    public void showLongText(String tip) {
        if (enabled) {
            showLongText(tip, Toast.LENGTH_LONG);
        }
    }

    public void showLongText(String tip, int duration) {
        showLongText(tip, duration, StyleType.normal, null);
    }

    public void showLongText(String tip, int duration, StyleType styleType, IconConfig iconConfig) {
        showToast(tip, duration, styleType, iconConfig, Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    /**
     * offsetX is passed on as the bottom margin, not as a horizontal offset.
     */
    public void showTextAt(String tip, int offsetX) {
        if (enabled) {
            showSequence(tip, offsetX, Toast.LENGTH_LONG);
        }
    }

    public void showSequence(CharSequence tip, int offsetX, int duration) {
        showSequence(tip, offsetX, duration, StyleType.normal, null);
    }

    public void showSequence(CharSequence tip, int offsetX, int duration, StyleType styleType, IconConfig iconConfig) {
        showToast(tip, duration, styleType, iconConfig, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, offsetX, 0);
    }

    /**
     * The toast is always centred horizontally: offsetX is the margin from the bottom edge and
     * offsetY the margin from the top, as TipsToastManager.enqueueToast takes them.
     */
    private void showToast(CharSequence tip, int duration, StyleType styleType, IconConfig iconConfig, int gravity,
            int offsetX, int offsetY) {
        // Null or empty text, or any call while disabled, is dropped with only a log line, and a
        // toast already showing is not cancelled in that case.
        if (TextUtils.isEmpty(tip) || !enabled) {
            TVCommonLog.i("ToastTipsNew", "showToastTips unAvaible.");
            return;
        }

        // Only one toast is kept: the previous one is cancelled before the shared builder is
        // reconfigured.
        cancelToast();// cancel it first.
        ToastTipsNew toastBuilder = ToastTipsNew.obtain();
        toastBuilder.setGravity(gravity);
        toastBuilder.setMarginBottom(offsetX);
        toastBuilder.setMarginTop(offsetY);
        // Callers pass the framework's Toast lengths; TipToast has its own constants.
        toastBuilder.setDuration(duration == Toast.LENGTH_LONG ? TipToast.LENGTH_LONG : TipToast.LENGTH_SHORT);

        currentToast = toastBuilder.obtain(tip);
        // The extras are put after obtain and before show, so onCreateView can read them when the
        // view is built.
        currentToast.attachData(ToastTipsNew.TEXT_KEY, tip);
        // A null icon or style leaves its key absent, and onCreateView reads that as no icon and
        // the normal style.
        if (iconConfig != null) {
            currentToast.attachData(ToastTipsNew.ICON_KEY, iconConfig);
        }
        if (styleType != null) {
            currentToast.attachData(ToastTipsNew.STYLE_KEY, styleType);
        }
        currentToast.show();
    }

    /**
     * Cancels and drops the toast from the last showToast call, and only logs when none is held.
     */
    public void cancelToast() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ToastTipsNew", "cancelToastTips");
        }
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null once cancelToast has run; otherwise it returns the message of the last shown
     * toast, whether or not it is still visible.
     */
    public CharSequence getText() {
        return currentToast == null ? null : currentToast.getMessage();
    }

    public boolean isShowing() {
        // Holding a reference is not enough; the toast must also still report itself as showing.
        return currentToast != null && currentToast.isShowing();
    }
}
