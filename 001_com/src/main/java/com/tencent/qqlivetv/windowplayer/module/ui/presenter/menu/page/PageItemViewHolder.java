/*
 * Builds each page button in code: a centered, focusable, clickable nine-patch text button whose
 * minimum width scales with screen height, wrapped in a holder that exposes the button for
 * binding.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

class PageItemViewHolder extends RecyclerView.ViewHolder {
    final NinePatchTextButton button;

    private PageItemViewHolder(NinePatchTextButton button) {
        super(button);
        this.button = button;
    }

    static PageItemViewHolder create(Context context) {
        NinePatchTextButton button = new NinePatchTextButton(context);
        // Takes 0.2037037 of the screen height, truncated: a 1080 px tall screen gives 219 px.
        int width = (int) (AppUtils.getScreenHeight(context) * 0.2037037F);
        // The width wraps the text but never drops below the minimum; the height fills the row.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        button.setMinWidth(width);
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setClickable(true);
        button.setNinePatch(R.drawable.page_item_bg);
        button.setZoomWhenFocused(2);
        button.setStretchDirection(0);
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        // designpx2px already yields pixels, so the size is applied as raw pixels with no further
        // density scaling.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24.0F));
        return new PageItemViewHolder(button);
    }
}
