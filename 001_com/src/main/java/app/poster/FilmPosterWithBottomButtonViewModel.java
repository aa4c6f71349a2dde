/*
 * Composes one grid cell from two child view models, a film item in the upper container hiveOne
 * and a button in the lower container hiveTwo, both filled from one ButtonFilmPosterViewInfo.
 * onUpdateUI creates each child once, then refreshes its item and wires click and focus listeners.
 * A child comes from the view model factory when its view type is recognised, and from a fixed
 * fallback model otherwise. Focus events from either child are posted as runnables on the main
 * thread and folded into the single focused flag. If one child loses focus and its sibling gains
 * it before the posted runnable runs, the cell reports no focus change at all. Action and item
 * lookups go to whichever child is focused, and unbindInternal drops both children so the next
 * update rebuilds them.
 */
package app.poster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.HivePairBinding;

import app.home.layout.TvViewJceConvert;

import app.ui.logotext.LogoTextRectW320H72ViewModel;

import poster3.FilmListPosterTextOnPicPresenter;

import app.viewconvert.ViewTypeCodec;

import db.convertor.SafeJceCommonConvertor;

public class FilmPosterWithBottomButtonViewModel extends GenericGridViewModel<ButtonFilmPosterViewInfo> {
    /**
     * Child for the button in hiveTwo; null until onUpdateUI sees a button with a view, and reset
     * to null by unbindInternal.
     */
    private TvViewModel<?> buttonHolder;
    private HivePairBinding binding;
    /**
     * Child for the film in hiveOne; created once by onUpdateUI and reset to null by
     * unbindInternal.
     */
    private TvViewModel<?> filmHolder;
    /**
     * Only the two runnables and onLifecycleStopped change this flag, and handleFocusChange is
     * called only when the flag actually flips.
     */
    public boolean focused = false;
    /**
     * If focus was already held, for example after focus moved from the film child to the button
     * child, this only keeps the flag set and reports nothing.
     */
    public final Runnable focusInRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focused) {
                handleFocusChange(true);
            }
            focused = true;
        }
    };

    public final Runnable focusOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (focused) {
                handleFocusChange(false);
            }
            focused = false;
        }
    };
    /**
     * Shared by both children. Each event cancels the pending opposite runnable before posting its
     * own, so a loss directly followed by a gain on the sibling cancels the focus-out and leaves
     * only a focus-in, which does nothing while focused is true.
     */
    private final View.OnFocusChangeListener focusChangeListener12 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                MainThreadUtils.removeCallbacks(focusOutRunnable);
                MainThreadUtils.post(focusInRunnable);

            } else {
                MainThreadUtils.removeCallbacks(focusInRunnable);
                MainThreadUtils.post(focusOutRunnable);
            }
        }
    };

    /**
     * Sets hiveTwo's top margin by button kind: 32 design px for special poster views, 12 for the
     * button style view and 24 for anything else, each scaled through designpx2px. Layout params
     * that are not margin params are left untouched.
     */
    private void adjustButtonLayout(com.lanvenex.video.data.jce.tvVideoComm.View buttonView) {
        if (buttonView == null) {
            TVCommonLog.w("FilmPosterWithBottomButtonViewModel", "adjustButtonLayout view is null,return!");
            return;
        }
        final ViewGroup.LayoutParams layoutParams = binding.hiveTwo.getLayoutParams();
        if (isSpecialPosterView(buttonView)) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(32.0f);
            }
        } else if (isButtonStyleView(buttonView)) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(12.0f);
            }
        } else {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(24.0f);
            }
        }
    }

    /**
     * Keeps the action and both report fields of the input. When the item converts to a
     * FilmListCardViewInfo that has a poster, the view is replaced by a viewType 1 view carrying
     * that PosterViewInfo both as mData and as encoded viewData. Otherwise this method sets no
     * view.
     */
    private ItemInfo toPosterItemInfo(ItemInfo itemInfo) {
        ItemInfo itemInfo1 = new ItemInfo();
        itemInfo1.action = itemInfo.action;
        itemInfo1.dtReportInfo = itemInfo.dtReportInfo;
        itemInfo1.reportInfo = itemInfo.reportInfo;
        FilmListCardViewInfo cardViewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, itemInfo);
        if (cardViewInfo != null) {
            PosterViewInfo posterViewInfo = cardViewInfo.posterInfo;
            if (posterViewInfo != null) {
                com.lanvenex.video.data.jce.tvVideoComm.View posterView = new com.lanvenex.video.data.jce.tvVideoComm.View();
                // This is the same value isPosterView tests for.
                posterView.viewType = 1;
                posterView.subViewType = posterViewInfo.posterType;
                posterView.mData = posterViewInfo;
                posterView.viewData = new SafeJceCommonConvertor<>(PosterViewInfo.class).encode(posterViewInfo);
                itemInfo1.view = posterView;
            }

        }
        return itemInfo1;
    }

    /**
     * Matches viewType 114 with one of five subtypes; subtype 160 of the same viewType is matched
     * separately by isButtonStyleView.
     */
    private static boolean isSpecialPosterView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 114 &&
                (view.subViewType == 18 ||
                        view.subViewType == 1 ||
                        view.subViewType == 141 ||
                        view.subViewType == 41 ||
                        view.subViewType == 42);
    }

    /**
     * Decides whether the button child is built by the factory from its type code or falls back to
     * LogoTextRectW320H72ViewModel.
     */
    private static boolean isSpecialView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return isSpecialPosterView(view) || isButtonStyleView(view);
    }

    private static boolean isPosterView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 1;
    }

    /**
     * Together with isPosterView, decides whether the film child comes from the factory and
     * receives filmItem unchanged instead of a converted poster item.
     */
    private static boolean isCardStyleView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 184
                && (view.subViewType == 1 ||
                view.subViewType == 2 ||
                view.subViewType == 7 ||
                view.subViewType == 8);
    }

    private static boolean isButtonStyleView(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return view.viewType == 114 && view.subViewType == 160;
    }

    /**
     * Sets the cell's item info to the film item before the shared onClick runs; onButtonClicked
     * does the same with data.button.
     */
    private void onFilmClicked(ButtonFilmPosterViewInfo data, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(data.filmItem);
        onClick(view);
    }

    private void onButtonClicked(ButtonFilmPosterViewInfo data, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(data.button);
        onClick(view);
    }

    /**
     * Flags are forwarded to the film child only, not to the button child.
     */
    @Override
    public void setStateFlag(int mask, boolean flag) {
        super.setStateFlag(mask, flag);
        if (filmHolder != null) {
            filmHolder.setStateFlag(mask, flag);
        }
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * The root is inflated without attaching it to the parent, and the cell's own view is
     * disabled; clicks are wired on the children in onUpdateUI.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutFilmPosterWithBottomButton, parent, false);
        attachView(binding.getRoot());
        setEnabled(false);
    }

    @Override
    protected Class<ButtonFilmPosterViewInfo> getDataClass() {
        return ButtonFilmPosterViewInfo.class;
    }

    /**
     * Called with the root view, so the cell reacts as one unit whichever child holds focus.
     */
    public void handleFocusChange(boolean hasFocus) {
        TVCommonLog.i("FilmPosterWithBottomButtonViewModel", "handleFocusChange: " + hasFocus);
        //让自己的view处理
        onFocusChange(binding.getRoot(), hasFocus);
    }


    @Override
    protected boolean onUpdateUI(ButtonFilmPosterViewInfo data) {
        super.onUpdateUI(data);
        if (data == null) {
            TVCommonLog.i("FilmPosterWithBottomButtonViewModel", "onUpdateUI data is null,return!");
            return false;
        }
        // Children are built only once. Later updates reuse the existing film child even if the
        // new view type would pick a different model, until unbindInternal clears it.
        if (data.filmItem != null && data.filmItem.view != null && filmHolder == null) {
            // The factory type code packs viewType and subViewType. Any other type gets
            // FilmListPosterTextOnPicPresenter, which is fed the item converted by
            // toPosterItemInfo below.
            if (isCardStyleView(data.filmItem.view) || isPosterView(data.filmItem.view)) {
                int typeCode = ViewTypeCodec.encodeWithParams(0, data.filmItem.view.viewType, data.filmItem.view.subViewType);
                filmHolder = TVViewModelFactory.createViewModel(binding.hiveOne, typeCode);
            } else {
                filmHolder = new FilmListPosterTextOnPicPresenter();
            }
            filmHolder.onViewCreated(binding.hiveOne);
            addChild(filmHolder);
        }
        // The listener is set again on every update so that the click lambda captures the current
        // data.
        if (data.filmItem != null && data.filmItem.view != null && filmHolder != null) {
            if (isCardStyleView(data.filmItem.view) || isPosterView(data.filmItem.view)) {
                filmHolder.updateItemInfo(data.filmItem);
            } else {
                ItemInfo itemInfo = toPosterItemInfo(data.filmItem);
                filmHolder.updateItemInfo(itemInfo);
            }
            filmHolder.setOnClickListener(view -> onFilmClicked(data, view));
            filmHolder.setFocusChangeListener(focusChangeListener12);
        }
        // The button margin is adjusted only when the child is created, using the view type of the
        // first data seen.
        if (data.button != null && data.button.view != null && buttonHolder == null) {
            if (isSpecialView(data.button.view)) {
                int typeCode = ViewTypeCodec.encodeWithParams(0, data.button.view.viewType, data.button.view.subViewType);
                buttonHolder = TVViewModelFactory.createViewModel(binding.hiveTwo, typeCode);
            } else {
                buttonHolder = new LogoTextRectW320H72ViewModel();
            }
            buttonHolder.onViewCreated(binding.hiveTwo);
            addChild(buttonHolder);
            adjustButtonLayout(data.button.view);
        }
        // This runs whenever a button child exists, even if the new data carries no button.
        if (buttonHolder != null) {
            buttonHolder.updateItemInfo(data.button);
            buttonHolder.setOnClickListener(view -> onButtonClicked(data, view));
            buttonHolder.setOnFocusChangeListener(focusChangeListener12);
        }
        return true;
    }

    @Override
    public Action resolveAction() {
        // The film child is checked first; if neither child is in focused state, the base class
        // resolves the action.
        if (filmHolder != null && filmHolder.isFocusedState()) {
            return filmHolder.resolveAction();
        } else if (buttonHolder != null && buttonHolder.isFocusedState()) {
            return buttonHolder.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        // A held focus is reported as lost directly, and queued runnables are cancelled so none of
        // them fires after the stop.
        super.onLifecycleStopped(owner);
        if (focused) {
            handleFocusChange(false);
            focused = false;
        }
        MainThreadUtils.removeCallbacks(focusInRunnable);
        MainThreadUtils.removeCallbacks(focusOutRunnable);

    }


    @Override
    protected void unbindInternal() {
        // Listeners are cleared before each child is detached, and the fields are nulled so
        // onUpdateUI creates fresh children.
        super.unbindInternal();
        if (filmHolder != null) {
            filmHolder.setOnFocusChangeListener(null);
            filmHolder.setOnClickListener(null);
            removeChild(filmHolder);
            filmHolder = null;
        }
        if (buttonHolder != null) {
            buttonHolder.setOnFocusChangeListener(null);
            buttonHolder.setOnClickListener(null);
            removeChild(buttonHolder);
            buttonHolder = null;
        }
    }

    @Override
    public ItemInfo getItemInfo() {
        // Uses the same priority as resolveAction: film child, then button child, then the base
        // class.
        if (filmHolder != null && filmHolder.isFocusedState()) {
            return filmHolder.getItemInfo();
        } else if (buttonHolder != null && buttonHolder.isFocusedState()) {
            return buttonHolder.getItemInfo();
        } else {
            return super.getItemInfo();
        }


    }

    /**
     * Fixed at 1.0 whichever child is focused.
     */
    @Override
    public float getFocusScale() {
        return 1.0f;
    }
}
