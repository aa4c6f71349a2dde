package com.lanvenex.video.channel;

import android.view.View;

import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

/**
 * The selection of a channel menu for its exposure binding (ExposureHelper): the selected position
 * of the menu's grid, -1 when the view is not a grid.
 */
public class MenuSelectionHelper implements ExposureHelper.SelectionProvider {

    @Override
    public int getSelection(View view) {
        return view instanceof BaseGridView ? ((BaseGridView) view).getSelectedPosition() : -1;
    }
}
