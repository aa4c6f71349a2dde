/*
 * Binds a detail header's title and an optional title image to a title component whose root view
 * is made non-focusable. bindData reads the title and takes the image URL from the header style
 * looked up by cover id. It tells the component whether a logo exists, then either starts an image
 * load that delivers its drawable through setLogo or cancels any load bound to the root view.
 */
package app.detail.funcbtn;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.CoverPageTitleComponent;

import app.config2.PlayerUtils;

import app.viewmodel2.BaseComponentViewModel;

import app.style.ImageSpec;
import app.style.StyleManager;

public class CoverPageTitleViewModel extends BaseComponentViewModel<DetailHeaderInfo, CoverPageTitleComponent> {
    private final String logTag = "CoverPageTitleViewModel@" + PlayerUtils.identityHex(this);

    /**
     * Receives the drawable loaded in bindData and hands it to the component as its title
     * drawable.
     */
    private void setLogo(Drawable logo) {
        this.getComponent().setTitleDrawable(logo);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            view.setFocusable(false);
        }
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    public CoverPageTitleComponent createComponent() {
        return new CoverPageTitleComponent();
    }

    @Override
    protected boolean bindData(DetailHeaderInfo item) {
        String title = null;
        String logoUrl = null;
        if (item != null) {
            title = item.title;
            ImageSpec imageSpec = StyleManager.getInstance().getHeaderStyle(item.coverId).titleImage;
            logoUrl = imageSpec == null ? null : imageSpec.url;
        }
        // A null or empty URL, including the case where item is null, gives hasLogo false, so the
        // else branch below runs instead of a load.
        boolean hasLogo = !TextUtils.isEmpty(logoUrl);
        View view = getRootView();
        getComponent().setTitle(hasLogo, title, null);
        TVCommonLog.i(logTag, "onUpdateUI: title=" + title + ", logo=" + logoUrl);

        if (hasLogo) {
            GlideServiceHelper.getGlideService().into(this, logoUrl, view,
                    this::setLogo);
        } else {
            // Cancelling loads tied to the root view keeps a logo requested for an earlier item
            // from being applied after the item switched to one without a logo.
            GlideServiceHelper.getGlideService().cancel(view);
        }

        return super.bindData(item);
    }
}
