/*
 * Shows a grid cell built from three hive views: a picture-left, text-right card filled from item
 * 0 and two logo-text buttons filled from items 1 and 2. The logo-text buttons are created the
 * first time their item exists and are removed when it is missing. The picture card's own hive
 * view is not focusable. Focus changes on the buttons are posted to the main thread as gain and
 * loss runnables. Together with the focusHandled flag, these make the whole cell scale up and
 * select the picture card once on entering and scale back once on leaving. resolveAction and
 * getAction pick the action of whichever child is relevant.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.ThreeHiveBinding;
import app.detail2.ListUtils;
import app.feeds.PicLeftTextRightW512H334ViewModel;
import app.ui.logotext.LogoTextCurveW112H48Model;
import app.home.layout.TvViewJceConvert;

public class GridReservePicLeftTextRightViewModel extends BaseGridViewModel {

    private ThreeHiveBinding binding;
    private PicLeftTextRightW512H334ViewModel picView;
    private LogoTextCurveW112H48Model topLogoTextView;
    private LogoTextCurveW112H48Model bottomLogoTextView;
    /**
     * True while the cell is in its focused look. The two runnables below check it so that
     * handleFocusChange runs only when the state actually changes.
     */
    public boolean focusHandled = false;
    /**
     * When focus moves from the top button to the bottom one, the loss is posted and then
     * cancelled by the gain, and the gain finds focusHandled already true. So the cell does not
     * shrink and grow again between its own buttons.
     */
    public final Runnable focusGainRunnable = new Runnable() {
        @Override
        public void run() {
            if (!focusHandled) {
                handleFocusChange(true);
            }
            focusHandled = true;
        }
    };
    public final Runnable focusLostRunnable = new Runnable() {
        @Override
        public void run() {
            if (focusHandled) {
                handleFocusChange(false);
            }
            focusHandled = false;
        }
    };

    /**
     * Each focus event removes the pending opposite runnable before posting its own, so only the
     * last change within a main-thread turn takes effect.
     */
    private final View.OnFocusChangeListener focusChangeListener6 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                MainThreadUtils.removeCallbacks(focusLostRunnable);
                MainThreadUtils.post(focusGainRunnable);
            } else {
                MainThreadUtils.removeCallbacks(focusGainRunnable);
                MainThreadUtils.post(focusLostRunnable);
            }
        }
    };

    /**
     * Returns the model to keep in the caller's field. With an item it reuses or creates the
     * model, binds the data and sets the listeners. Without an item it detaches the listeners,
     * removes the child and returns null.
     */
    private LogoTextCurveW112H48Model bindLogoTextView(LogoTextCurveW112H48Model model, HiveView hiveView, ItemInfo itemInfo) {
        if (itemInfo != null) {
            if (model == null) {
                model = new LogoTextCurveW112H48Model();
                model.initView(hiveView);
                // The button does not scale on its own focus, because the whole cell scales in
                // handleFocusChange.
                model.setFocusScaleEnabled(false);
                addChild(model);
            }
            final LogoTextViewInfo viewInfo = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
            model.updateItemInfo(itemInfo);
            model.onDataSet(viewInfo);
            model.setOnFocusChangeListener(focusChangeListener6);
            model.setOnClickListener(view -> onItemClicked(itemInfo, view));
        } else if (model != null) {
            model.setOnFocusChangeListener(null);
            model.setOnClickListener(null);
            removeChild(model);
            model = null;
        }

        return model;
    }

    /**
     * Makes the clicked button's item this model's item info before onClick, so the click is
     * handled with that button's item and not the cell's.
     */
    private void onItemClicked(ItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(itemInfo);
        onClick(view);
    }

    @Override
    public void onCreateView(ViewGroup vg) {
        ThreeHiveBinding binding = DataBindingUtil.inflate(LayoutInflater.from(vg.getContext()), R.layout.hive_upper_g_6, vg, false);
        this.binding = binding;
        attachView(binding.getRoot());
    }

    /**
     * Does nothing when the picture card has not been created, although the runnables still flip
     * focusHandled. Gaining focus animates for 550 ms and losing focus for 300 ms.
     */
    public void handleFocusChange(boolean hasFocus) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("GridReservePicLeftTextRightViewModel", "handleFocusChange: " + hasFocus);
        }

        if (picView != null) {
            int duration = hasFocus ? 550 : 300;
            VisibilityAnimator.animateScale(getRootView(), hasFocus, getFocusScale(), duration);
            picView.setSelectedOverride(hasFocus);
        }
    }

    @Override
    protected boolean onUpdateUI(GridInfo data) {
        // Null or item-less data leaves the current children untouched and still reports success.
        if (data == null || ListUtils.isEmpty(data.items)) {
            return true;
        }

        ItemInfo first = getItemAt(data, 0);
        if (first != null) {
            final HPicViewInfo picInfo = TvViewJceConvert.convertItemInfo(HPicViewInfo.class, first);
            if (picView == null) {
                picView = new PicLeftTextRightW512H334ViewModel();
                picView.initView(binding.hiveViewFirst);
                // Focus for the cell is taken by the logo-text buttons, not by the picture card.
                binding.hiveViewFirst.setFocusable(false);
                binding.hiveViewFirst.setFocusableInTouchMode(false);
                addChild(picView);
            }

            picView.setItemInfo(first);
            picView.onDataSet(picInfo);
        }
        // A null item from getItemAt removes an existing top button, and the same holds for the
        // bottom button below.
        topLogoTextView = bindLogoTextView(topLogoTextView, binding.hiveViewSecond, getItemAt(data, 1));

        ItemInfo bottomItemInfo = getItemAt(data, 2);

        bottomLogoTextView = bindLogoTextView(bottomLogoTextView, binding.hiveViewThird, bottomItemInfo);

        return true;
    }

    @Override
    public Action resolveAction() {
        Action action = null;
        // With the top button focused, its action is used, and the picture card's action is the
        // fallback when it has none. With the bottom button focused, its action is returned even
        // if it is null. In every other case the parent resolves the action.
        if (topLogoTextView != null && topLogoTextView.isFocusedState()) {
            action = topLogoTextView.resolveAction();
            if (action == null && picView != null) {
                return picView.resolveAction();
            }
        } else if (bottomLogoTextView != null && bottomLogoTextView.isFocusedState()) {
            return bottomLogoTextView.resolveAction();
        }

        return action == null ? super.resolveAction() : action;
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);

        // A stop while focused undoes the scale and selection at once. Any queued focus runnables
        // are removed so none runs after the stop.
        if (focusHandled) {
            handleFocusChange(false);
            focusHandled = false;
        }

        MainThreadUtils.removeCallbacks(focusGainRunnable);
        MainThreadUtils.removeCallbacks(focusLostRunnable);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Every child model is detached and dropped, so the next onUpdateUI builds them again from
        // scratch.
        if (topLogoTextView != null) {
            topLogoTextView.setOnFocusChangeListener(null);
            topLogoTextView.setOnClickListener(null);
            removeChild(topLogoTextView);
            topLogoTextView = null;
        }
        if (bottomLogoTextView != null) {
            bottomLogoTextView.setOnFocusChangeListener(null);
            bottomLogoTextView.setOnClickListener(null);
            removeChild(bottomLogoTextView);
            bottomLogoTextView = null;
        }

        if (picView != null) {
            removeChild(picView);
            picView = null;
        }
    }

    /**
     * The picture card supplies the cell's action no matter which button is focused.
     */
    @Override
    public Action getAction() {
        return picView == null ? null : picView.resolveAction();
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

}
