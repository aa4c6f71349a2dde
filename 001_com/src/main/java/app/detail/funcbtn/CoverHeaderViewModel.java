/*
 * Builds a detail-page header from one inflated PlaceholderListBinding and a fixed set of child
 * view models, then passes each DetailHeaderInfo update on to those children. onCreateView must
 * run first: it inflates the layout, creates or attaches each child's view and registers the
 * children, and onUpdateUI defers to the superclass while binding is still null. On each update
 * the follow and language children are added to or removed from contentLayout according to the
 * header style flags and their own state. Those two outcomes also pick the title's maximum width
 * in bindBrandLogo. The tinyPlayEnabled flag, fixed at construction, decides whether
 * tinyPlayViewModel is attached, fed data, reported and given a top margin.
 */
package app.detail.funcbtn;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.PlaceholderListBinding;
import app.style.StyleManager;
import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

public class CoverHeaderViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    private final String tag = "CoverHeaderInfoViewModel_" + hashCode();
    private PlaceholderListBinding binding = null;
    /**
     * Last data accepted by onUpdateUI while a binding existed; it stays null until then, which
     * keeps getReportInfoList empty.
     */
    private DetailHeaderInfo coverInfo = null;
    private final HeaderFuncBtnListViewModel tinyPlayViewModel = new HeaderFuncBtnListViewModel();
    private final HeaderTagBtnGroupViewModel infoViewModel = new HeaderTagBtnGroupViewModel();
    private final HeaderFollowBtnViewModel titleViewModel = new HeaderFollowBtnViewModel();
    private final HeaderBtnTipsViewModel ctaViewModel = new HeaderBtnTipsViewModel();
    private final HeaderLanguageBtnViewModel followViewModel = new HeaderLanguageBtnViewModel();
    private final HeaderIntroViewModel bottomViewModel = new HeaderIntroViewModel();
    /**
     * Overwritten by the constructor and never changed afterwards, so the tiny-play layout choice
     * holds for the whole life of the instance.
     */
    private boolean tinyPlayEnabled = true;

    public CoverHeaderViewModel(boolean tinyPlayEnabled) {
        this.tinyPlayEnabled = tinyPlayEnabled;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> result = new ArrayList<>();
        // Before the first bound update there is nothing to merge, so a fresh empty list is
        // returned.
        if (coverInfo == null) {
            return result;
        }
        // Merge order is the follow-button child, intro child, language child and tag group child,
        // then the tiny-play list only when enabled; ctaViewModel's entries are not included here.
        result.addAll(titleViewModel.getReportInfoList());
        result.addAll(bottomViewModel.getReportInfoList());
        result.addAll(followViewModel.getReportInfoList());
        result.addAll(infoViewModel.getReportInfoList());
        if (isTinyPlayEnabled()) {
            result.addAll(tinyPlayViewModel.getReportInfoList());
        }
        return result;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.isDebug();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to parent; the root is passed to onViewCreated on the next
        // line instead.
        binding = PlaceholderListBinding.inflate(inflater, parent, false);
        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());

        // The follow child's view is created against contentLayout but not added to it here;
        // onUpdateUI adds or removes it on every update, and it gets the fixed id
        // header_follow_btn.
        titleViewModel.onCreateView(binding.contentLayout);
        titleViewModel.getRootView().setId(R.id.header_follow_btn);
        binding.placeholderOne.setVisibility(View.GONE);
        addChild(titleViewModel);


        // Like the follow child, the language child is only created here and placed by onUpdateUI,
        // under the id header_language_btn.
        followViewModel.onCreateView(binding.contentLayout);
        followViewModel.getRootView().setId(R.id.header_language_btn);
        addChild(followViewModel);

        binding.placeholderThree.setVisibility(View.GONE);
        // The tag group reuses the existing hiveBottom view through initView instead of inflating
        // its own.
        infoViewModel.initView((View) binding.hiveBottom);
        addChild(infoViewModel);

        // When disabled, listViewTwo stays GONE and tinyPlayViewModel is never registered as a
        // child, so it receives neither lifecycle nor data from this header.
        if (isTinyPlayEnabled()) {
            binding.listViewTwo.setVisibility(View.VISIBLE);
            tinyPlayViewModel.initView((View) binding.listViewTwo);
            addChild(tinyPlayViewModel);
        } else {
            binding.listViewTwo.setVisibility(View.GONE);
        }

        // The intro child is always added; with visible true addItemView inserts it at index 0 of
        // contentLayout.
        bottomViewModel.onCreateView(binding.contentLayout);
        bottomViewModel.getRootView().setId(R.id.header_intro);
        addItemView(binding.contentLayout, bottomViewModel, true);

        binding.titleText.setSelected(true);

        // The CTA child binds to the existing hiveTop view and is registered last.
        ctaViewModel.initView((View) binding.hiveTop);
        addChild(ctaViewModel);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    public boolean isTinyPlayEnabled() {
        return tinyPlayEnabled;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo detailHeaderInfo) {
        // Without data or a bound layout nothing is touched and coverInfo keeps its previous
        // value; only the superclass handles the call.
        if (detailHeaderInfo == null || binding == null) {
            return super.onUpdateUI(detailHeaderInfo);
        }
        coverInfo = detailHeaderInfo;
        String coverId = detailHeaderInfo.coverId;
        BrandInfo item = detailHeaderInfo.brandInfo;
        // Brand details go to the shared DetailInfoManager keyed by this cover id; with no
        // brandInfo no call is made, so any earlier stored value is not replaced.
        if (item != null) {
            DetailInfoManager.getInstance().setDetailCopyRightInfo(
                    item.logoWidth, item.logoHeight, item.brandDesc, item.brandLogo, coverId, item.brandName);
        }

        titleViewModel.setItemInfo(getItemInfo());
        titleViewModel.bindItemEnabled(detailHeaderInfo, isFollowButtonSupported());
        // The child is shown only when the header style allows it and the child reports itself
        // shown after bindItemEnabled; the flag also feeds the title width.
        boolean titleViewVisibility = detailHeaderInfo.headerStyle.isFollowBtnEnabled() && titleViewModel.isFollowShown();
        if (titleViewVisibility) {
            addItemView(binding.contentLayout, titleViewModel, true);
        } else {
            removeItemView(binding.contentLayout, titleViewModel);
        }

        followViewModel.setItemInfo(getItemInfo());
        followViewModel.setCoverInfo(detailHeaderInfo);
        // Same rule for the language child: style flag and the child's own selected state must
        // both hold.
        boolean languageButtonVisible = detailHeaderInfo.headerStyle.isLanguageBtnEnabled() && followViewModel.isLanguageSelected();
        if (languageButtonVisible) {
            addItemView(binding.contentLayout, followViewModel, true);
        } else {
            removeItemView(binding.contentLayout, followViewModel);
        }

        // Must run after both visibility checks, because the two booleans choose the title's
        // maximum width when no title image is set.
        bindBrandLogo(detailHeaderInfo, titleViewVisibility, languageButtonVisible);

        infoViewModel.setItemInfo(getItemInfo());
        infoViewModel.setData(detailHeaderInfo);

        bottomViewModel.setItemInfo(getItemInfo());
        bottomViewModel.setCoverInfo(detailHeaderInfo);
        if (isTinyPlayEnabled()) {
            tinyPlayViewModel.setItemInfo(getItemInfo());
            tinyPlayViewModel.setData(detailHeaderInfo);
        }
        ctaViewModel.setItemInfo(getItemInfo());
        ctaViewModel.setItemData(detailHeaderInfo);

        // Top margin for listViewTwo is the base dimension, plus 38 dp converted to px when both
        // listView and hiveBottom are GONE; e.g. a 40 px base plus 57 px gives 97, with the float
        // sum truncated to int.
        if (isTinyPlayEnabled()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.listViewTwo.getLayoutParams();
            Resources resources = ApplicationConfig.getAppContext().getResources();
            if (binding.listView.getVisibility() == View.GONE && binding.hiveBottom.getVisibility() == View.GONE) {
                layoutParams.topMargin =
                        (int) (resources.getDimension(R.dimen.detail_child_page_list_margin_top) + AutoSizeUtils.dp2px(ApplicationConfig.getAppContext(), 38));
            } else {
                layoutParams.topMargin = (int) resources.getDimension(R.dimen.detail_child_page_list_margin_top);
            }
            binding.listViewTwo.setLayoutParams(layoutParams);
        }
        return super.onUpdateUI(detailHeaderInfo);
    }

    /**
     * Attaches the child's root to vg and registers it. The view is moved only when vg is not yet
     * its parent, so repeated updates keep its position; true inserts at index 0, false appends at
     * -1. Example: after onCreateView contentLayout holds [intro]; a first update showing both
     * buttons inserts follow then language at 0, giving [language, follow, intro]. addChild is
     * still called every time, even when the view was already in place.
     */
    private void addItemView(ViewGroup vg, TvViewModel<?> viewModel, boolean visible) {
        View view = viewModel.getRootView();
        // A null root, as checked through DevAssertion, ends the call before anything is attached
        // or registered.
        if (DevAssertion.mustNot(view == null)) {
            return;
        }

        if (view.getParent() != vg) {
            TvVideoUtils.removeFromParent(view);
            vg.addView(view, visible ? 0 : -1);
        }
        addChild(viewModel);
    }


    /**
     * Unregisters first, then detaches the root only when vg is its current parent; a view never
     * added, or held by another parent, is left alone.
     */
    private void removeItemView(ViewGroup vg, TvViewModel<?> viewModel) {
        removeChild(viewModel);
        View view = viewModel.getRootView();
        if (view != null && view.getParent() == vg) {
            vg.removeView(view);
        }
    }

    /**
     * A non-empty titleImage url from StyleManager for this cover shows the image: the text is
     * hidden and cleared and Glide loads into iconView. Otherwise any pending load into iconView
     * is cancelled and its drawable cleared, so an earlier request cannot finish into the hidden
     * view, and the text title is styled from headerStyle.
     */
    private void bindBrandLogo(DetailHeaderInfo detailHeaderInfo, boolean hasTagGroup, boolean hasFollowButton) {
        String url = StyleManager.getInstance().getHeaderStyle(detailHeaderInfo.coverId).titleImage.url;
        if (!TextUtils.isEmpty(url)) {
            binding.titleText.setVisibility(View.GONE);
            binding.iconView.setVisibility(View.VISIBLE);
            binding.titleText.setText("");
            GlideServiceHelper.getGlideService().into(this, url, binding.iconView);
        } else {
            GlideServiceHelper.getGlideService().cancel(binding.iconView);
            binding.iconView.setImageDrawable(null);
            binding.iconView.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
            // getTitleMaxWidth yields design pixels, which AutoDesignUtils converts before the
            // width is applied.
            binding.titleText.setMaxWidth(AutoDesignUtils.designpx2px(getTitleMaxWidth(hasTagGroup, hasFollowButton)));
            binding.titleText.setTextSize(detailHeaderInfo.headerStyle.getTextSize());
            binding.titleText.setTypeface(detailHeaderInfo.headerStyle.getTypeface());
            binding.titleText.setText(detailHeaderInfo.title);
        }
    }

    /**
     * Both flags true gives 562, only the first gives 714, only the second gives 634, and neither
     * gives 786. From onUpdateUI the first flag is the follow child's visibility and the second is
     * the language child's visibility.
     */
    private int getTitleMaxWidth(boolean hasTagGroup, boolean hasFollowButton) {
        int maxWidth = 786;
        if (hasTagGroup) {
            if (hasFollowButton) {
                maxWidth = 562;
            } else {
                maxWidth = 714;
            }
        } else {
            if (hasFollowButton) {
                maxWidth = 634;
            }
        }
        return maxWidth;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded for the inner view, but the header's root view is what the
        // superclass receives.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(getRootView());
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        // The header is set disabled on every lifecycle attach, after the superclass has run.
        setEnabled(false);
    }

    public static boolean isFollowButtonSupported() {
        // Reads remote config on each call; only the value 1 enables the feature, and a missing
        // key defaults to 0.
        return ConfigManager.getInstance().getConfigIntValue("support_detail_page_follow_btn", 0) == 1;
    }
}
