/*
 * Logo card extended with a left image, a right image and a square image size, all driven by
 * ExtendedStyle. bind runs the logo binding, then loads the left image from iconName and the right
 * image from iconUrl. A left URL equal to the last one loaded is not reloaded. bind then updates
 * the size from maxLines. The style's caption and subtitle also replace the focused and normal
 * logo URLs of the parent.
 */
package app.cardstyle;

import android.text.TextUtils;

import app.style.ExtendedStyle;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import app.style.CardStyle;

public class SizedImagePresenter extends LogoPresenter {
    public final CssNetworkDrawable leftImage = new CssNetworkDrawable();
    public final CssNetworkDrawable rightImage = new CssNetworkDrawable();

    /**
     * 图片的宽度
     */
    public final CssObservableField<Integer> imageWidth = new CssObservableField();
    /**
     * 图片的高度
     */
    public final CssObservableField<Integer> imageHeight = new CssObservableField();
    /**
     * Remembers the last left image URL so rebinding with the same URL does not reload it. It is
     * cleared on unbind and whenever the style has no left icon.
     */
    private String lastImageUrl = "";

    public SizedImagePresenter() {
        imageWidth.setValue(AutoDesignUtils.designpx2px(240f));
        // Width and height are both converted from design px, so 240 design px gives equal
        // width and height on every screen.
        imageHeight.setValue(AutoDesignUtils.designpx2px(240f));
        addDrawable(leftImage);
        addDrawable(rightImage);
    }

    @Override
    public void unbind() {
        super.unbind();
        lastImageUrl = "";
    }

    @Override
    public void bind(CardStyle style) {
        super.bind(style);
        // Any other CardStyle type, or null, becomes null here. Both images then fall back to
        // resources, and the size is left untouched.
        ExtendedStyle extendedStyle = style instanceof ExtendedStyle ? (ExtendedStyle) style : null;
        updateImages(extendedStyle);
        updateSize(extendedStyle);
    }

    protected void updateImages(ExtendedStyle style) {
        if (style == null || TextUtils.isEmpty(style.iconName)) {
            if (!leftImage.applyPending()) {
                leftImage.showResource(uiType.selectPair(R.drawable.m9, R.drawable.m9));
            }
            lastImageUrl = "";


        } else {
            // TextUtils.equals treats two nulls as equal. Only a changed URL sets the error
            // resource and starts a load. Binding "x" twice loads once, but "x", then no icon,
            // then "x" loads twice, because the empty branch resets lastImageUrl.
            if (!TextUtils.equals(lastImageUrl, style.iconName)) {
                lastImageUrl = style.iconName;
                leftImage.setErrorResource(uiType.selectPair(R.drawable.m9, R.drawable.m9));
                leftImage.setImageUrl(style.iconName);
            }
        }

        if (style == null || TextUtils.isEmpty(style.iconUrl)) {
            if (!rightImage.applyPending()) {
                rightImage.showResource(UiTypeCompat.getIconColorForType(uiType));
            }

        } else {
            rightImage.setErrorResource(UiTypeCompat.getIconColorForType(uiType));
            rightImage.setImageUrl(style.iconUrl);
        }
    }

    private void updateSize(ExtendedStyle style) {
        if (style == null) {
            return;
        }

        // maxLines is converted from design px and used for both width and height, so the image
        // stays square. A value of 0 or less applies whatever value the fields have pending
        // instead.
        if (style.maxLines > 0) {
            imageWidth.setPending(AutoDesignUtils.designpx2px(style.maxLines));
            imageHeight.setPending(AutoDesignUtils.designpx2px(style.maxLines));
        } else {
            imageWidth.applyPending();
            imageHeight.applyPending();
        }

    }

    @Override
    protected String getFocusedLogoUrl(CardStyle style) {
        ExtendedStyle extended = TvVideoUtils.castIfInstance(style, ExtendedStyle.class);
        return extended == null ? null : extended.caption;
    }

    @Override
    protected String getNormalLogoUrl(CardStyle style) {
        ExtendedStyle extended = TvVideoUtils.castIfInstance(style, ExtendedStyle.class);
        return extended == null ? null : extended.subtitle;
    }
}
