/*
 * Draws a text-only personal-live card: a drawable background fills the card, with a small rounded
 * icon and a one-line title in the header. A two-line subtitle sits below, and the card also has a
 * play icon and a focus shadow. Its lifecycle, playing-state handling and setters follow the same
 * pattern as the picture card. Without the large image, the subtitle starts at 58 instead of 198.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;

public class PersonalLiveTextComponent extends AbstractPersonalLiveComponent {

    DrawableNode cover;
    TextNode title;
    TextNode subtitle;

    DrawableNode playIcon;
    DrawableNode focusShadow;
    ColorNode mask;
    DrawableNode background;

    /**
     * Holds the last state applied by setPlaying; it is false initially and after onDestroy.
     */
    private boolean playing;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, new Element[]{cover, title, mask, subtitle, focusShadow, playIcon});
        setFocusedElement(new Element[]{focusShadow});
        // The 18 design-unit radius, converted to pixels, rounds the 36 by 36 icon that onLayout
        // places at (16,12).
        cover.setRoundType(RoundType.ALL);
        cover.setRadius(AutoDesignUtils.designpx2px(18.0f));
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.personal_live_text_bg));
        title.setTextColor(DrawableGetter.getColor(R.color.white));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setTextSize(28.0F);

        playIcon.setVisible(false);
        playIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));

        subtitle.setTextColor(DrawableGetter.getColor(R.color.white));
        subtitle.setMaxLines(2);
        subtitle.setTextSize(28.0F);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_focus_shadow));
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(l, t, changed, params);
        int width = getWidth();
        int height = getHeight();

        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);

        background.setDesignRect(0, 0, width, height);
        cover.setDesignRect(16, 12, 52, 48);
        title.setDesignRect(62, 16, width - 16, 48);

        subtitle.setMaxWidth(width - 16 * 2);
        // The subtitle begins 10 units under the header, which ends at 48, and keeps 16-unit side
        // margins with a max width of width - 32.
        subtitle.setDesignRect(16, 58, width - 16, height);

        // Uses the same 92-wide column as the picture card, but 90 high and extending 32 units
        // below the bottom; on a 150-high card it spans y 92 to 182.
        playIcon.setDesignRect(242, height - 58, 334, height + 32);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag lets the first setPlaying(true) after recreation pass the change
        // check.
        playing = false;
    }

    @Override
    public void setPlaying(boolean playing) {
        // Acts only when the state changes: it recolours the title and subtitle, swaps the playing
        // or idle icon, and keeps the icon visible while playing or focused.
        if (this.playing != playing) {
            this.playing = playing;
            int color = this.playing ? 0xFFFF6633 : 0xFFFFFFFF;
            title.setTextColor(color);
            subtitle.setTextColor(color);
            playIcon.setDrawable(DrawableGetter.getDrawable(this.playing ? R.drawable.common_icon_playing_focus_normal :
                    R.drawable.common_icon_play_focus_normal));
            boolean newPlayIconVisible = this.playing || isFocused();
            playIcon.setVisible(newPlayIconVisible);
        }
    }

    @Override
    public DrawableNode getCover() {
        return cover;
    }

    @Override
    public void setTexts(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        invalidate();
    }

    @Override
    public void setCover(Drawable drawable) {
        cover.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void setPlayIconVisible(boolean visible) {
        // Not tied to the playing flag; the caller decides visibility.
        playIcon.setVisible(visible);
    }
}
