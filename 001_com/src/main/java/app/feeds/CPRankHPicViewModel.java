/*
 * Horizontal picture card for ranking rows. It sizes its view from a view type through
 * HPicViewTypeConvert: type 1 in initView, then the real index in createView. bindData loads the
 * cover picture and OTT tags, and onDataApplied sets title, subtitle and description from the
 * three text fields. Focus scale is fixed at 1.05, and both text getters return mainText or an
 * empty string.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPRankHPicComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;
import app.poster.HPicCard;
import app.ui.holder.BaseComponentBinder;
import app.viewconvert.HPicViewTypeConvert;

public class CPRankHPicViewModel extends HPicCard<CPRankHPicComponent, BaseComponentBinder<CPRankHPicComponent, HPicViewInfo>> {
    @Override
    public CPRankHPicComponent createComponent() {
        CPRankHPicComponent cpRankHPicComponent = new CPRankHPicComponent();
        cpRankHPicComponent.setDeferred(true);
        return cpRankHPicComponent;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // 1 is the initial view type; createView replaces it with the real type's size.
        setDesignSize(1);
        root.setFocusableInTouchMode(true);
        root.setFocusable(true);
        root.setClickable(true);
    }

    @Override
    protected BaseComponentBinder<CPRankHPicComponent, HPicViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public void createView(ViewGroup root, int index) {
        super.createView(root, index);
        setDesignSize(index);
    }

    @Override
    protected boolean bindData(HPicViewInfo data) {
        // Images are loaded here, while the text fields are set separately in onDataApplied.
        super.bindData(data);
        // 设置图片
        GlideUtils.loadUrl(this, data.pic, getComponent().getCoverImage());// 封面图

        GlideUtils.loadOttTags(this, data.ottTags);// 加载OTTTAG
        return true;
    }

    @Override
    protected boolean onUpdateUI(HPicViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onDataApplied(HPicViewInfo data) {
        super.onDataApplied(data);
        // 设置文字
        getComponent().setTitle(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
        getComponent().setDescription(data.thirdaryText);
    }

    /**
     * getPicSize gives the width at index 0 and the height at index 1 for the view type; both go
     * straight to setViewSize.
     */
    protected void setDesignSize(int viewType) {
        int[] sizes = HPicViewTypeConvert.getPicSize(viewType);
        setViewSize(sizes[0], sizes[1]);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public float getFocusScale() {
        return 1.05F;
    }


    /**
     * Returns the bound mainText, or an empty string when nothing is bound or the text is empty,
     * so callers never get null. getReportText below applies the same rule.
     */
    public String getDescriptionText() {
        if (getBinding().getData() != null && !TextUtils.isEmpty(getBinding().getData().mainText)) {
            return getBinding().getData().mainText;
        }
        return "";
    }

    public String getReportText() {
        if (getBinding().getData() != null && !TextUtils.isEmpty(getBinding().getData().mainText)) {
            return getBinding().getData().mainText;
        }
        return "";
    }
}
