package com.tencent.qqlivetv.detail.utils;

import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.search.utils.model.ButtonBindData;

import java.util.ArrayList;

/**
 * Builds the view data of the detail page's text lines (DetailTextViewModel): the tag line, a
 * text line and the button beside the subtitle.
 */
public class DetailViewDataFactory {
    private static final int TEXT_HEIGHT = 36;
    private static final int TAG_HEIGHT = 32;
    private static final int BUTTON_HEIGHT = 48;

    /**
     * The tag line: the square tag pictures, then the extend tags text; as high as the highest
     * tag picture, at least a tag line's height.
     */
    public static ButtonBindData buildTagData(ArrayList<SquareTag> tags, String extendTags) {
        int height = TAG_HEIGHT;
        if (tags != null) {
            for (SquareTag tag : tags) {
                if (tag != null && tag.height > height) {
                    height = tag.height;
                }
            }
        }
        return new ButtonBindData(ButtonBindData.TYPE_TAG, extendTags, tags,
                AutoDesignUtils.designpx2px(height));
    }

    /** A text line showing the text. */
    public static ButtonBindData buildTextData(String text) {
        return new ButtonBindData(ButtonBindData.TYPE_TEXT, text, null,
                AutoDesignUtils.designpx2px(TEXT_HEIGHT));
    }

    /** A button; its text is the one of the item it is given (DetailTextViewModel.updateItemInfo). */
    public static ButtonBindData buildButtonViewData() {
        return new ButtonBindData(ButtonBindData.TYPE_BUTTON, null, null,
                AutoDesignUtils.designpx2px(BUTTON_HEIGHT));
    }
}
