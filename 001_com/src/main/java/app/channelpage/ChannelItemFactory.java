/*
 * Builds the layout info for a grid section driven by a cursor state: a TiledLayout sized from the
 * state's size with two 36 design-pixel values, full width and wrap-content height, then padded by
 * a rectangle that the caller's function derives from the section size and state.
 */
package app.channelpage;

import android.graphics.Rect;
import android.view.ViewGroup.LayoutParams;

import com.lanvenex.video.kit.AutoDesignUtils;

import java.util.ArrayList;

import app.cursor.CursorState;
import app.functional.BiFunction;
import ui.style.PaddedLayoutInfo;
import ui.style.TiledLayout;

public class ChannelItemFactory {

    private static Rect tmpRect =  new Rect();
    public static PaddedLayoutInfo createPaddedItem(CursorState state, int gridSectionSize,
                                                    BiFunction<Rect, Integer, CursorState> func) {
        PaddedLayoutInfo info = new TiledLayout(false, state.size, new ArrayList<>(),
                AutoDesignUtils.designpx2px(36.0F), AutoDesignUtils.designpx2px(36.0F), LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The static tmpRect is overwritten by every call; each side it returns is read as design
        // pixels and converted, so a left of 90 becomes designpx2px(90).
        tmpRect = func.apply(gridSectionSize, state);

        info.setPaddings(AutoDesignUtils.designpx2px(tmpRect.left),
                AutoDesignUtils.designpx2px(tmpRect.top),
                AutoDesignUtils.designpx2px(tmpRect.right),
                AutoDesignUtils.designpx2px(tmpRect.bottom));

        return info;
    }

}
