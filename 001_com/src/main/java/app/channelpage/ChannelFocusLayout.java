/*
 * Keeps focus-highlight offsets for a channel page's start and end views on top of
 * LayoutCalibrator. The anchor's target offset begins at 180 design pixels, and the start and end
 * views are toggled through show. When the start view's offset is swapped onto the anchor, the end
 * view's target is placed a fixed gap before it.
 */
package app.channelpage;

import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.home.layout.LayoutCalibrator;

public class ChannelFocusLayout extends LayoutCalibrator {

    private boolean isCompact;

    public ChannelFocusLayout(ViewGroup viewGroup) {
        super(viewGroup);
        setTargetOffset(R.id.focus_anchor, AutoDesignUtils.designpx2px(180.0F));
        isCompact = false;
    }

    public void setStartFocus(boolean hasFocus) {
        show(R.id.focus_start, true, hasFocus, null);
    }

    public void setEndFocus(boolean hasFocus) {
        show(R.id.focus_end, true, hasFocus, null);
    }

    public void resetScrollPosition(boolean immediately) {
        if (immediately) {
            setCurrentOffset(0);
        } else {
            animateTo(0, new LinearInterpolator(), 0L);
        }
    }

    @Override
    protected int computeTop(int index, int position, int offset) {
        return super.computeTop(index, position, offset);
    }

    /**
     * After swapping offsets, only the case of focus_start landing on the anchor moves focus_end:
     * with a start target of 500 px and a 180 design-pixel gap that converts to 180 px, focus_end
     * gets 320 (a 138 gap is used when isCompact is set).
     */
    public void onItemUpdated(int itemId, int id, int position) {
        super.swapOffset(itemId, id, position);

        if (id == R.id.focus_anchor) {
            if (itemId == R.id.focus_start) {
                int target = getTargetOffset(R.id.focus_start);
                setTargetOffset(R.id.focus_end, target - AutoDesignUtils.designpx2px(isCompact ? 138.0F : 180.0F));
            }
        }
    }
}
