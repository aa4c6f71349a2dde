/*
 * Poster item whose title colour and image alpha follow its selected, flagged or normal state.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.ResourceIds;

public class FocusStateViewModel extends PosterItemView {

    @Override
    protected void updateBackground(int state) {
        // Only state 1 is handled. Selected gives the focused title colour with the image hidden;
        // flag 1 gives the selected colour with the image fully shown; otherwise the normal colour
        // with the image hidden. Other states change nothing.
        switch (state) {
            case 1:
                if (isSelectedState()) {
                    getComponent().setTitleColor(ResourceIds.colorFocused);
                    getComponent().setImageAlpha(0.0f);
                } else if (getStateFlag(1)) {
                    getComponent().setTitleColor(ResourceIds.colorSelected);
                    getComponent().setImageAlpha(1.0f);
                } else {
                    getComponent().setTitleColor(ResourceIds.colorNormal);
                    getComponent().setImageAlpha(0.0f);
                }
                break;
        }
    }
}
