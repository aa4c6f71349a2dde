/*
 * Binds an EmbedPosterViewInfo to an EmbedPosterW816H96Component. The view is made focusable when
 * created and sized once in initView from EmbedPosterTypeConvert. Each bind loads or clears two
 * images, a background and a focus image, through the component's setters. Reporting exposes at
 * most one entry, the ItemInfo's own reportInfo.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;

import app.config2.PlayerUtils;
import app.glide.GlideUtils;
import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;
import app.viewconvert.EmbedPosterTypeConvert;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.EmbedPosterW816H96Component;

import java.util.ArrayList;

public class EmbedPosterW816H96ViewModel extends TvBaseViewModel<EmbedPosterViewInfo, EmbedPosterW816H96Component, BaseComponentBinder<EmbedPosterW816H96Component, EmbedPosterViewInfo>> {
    private final String tag = "EmbedPosterW816H96ViewModel_" + PlayerUtils.identityHex(this);

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Gives an empty list when there is no ItemInfo or no reportInfo on it, otherwise a single
        // entry.
        ArrayList<ReportInfo> result = new ArrayList<>();
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.reportInfo != null) {
            result.add(itemInfo.reportInfo);
        }
        return result;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            view.setFocusable(true);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // getSize returns a pair of which index 0 is used as width and index 1 as height.
        int[] size = EmbedPosterTypeConvert.getSize(11);
        setViewSize(size[0], size[1]);
    }

    @Override
    protected Class<EmbedPosterViewInfo> getDataClass() {
        return EmbedPosterViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<EmbedPosterW816H96Component, EmbedPosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public EmbedPosterW816H96Component createComponent() {
        return new EmbedPosterW816H96Component();
    }

    @Override
    public float getFocusScale() {
        return 1.02F;
    }

    @Override
    protected void onBindData(EmbedPosterViewInfo item) {
        // The superclass sees every item, null included, before the checks below.
        super.onBindData(item);
        EmbedPosterW816H96Component component = getComponent();
        // Images are touched only when both the item and a component exist.
        if (item == null || component == null) {
            return;
        }
        // An empty backgroundPic cancels any load still pending for the background image under
        // this root and clears the drawable, so a picture from an earlier bind neither stays nor
        // arrives late.
        if (!TextUtils.isEmpty(item.backgroundPic)) {
            GlideUtils.loadUrlWithSetter(
                    this,
                    item.backgroundPic,
                    component.getBackgroundImage(),
                    component::setBackgroundDrawable
            );
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getBackgroundImage());
            component.setBackgroundDrawable(null);
        }
        // posterPic drives the focus image under the same load-or-clear rule.
        if (!TextUtils.isEmpty(item.posterPic)) {
            GlideUtils.loadUrlWithSetter(
                    this,
                    item.posterPic,
                    component.getFocusImage(),
                    component::setFocusDrawable
            );
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getFocusImage());
            component.setFocusDrawable(null);
        }

    }
}
