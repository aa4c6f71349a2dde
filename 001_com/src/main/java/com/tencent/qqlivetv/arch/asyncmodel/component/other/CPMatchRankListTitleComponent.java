package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class CPMatchRankListTitleComponent
    extends TVBaseComponent
{
    ColorDrawableView background;
    MarqueeTextDrawable titleText;
    
    @Override
    protected void onMeasure(int width, int height, boolean paramBoolean, ComponentLayout.LayoutSize layoutSize)
    {
        super.onMeasure(width, height, paramBoolean, layoutSize);
    }
    
    @Override
    public void onLayout()
    {
        // The title rect is centred on both axes from the measured text size; for example, a
        // 400x80 bar with 200x40 text gives 100,20..300,60. This override does not call
        // super.onLayout.
        int width = getWidth();
        int height = getHeight();
        background.setDesignRect(0, 0, width, height);
        int textWidth = titleText.getTextWidth();
        int textHeight = titleText.getTextHeight();
        titleText.setDesignRect((width - textWidth) / 2, (height - textHeight) / 2, (width + textWidth) / 2, (height + textHeight) / 2);
    }
    
    public void setTitle(CharSequence paramCharSequence)
    {
        setContentDescription(paramCharSequence);
        titleText.setText(paramCharSequence);
        // Centring depends on the text width, so a new title needs a fresh layout.
        requestLayout();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        addElement(background, titleText);
        background.setColor(DrawableGetter.getColor(ResourceIds.colorRankTitleBackground));
        titleText.setMaxLines(1);
        titleText.setTextSize(36.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextHighlight));
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
