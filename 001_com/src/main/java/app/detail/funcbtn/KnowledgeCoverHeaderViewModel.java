package app.detail.funcbtn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.detail.vm.KnowledgeHeaderIntroPresenter;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.databinding.ListItemBinding;

import java.util.ArrayList;

public class KnowledgeCoverHeaderViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    private final String tag = "KnowledgeCoverHeaderInfoViewModel_" + hashCode();
    private ListItemBinding binding = null;
    private DetailHeaderInfo pageData = null;

    /**
     * The field names do not match the component types; each field is used only through the view
     * slot and calls shown below.
     */
    private final HeaderFuncBtnListViewModel ratingComponent = new HeaderFuncBtnListViewModel();
    private final HeaderFollowBtnViewModel titleComponent = new HeaderFollowBtnViewModel();
    private final HeaderBtnTipsViewModel descComponent = new HeaderBtnTipsViewModel();
    private final HeaderLanguageBtnViewModel tagComponent = new HeaderLanguageBtnViewModel();
    private final KnowledgeHeaderIntroPresenter actionComponent =
            new KnowledgeHeaderIntroPresenter();

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // The list is empty until the first non-null bind. After that, the order is follow button,
        // description, language button, then function buttons.
        final ArrayList<ReportInfo> result = new ArrayList<>();
        if (pageData == null) {
            return result;
        }
        result.addAll(titleComponent.getReportInfoList());
        result.add(pageData.descriptionReportInfo);
        result.addAll(tagComponent.getReportInfoList());
        result.addAll(ratingComponent.getReportInfoList());
        return result;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.isDebug();
        binding = ListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());

        // title
        titleComponent.onCreateView(binding.contentLayout);
        titleComponent.getRootView().setId(R.id.header_follow_btn);
        // The layout's placeholder views are hidden because the real buttons are inserted directly
        // into contentLayout.
        binding.placeholderOne.setVisibility(View.GONE);
        // tag
        tagComponent.onCreateView(binding.contentLayout);
        tagComponent.getRootView().setId(R.id.header_language_btn);
        binding.placeholderTwo.setVisibility(View.GONE);
        ratingComponent.initView((View) binding.gridView);
        addChild(ratingComponent);
        actionComponent.initView((View) binding.hiveViewTwo);
        binding.hiveViewTwo.setId(R.id.header_intro);
        addChild(actionComponent);
        // An Android TextView scrolls its marquee only while selected, so the title is selected
        // once at creation.
        binding.marqueeText.setSelected(true);

        descComponent.initView((View) binding.hiveViewOne);
        addChild(descComponent);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        if (data == null || binding == null) {
            return super.onUpdateUI(data);
        }
        pageData = data;

        // bind sub component
        final String coverId = data.coverId;
        final BrandInfo brandInfo = data.brandInfo;
        if (brandInfo != null) {
            // record copyright info
            DetailInfoManager.getInstance().setDetailCopyRightInfo(brandInfo.logoWidth,
                    brandInfo.logoHeight, brandInfo.brandDesc, brandInfo.brandLogo, coverId,
                    brandInfo.brandName);
        }

        titleComponent.setItemInfo(getItemInfo());
        // The header info must be set before isFollowShown is read, because that result decides
        // both attachment and the title width.
        titleComponent.setHeaderInfo(data);
        boolean isFollowShow = titleComponent.isFollowShown();
        if (titleComponent.isFollowShown()) {
            attachChild(binding.contentLayout, titleComponent, true);
        } else {
            detachChild(binding.contentLayout, titleComponent);
        }

        tagComponent.setItemInfo(getItemInfo());
        // As with the follow button, the cover info is set before isLanguageSelected decides
        // whether the language button is attached.
        tagComponent.setCoverInfo(data);
        boolean isLanguageShow = tagComponent.isLanguageSelected();
        if (isLanguageShow) {
            attachChild(binding.contentLayout, tagComponent, true);
        } else {
            detachChild(binding.contentLayout, tagComponent);
        }
        // The width is computed in design pixels and converted to device pixels. With both buttons
        // shown, 562 design px is the limit.
        binding.marqueeText.setMaxWidth(
                AutoDesignUtils.designpx2px(calcMaxWidth(isFollowShow, isLanguageShow)));
        binding.marqueeText.setText(data.title);

        ratingComponent.setItemInfo(getItemInfo());
        ratingComponent.updateData(data);
        descComponent.setItemInfo(getItemInfo());
        descComponent.setItemData(data);
        actionComponent.updateData(data);
        actionComponent.setItemInfo(getItemInfo());

        return super.onUpdateUI(data);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(getRootView());
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);

        setEnabled(false);
    }

    /**
     * Both callers pass addFirst true, so each attach inserts at index 0. When both are attached
     * in one pass, the language button ends up before the follow button. An index of -1 would
     * append.
     */
    private void attachChild(
            ViewGroup parent,
            ItemViewModel<?> child,
            boolean addFirst) {
        final View childView = child.getRootView();
        if (DevAssertion.mustNot(childView == null)) {
            return;
        }

        // A view that already sits in this parent is not moved again, so repeat updates keep its
        // position. A view held by another parent is detached from it first.
        if (childView.getParent() != parent) {
            TvVideoUtils.removeFromParent(childView);
            parent.addView(childView, addFirst ? 0 : -1);
        }
        addChild(child);
    }

    private void detachChild(ViewGroup parent, ItemViewModel<?> child) {
        // The child is unregistered even when its view is not in this parent, so a hidden button
        // stops taking part in child handling.
        removeChild(child);

        final View childView = child.getRootView();
        if (childView != null && childView.getParent() == parent) {
            parent.removeView(childView);
        }
    }

    /**
     * The cap starts at 786 design px. A follow button takes 72, a language button 152, and both
     * together 224, giving 714, 634 and 562.
     */
    private int calcMaxWidth(boolean isFollowShow, boolean isLanguageShow) {
        if (isFollowShow) {
            if (isLanguageShow) {
                return 562;
            } else {
                return 714;
            }
        } else {
            if (isLanguageShow) {
                return 634;
            } else {
                return 786;
            }
        }
    }
}
