/*
 * Lays out child layers one after another, either in a row or in a column, inside this container.
 * setDirection picks the axis and setAlignItems gives "|"-separated alignment words.
 * layoutSubLayers uses both stored values. Each pass first sums the children's main-axis extents,
 * margins included, to find where the group starts. It then walks the children in list order,
 * advancing along the main axis and aligning each child on the cross axis. Each computed frame
 * goes through relayoutFrame before setFrame.
 */
package com.tencent.ams.mosaic.jsengine.animation.layer.container;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ams.mosaic.jsengine.animation.layer.LayerBase;
import com.tencent.ams.mosaic.jsengine.component.container.Linear;

public class LinearLayer extends ContainerLayerBase implements Linear {
    /**
     * Compared case-insensitively with "row" and "column"; null or any other value lays out as a
     * row.
     */
    private String direction;
    /**
     * Null until setAlignItems gets a non-empty string; an empty or null argument keeps the
     * previous tokens.
     */
    private String[] alignArray;

    public LinearLayer(Context context, String id, float width, float height) {
        super(context, id, width, height);
    }

    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public void setAlignItems(String alignItems) {
        if (TextUtils.isEmpty(alignItems)) {
            return;
        }
        // The brackets make the pipe a literal character rather than regex alternation, so
        // "center|bottom" gives ["center", "bottom"].
        alignArray = alignItems.split("[|]");
    }

    @Override
    protected void layoutSubLayers() {
        if ("row".equalsIgnoreCase(direction)) {
            layoutRow();
        } else if ("column".equalsIgnoreCase(direction)) {
            layoutColumn();
        } else {
            layoutRow(); // default
        }
    }

    private void layoutRow() {
        float w = getWidth();
        float h = getHeight();
        // 首先计算桩宽，即每个子元素占的宽度的和
        float sum = 0;
        for (LayerBase layer : layerList) {
            float wl = layer.getWidth();
            // A width of -1 means fill: the parent width minus this child's horizontal margins.
            if (wl == -1.0f) {
                wl = w - layer.getMarginLeft() - layer.getMarginRight();
            }
            // Example: w=300 and two children 100 wide with 10 on each side give sum=240.
            sum += layer.getMarginLeft() + wl + layer.getMarginRight();
        }

        // x坐标的初始位置，和horizontalAlign有关
        float x0 = 0;
        if (alignArray != null) {
            // Tokens apply in order, so a later main-axis token overrides an earlier one. Unknown
            // or vertical-only tokens are ignored. "center" also acts on the cross axis below.
            for (String align : alignArray) {
                switch (align) {
                    case "start":
                        x0 = 0;
                        break;

                    case "center":
                    case "center_horizontal":
                        // With w=300 and sum=240, x0=30. When sum exceeds w, x0 goes negative and
                        // the row spills past both edges.
                        x0 = (w - sum) / 2.0f;
                        break;

                    case "end":
                        // With the same numbers, x0=60, so the last child's right margin meets the
                        // right edge.
                        x0 = w - sum;
                        break;

                    default:
                        break;
                }
            }
        }

        // 开始布局
        float x = x0;
        float y = 0;
        float lw;
        float lh;
        for (LayerBase layer : layerList) {
            lw = layer.getWidth();
            if (lw == -1.0f) {
                lw = w - layer.getMarginLeft() - layer.getMarginRight();
            }

            lh = layer.getHeight();
            if (lh == -1.0f) {
                lh = h - layer.getMarginTop() - layer.getMarginBottom();
            }

            // 此layer的起始x坐标
            float left = x + layer.getMarginLeft();

            // y会根据gravity的不同做适应，例如gravity是center的话，就会根据layer的高度居中
            y = layer.getMarginTop();

            // 计算gravity
            if (alignArray != null) {
                // Each child is aligned vertically on its own; with no matching token it sits at
                // its top margin.
                for (String align : alignArray) {
                    switch (align) {
                        case "top":
                            y = layer.getMarginTop();
                            break;

                        case "center":
                        case "center_vertical":
                            // Centering ignores margins: h=200 and lh=50 give y=75.
                            y = (h - lh) / 2.0f;
                            break;

                        case "bottom":
                            // With h=200, lh=50 and a bottom margin of 10, y=140.
                            y = h - lh - layer.getMarginBottom();
                            break;

                        default:
                            break;
                    }
                }
            }

            // 下一个元素的起始x坐标
            x = left + lw + layer.getMarginRight();

            // Indices 0 to 3 are x, y, width and height; the size is truncated to int when
            // applied.
            float[] frame = relayoutFrame(left, y, lw, lh, w, h);
            layer.setFrame(frame[0], frame[1], (int) frame[2], (int) frame[3]);
        }
    }

    private void layoutColumn() {
        float w = getWidth();
        float h = getHeight();
        // 首先计算桩高，即每个子元素高度的和
        float sum = 0;
        // A height of -1 fills the parent height minus this child's vertical margins.
        for (LayerBase layer : layerList) {
            float hl = layer.getHeight();
            if (hl == -1.0f) {
                hl = h - layer.getMarginTop() - layer.getMarginBottom();
            }
            sum += layer.getMarginTop() + hl + layer.getMarginBottom();
        }

        // y坐标的初始位置，和verticalAlign有关
        float y0 = 0;
        if (alignArray != null) {
            for (String align : alignArray) {
                switch (align) {
                    case "top":
                        y0 = 0;
                        break;

                    case "center":
                    case "center_vertical":
                        // With h=200 and two children of 60 plus 10 above and below, sum=160 and
                        // y0=20.
                        y0 = (h - sum) / 2.0f;
                        break;

                    case "bottom":
                        y0 = h - sum;
                        break;

                    default:
                        break;
                }
            }
        }

        // 开始布局
        float x = 0;
        float y = y0;
        float lw;
        float lh;
        // x resets to the left margin for every child, so "start" is the default horizontal
        // placement.
        for (LayerBase layer : layerList) {
            // x坐标是左对齐
            x = layer.getMarginLeft();

            lw = layer.getWidth();
            if (lw == -1.0f) {
                lw = w - layer.getMarginLeft() - layer.getMarginRight();
            }

            lh = layer.getHeight();
            if (lh == -1.0f) {
                lh = h - layer.getMarginTop() - layer.getMarginBottom();
            }

            // 已经定好纵向的坐标，下一个坐标置于此layer的底部
            y += layer.getMarginTop();
            // The child's top is taken after its top margin; its bottom margin is added after the
            // alignment step.
            float top = y;

            // 计算gravity
            if (alignArray != null) {
                for (String align : alignArray) {
                    switch (align) {
                        case "start":
                            x = layer.getMarginLeft();
                            break;

                        case "center":
                        case "center_horizontal":
                            // Centering ignores margins: w=300 and lw=100 give x=100.
                            x = (w - lw) / 2.0f;
                            break;

                        case "end":
                            x = w - lw - layer.getMarginRight();
                            break;

                        default:
                            break;
                    }
                }
            }

            // 下一个元素的起始y坐标
            y += lh + layer.getMarginBottom();

            // Same frame handling as the row layout; only the axis being advanced differs.
            float[] frame = relayoutFrame(x, top, lw, lh, w, h);
            layer.setFrame(frame[0], frame[1], (int) frame[2], (int) frame[3]);
        }
    }
}
