/*
 * Binds a match ranking row model to a medal-list row component. bindData loads the divider icon
 * from one row item. onUpdateUI sets the size and decides whether the row or the component takes
 * focus and clicks, and onRefreshData pushes the items and flags into the component. A background
 * alpha from the extra data is applied on start; when the component is not created yet, an atomic
 * flag defers it to the next refresh, and stopping drops any deferred apply.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.match.MatchRankModuleRow;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListRowComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

public class MatchRankRowPresenter
        extends BaseComponentViewModel<MatchRankModuleRow, CPMedalListRowComponent> {

    /**
     * Logo type of the item whose icon was loaded; 1 selects a circular crop.
     */
    private int logoType;
    /**
     * Set by onStart when the component is not yet created, consumed by onRefreshData, and cleared
     * by onStop.
     */
    private final AtomicBoolean pendingAlphaUpdate = new AtomicBoolean(false);

    public MatchRankRowPresenter() {
        logoType = 0;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected Class<MatchRankModuleRow> getDataClass() {
        return MatchRankModuleRow.class;
    }

    @Override
    public CPMedalListRowComponent createComponent() {
        CPMedalListRowComponent component = new CPMedalListRowComponent();
        component.setAutoFocus(true);
        return component;
    }

    @Override
    protected boolean bindData(MatchRankModuleRow data) {
        super.bindData(data);
        // Picks the item that supplies the divider logo: index 1 when iShowRowNum is positive,
        // else index 0; for example iShowRowNum 3 reads vecRowItem.get(1), and the following check
        // for more than one item keeps index 1 in range.
        int num = 0;
        if (data.iShowRowNum > 0) {
            num = 1;
        }
        if (data.vecRowItem.size() > 1) {
            String logo = data.vecRowItem.get(num).strItemLogo;
            logoType = data.vecRowItem.get(num).stLogoType;
            if (!TextUtils.isEmpty(logo)) {
                RequestBuilder builder = GlideServiceHelper.getGlideService().with(getRootView()).asDrawable().load(logo);
                // Only logo type 1 gets circleCrop; any other type loads the image uncropped.
                if (logoType == 1) {
                    builder = (RequestBuilder) builder.circleCrop();
                }
                GlideUtils.loadPicture(this, builder, getComponent().getDividerIcon());
            }
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(MatchRankModuleRow data) {
        super.onUpdateUI(data);
        setViewSize(1740, 60);
        // Row type 0 keeps the root view out of focus and lets the component take clicks; every
        // other type makes the root focusable and turns component clicks off.
        if (data.iRowType == 0) {
            getRootView().setFocusable(false);
            getRootView().setFocusableInTouchMode(false);
            getComponent().setClickEnabled(true);
        } else {
            getRootView().setFocusable(true);
            getRootView().setFocusableInTouchMode(true);
            getComponent().setClickEnabled(false);
        }
        return true;
    }

    @Override
    protected void onRefreshData(MatchRankModuleRow data) {
        super.onRefreshData(data);
        // Applies the alpha that onStart could not apply because the component did not exist yet.
        if (pendingAlphaUpdate.get()) {
            applyBgAlpha();
            pendingAlphaUpdate.set(false);
        }
        if (data.vecRowItem != null && data.vecRowItem.size() > 1) {
            getComponent().setHasRows(true);
        }
        // The first flag is true for a negative iRowItemNum, the second for a positive
        // iShowRowNum.
        getComponent()
                .setMedalItems(data.iRowItemNum < 0,
                        data.iShowRowNum > 0,
                        data.vecRowItem);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        if (getComponent().isCreated()) {
            applyBgAlpha();
            pendingAlphaUpdate.set(false);
        } else {
            pendingAlphaUpdate.set(true);
        }
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        pendingAlphaUpdate.set(false);
    }

    private void applyBgAlpha() {
        if (getExtraData() == null) {
            return;
        }
        // The alpha comes from the "bg_alpha" extra value, narrowed from intVal to int; without
        // extra data or that key nothing changes.
        Value value = getExtraData().get("bg_alpha");
        if (value != null) {
            getComponent().setBackgroundAlpha((int) value.intVal);
        }
    }

    @Override
    public float getFocusScale() {
        return 1.02f;
    }

}
