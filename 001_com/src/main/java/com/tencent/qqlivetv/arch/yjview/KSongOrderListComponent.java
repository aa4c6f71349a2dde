/*
 * Draws one entry of a song order list: a bold name, a count line below it and an animated playing
 * indicator. Each of these is drawn twice, once for the unfocused state and once for the focused
 * state, over a background in the focused set. onCreateFocusBackground adds a further rounded
 * background registered in the unfocused set. onLayout places everything in a fixed 408 by 156
 * card. setName, setCount and setPlaying fill both copies. Whether setPlaying left a drawable also
 * decides how wide the count line may be at the next layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.AnimationCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongOrderListComponent extends TVBaseComponent {
    ImageCanvas background;
    TextCanvas countLeft;
    TextCanvas countRight;
    TextCanvas nameLeft;
    TextCanvas nameRight;
    AnimationCanvas playingIcon;
    AnimationCanvas playingIconWhite;

    @Override
    public void onBind() {
        super.onBind();
        addElement(this.background, new Element[]{this.nameLeft, this.countLeft, this.nameRight, this.countRight, this.playingIcon, this.playingIconWhite});
        setUnFocusElement(new Element[]{this.nameLeft, this.countLeft, this.playingIcon});
        setFocusedElement(this.background, this.nameRight, this.countRight, this.playingIconWhite);
        this.countLeft.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        this.countRight.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        this.nameLeft.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        this.nameRight.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        this.nameLeft.setMaxWidth(342);
        this.nameRight.setMaxWidth(342);
        this.countLeft.setEllipsize(TextUtils.TruncateAt.END);
        this.nameLeft.setEllipsize(TextUtils.TruncateAt.END);
        this.nameRight.setEllipsize(TextUtils.TruncateAt.END);
        // Only the focused count scrolls as a marquee, while the unfocused count and both names
        // end in an ellipsis.
        this.countRight.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.countLeft.setMaxLines(1);
        this.countRight.setMaxLines(1);
        this.nameLeft.setMaxLines(1);
        this.nameRight.setMaxLines(1);
        this.countLeft.setTextSize(28.0F);
        this.countRight.setTextSize(28.0F);
        this.nameLeft.setTextSize(28.0F);
        this.nameRight.setTextSize(28.0F);
        this.nameLeft.setBold(true);
        this.nameRight.setBold(true);
        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
    }

    protected void onCreateFocusBackground() {
        super.onCreateFocusBackground();
        // focusBackground is replaced with an ImageCanvas here, which the cast below depends on.
        // It is sized in onLayoutFocusBackground.
        this.focusBackground = ImageCanvas.create();
        addElement(this.focusBackground, new Element[0]);
        setUnFocusElement(new Element[]{this.focusBackground});
        resetFocusState(this.focusBackground);
        ((ImageCanvas) this.focusBackground).setDrawable(DrawableGetter.getDrawable(R.drawable.bg_round_rect_6dp_white_10));
    }

    protected void onLayoutFocusBackground() {
        super.onLayoutFocusBackground();
        // The rounded background matches the 408 by 156 card exactly, whereas the focused
        // background overhangs it by 20 on each side.
        this.focusBackground.setDesignRect(0, 0, 408, 156);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        this.nameLeft.setDesignRect(32, 32, 374, 74);
        this.nameRight.setDesignRect(32, 32, 374, 74);
        // When the indicator has a drawable, the count narrows so its text ends at 32+274=306,
        // left of the icon at 340. Without it, the count runs to 32+342=374. This relies on
        // setPlaying having run before layout.
        int countWidth = this.playingIcon.hasDrawable() ? 274 : 342;
        this.countRight.setMaxWidth(countWidth);
        this.countLeft.setMaxWidth(countWidth);
        this.countRight.setDesignRect(32, 84, countWidth + 32, 126);
        this.countLeft.setDesignRect(32, 84, countWidth + 32, 126);
        // The 36 by 22 indicator is vertically centred on the count line: both 94..116 and 84..126
        // have their centre at 105.
        this.playingIcon.setDesignRect(340, 94, 340 + 36, 116);
        this.playingIconWhite.setDesignRect(340, 94, 340 + 36, 116);
        // The background spans -20..428 by -20..176, so it overhangs the card by 20 on every side.
        this.background.setDesignRect(-20, -20, 428, 176);
    }

    public void setPlaying(boolean isPlaying) {
        // Playing assigns both animations with auto start. Stopping clears both to null, so
        // hasDrawable turns false and the next onLayout widens the count line back to 342.
        if (isPlaying) {
            this.playingIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_focused));
            this.playingIcon.setAutoStart(true);
            this.playingIconWhite.setDrawable(DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_white));
            this.playingIconWhite.setAutoStart(true);
        } else {
            this.playingIcon.setDrawable(null);
            this.playingIconWhite.setDrawable(null);
        }
        invalidate();
    }

    public void setCount(CharSequence text) {
        // Both copies get the same text, so focus switches only the colour and truncation style.
        this.countLeft.setText(text);
        this.countRight.setText(text);
        invalidate();
    }

    public void setName(CharSequence text) {
        this.nameLeft.setText(text);
        this.nameRight.setText(text);
        invalidate();
    }
}
