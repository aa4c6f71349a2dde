/*
 * Shows a fixed 640x740 card with a QR code image, a small logo, a title and a subtitle. A shadow
 * is the only element in the focused set. All positions are set once in onCreate, and onMeasure
 * only logs the specs and reports the fixed size. The setters therefore change drawables or text
 * without any bounds being recalculated.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class QRCodeFollowComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent qrCode;
    ImageComponent shadow;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable  subtitleText;
    ImageComponent logo;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);
        TVCommonLog.i("QRCodeViewModel", "onMeasure="+widthMeasureSpec+":"+heightMeasureSpec);
        // The incoming specs play no part in sizing; the card is always 640x740.
        outSize.setSize(640, 740);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // Overrides the base method to put the drawable into this card's own shadow element,
        // replacing the one set in onCreate.
        shadow.setDrawable(drawable);
    }

    public ImageComponent getQrCode() {
        return qrCode;
    }

    public void setSubtitleText(String text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setLogo(Drawable drawable) {
        logo.setDrawable(drawable);
        requestLayout();
    }

    public void setQrCode(Drawable drawable) {
        qrCode.setDrawable(drawable);
    }

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, qrCode, logo, titleText, subtitleText, shadow);
        setFocusedElement(shadow);

        shadow.setDrawable(DrawableGetter.getDrawable(R.drawable.qrCodeShadow));
        // The shadow extends 60 past each edge of the 640x740 card, spanning -60..700 across and
        // -60..800 down.
        shadow.setVisibleBounds(-60, -60,
                700,
                800);

        background.setVisibleBounds(0, 0, 640,
                740);
        background.setRoundType(RoundType.ALL);
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setDrawable(DrawableGetter.getDrawable(ResourceIds.colorHighlight));

        // The QR code is a 540 square with a 44 margin on the left and top.
        qrCode.setVisibleBounds( 44, 44,
                584,
                584);

        // The logo is 60x60 to the left of the text. The title (624..670) and subtitle (670..706)
        // share the 134..584 column beside it.
        logo.setVisibleBounds( 44, 636, 104, 696);
        titleText.setVisibleBounds(134, 624, 584, 670);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSizeDesign(32.0f);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTitleText));

        subtitleText.setVisibleBounds(134, 670, 584, 706);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSizeDesign(28.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorSubtitleText));
    }
}
