/*
 * A horizontal, vertically centred row of image tags that reuses its existing ImageView children.
 * setTags fills one child per tag, creating any that are missing, then removes surplus children
 * from the end. setChildMarginWidth only affects children created after it is called, because the
 * margin is applied when a view is added.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;

public class MenuTitleTagsView extends TVCompatLinearLayout {

    private int childMarginWidth;

    public MenuTitleTagsView(Context context) {
        super(context);
        init();
    }

    public MenuTitleTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuTitleTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setChildMarginWidth(int marginWidth) {
        childMarginWidth = marginWidth;
    }

    private ImageView obtainTagView(int viewIndex) {
        // An existing child at this index is reused; this assumes every child is an ImageView.
        ImageView tagView = viewIndex < getChildCount() ? (ImageView) getChildAt(viewIndex) : null;
        if (tagView == null) {
            tagView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first tag gets no left margin, so the spacing appears only between tags.
            if (viewIndex != 0) {
                params.leftMargin = childMarginWidth;
            }
            addView(tagView, params);
        }
        return tagView;
    }

    public void setTags(StateListResCarrier... tags) {
        int tagCount = tags == null ? 0 : tags.length;
        for (int index = 0; index < tagCount; index++) {
            ImageView tagChild = obtainTagView(index);
            DefinitionStyleUtils.applyStateDrawable(tagChild, tags[index]);
            // Activation is only ever turned on here, never off, and only while the row itself is
            // activated.
            if (isActivated()) {
                tagChild.setActivated(true);
            }
        }

        // Removes children from the end downward; for example, with 5 children and 3 tags, index 4
        // is removed and then index 3. Null tags remove all children.
        for (int index = getChildCount() - 1; index >= tagCount; index--) {
            removeViewAt(index);
        }
        requestLayout();
    }

}
