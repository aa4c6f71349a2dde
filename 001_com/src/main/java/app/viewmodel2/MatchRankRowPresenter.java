/*
 * Shows one row of a match ranking, a MatchRankModuleRow, in a list component. bindData sets
 * focusability from the row type, loads the logo of one row item with Glide, hands all items to
 * the component and picks the view width. onStart later applies a background alpha taken from the
 * item's extra data.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.match.MatchRankModuleRow;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.MatchRankListRowComponent;
import com.tencent.qqlivetv.modules.ottglideservice.ViewCallback;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class MatchRankRowPresenter extends BaseComponentViewModel<MatchRankModuleRow, MatchRankListRowComponent> {


    /**
     * Logo style of the item whose logo was loaded; 1 selects circle cropping.
     */
    private int logoType = 0;

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    @Override
    public void initView(View rootView) {
        setRootView(rootView);
    }

    @Override
    protected Class<MatchRankModuleRow> getDataClass() {
        return MatchRankModuleRow.class;
    }

    @Override
    public MatchRankListRowComponent createComponent() {
        return new MatchRankListRowComponent();
    }

    @Override
    protected boolean bindData(MatchRankModuleRow data) {
        super.bindData(data);

        // Rows of type 0 are not focusable; every other type is.
        if (data.iRowType == 0) {
            getRootView().setFocusable(false);
            getRootView().setFocusableInTouchMode(false);
        } else {
            getRootView().setFocusable(true);
            getRootView().setFocusableInTouchMode(true);
        }

        // When a row number is shown, the logo comes from the item at index 1 instead of 0; the
        // size check below keeps that index in range.
        int itemLogoIndex = 0;
        if (data.iShowRowNum > 0) {
            itemLogoIndex = 1;
        }
        if (data.vecRowItem.size() > 1) {
            String url = data.vecRowItem.get(itemLogoIndex).strItemLogo;
            logoType = data.vecRowItem.get(itemLogoIndex).stLogoType;
            if (!TextUtils.isEmpty(url)) {
                RequestBuilder builder = GlideServiceHelper.getGlideService().with(getRootView()).asDrawable().load(url);
                if (logoType == 1) {
                    builder = (RequestBuilder) builder.circleCrop();
                }
                ViewCallback viewCallback = new ViewCallback<>(getRootView(), getComponent().getLogoImage());
                GlideServiceHelper.getGlideService().into(this, builder, viewCallback);
            }
            getComponent().setCompact(true);
        }
        getComponent().setItems(data.iRowItemNum < 0, data.iShowRowNum > 0, data.vecRowItem);
        // A negative iRowItemNum selects the wider size, 1430 by 60; zero or more gives 1128 by
        // 60.
        if (data.iRowItemNum < 0) {
            setViewSize(1430, 60);
        } else {
            setViewSize(1128, 60);
        }

        return true;
    }


    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // bg_alpha is optional; when it is absent the component keeps its current background
        // alpha.
        if (getItemInfo() != null && getItemInfo().extraData != null) {
            Value value = getItemInfo().extraData.get("bg_alpha");
            if (value != null) {
                getComponent().setBackgroundAlpha((int) value.intVal);
            }
        }
    }
}
