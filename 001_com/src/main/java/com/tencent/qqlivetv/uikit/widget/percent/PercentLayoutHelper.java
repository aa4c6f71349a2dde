package com.tencent.qqlivetv.uikit.widget.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and margins given as a percent of the parent. A child of a percent layout may declare
 * layout_widthPercent, layout_heightPercent, layout_marginPercent (and its Left, Top, Right,
 * Bottom, Start and End forms) and layout_aspectRatio, each as a fraction such as "50%". Before
 * the parent measures, the helper turns them into pixel sizes in the children's layout params,
 * and after layout it puts the declared params back.
 */
public class PercentLayoutHelper {
    private final ViewGroup host;

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Reads the percent attributes of a child from its attribute set; null when it has none.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("layout_") || !(name.endsWith("Percent") || name.equals("layout_aspectRatio"))) {
                continue;
            }
            float value = parseFraction(attrs.getAttributeValue(i));
            if (value < 0) {
                continue;
            }
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            switch (name) {
                case "layout_widthPercent":
                    info.widthPercent = value;
                    break;
                case "layout_heightPercent":
                    info.heightPercent = value;
                    break;
                case "layout_marginPercent":
                    info.leftMarginPercent = value;
                    info.topMarginPercent = value;
                    info.rightMarginPercent = value;
                    info.bottomMarginPercent = value;
                    break;
                case "layout_marginLeftPercent":
                    info.leftMarginPercent = value;
                    break;
                case "layout_marginTopPercent":
                    info.topMarginPercent = value;
                    break;
                case "layout_marginRightPercent":
                    info.rightMarginPercent = value;
                    break;
                case "layout_marginBottomPercent":
                    info.bottomMarginPercent = value;
                    break;
                case "layout_marginStartPercent":
                    info.startMarginPercent = value;
                    break;
                case "layout_marginEndPercent":
                    info.endMarginPercent = value;
                    break;
                case "layout_aspectRatio":
                    info.aspectRatio = value;
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    /**
     * "50%" gives 0.5; a plain number is taken as is. -1 when the value cannot be read.
     */
    private static float parseFraction(String value) {
        if (value == null) {
            return -1f;
        }
        String v = value.trim();
        try {
            if (v.endsWith("%")) {
                return Float.parseFloat(v.substring(0, v.length() - 1)) / 100f;
            }
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * Reads the declared width and height, keeping 0 where a percent layout leaves them out.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array, int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Sets the children's sizes and margins from their percents of the given measure specs.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.fillMarginLayoutParams((ViewGroup.MarginLayoutParams) params, widthHint, heightHint);
                    } else {
                        info.fillLayoutParams(params, widthHint, heightHint);
                    }
                }
            }
        }
    }

    /**
     * Puts back the sizes and margins the children declared.
     */
    public void restoreOriginalParams() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMarginLayoutParams((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * A child whose percent size turned out too small for its content goes back to wrap_content.
     *
     * @return whether a child changed, so the parent must measure again
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if ((view.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0
                            && info.widthPercent >= 0 && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                    if ((view.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0
                            && info.heightPercent >= 0 && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                }
            }
        }
        return needsSecondMeasure;
    }

    /**
     * The percents of one child, and its declared values kept while the percents are applied.
     * A percent below 0 is not set.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        public float aspectRatio;

        int preservedWidth;
        int preservedHeight;
        private final ViewGroup.MarginLayoutParams preserved = new ViewGroup.MarginLayoutParams(0, 0);

        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            preservedWidth = params.width;
            preservedHeight = params.height;
            boolean widthNotSet = false;
            boolean heightNotSet = false;
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            } else {
                widthNotSet = true;
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            } else {
                heightNotSet = true;
            }
            if (aspectRatio > 0) {
                if (widthNotSet && !heightNotSet) {
                    params.width = Math.round(params.height * aspectRatio);
                } else if (heightNotSet && !widthNotSet) {
                    params.height = Math.round(params.width / aspectRatio);
                }
            }
        }

        public void fillMarginLayoutParams(ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            fillLayoutParams(params, widthHint, heightHint);
            preserved.leftMargin = params.leftMargin;
            preserved.topMargin = params.topMargin;
            preserved.rightMargin = params.rightMargin;
            preserved.bottomMargin = params.bottomMargin;
            preserved.setMarginStart(params.getMarginStart());
            preserved.setMarginEnd(params.getMarginEnd());
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(widthHint * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(heightHint * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(widthHint * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                params.setMarginStart(Math.round(widthHint * startMarginPercent));
            }
            if (endMarginPercent >= 0) {
                params.setMarginEnd(Math.round(widthHint * endMarginPercent));
            }
        }

        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = preservedWidth;
            params.height = preservedHeight;
        }

        public void restoreMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
            restoreLayoutParams(params);
            params.leftMargin = preserved.leftMargin;
            params.topMargin = preserved.topMargin;
            params.rightMargin = preserved.rightMargin;
            params.bottomMargin = preserved.bottomMargin;
            params.setMarginStart(preserved.getMarginStart());
            params.setMarginEnd(preserved.getMarginEnd());
        }
    }
}
