/*
 * A grid cell that inflates one layout holding a poster, a placeholder player area, and two
 * title/subtitle pairs, a left pair and a right pair. The right pair and the player area start
 * invisible. Item 0 of the grid data feeds the poster and player, and items 1 and 2 feed both
 * title/subtitle pairs. Focus events from every child are merged through two posted tasks and the
 * shared focusFlag into a single scale animation and an update of the bound mFocused value.
 * resolveAction prefers any focused text child, then falls back to the poster's action with
 * specify_vid removed. Unbinding resets the focus look and cancels the pending tasks.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.BoolStateListener;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.HiveGridBinding11;
import app.detail2.ListUtils;
import java.util.HashMap;
import app.home.layout.TvViewJceConvert;
import app.home.JceDeepCopy;
import app.ui.logotext.LogoTextCurveH60ViewModel;
import app.viewmodel2.BaseComponentViewModel;

public class FeedsPlayerPosterReverseButtonViewModel extends BaseGridViewModel implements BoolStateListener {
    /**
     * The hashCode suffix lets log lines from different instances be told apart.
     */
    protected String logTag = "FeedsPlayerPosterReverseButtonW784H396ViewModel_" + hashCode();
    protected SearchPlayPosterViewModel posterModel;
    protected PlaceholderViewModel playerModel;

    protected BaseComponentViewModel titleModel;
    protected BaseComponentViewModel subtitleModel;

    protected BaseComponentViewModel titleModelAlt;
    protected BaseComponentViewModel subtitleModelAlt;
    protected HiveGridBinding11 binding;

    private ItemInfo itemInfo;

    /**
     * Shared with the binding through setFocused, so layout expressions follow the cell's focus.
     */
    private final ObservableBoolean mFocused = new ObservableBoolean(false);

    /**
     * Whether the cell currently shows the focused look. The posted tasks compare against it, so
     * repeated gain or loss events animate only once. onStateChanged writes it without animating.
     */
    public boolean focusFlag = false;
    /**
     * Runs handleFocusChange(true) only on a change from unfocused to focused, then records the
     * cell as focused.
     */
    private final Runnable focusGainTask = new Runnable() {
        @Override
        public void run() {
            if (!focusFlag) {
                handleFocusChange(true);
            }
            focusFlag = true;
        }
    };

    /**
     * Runs handleFocusChange(false) only on a change from focused to unfocused, then records the
     * cell as unfocused.
     */
    private final Runnable focusLossTask = new Runnable() {
        @Override
        public void run() {
            if (focusFlag) {
                handleFocusChange(false);
            }
            focusFlag = false;
        }
    };

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent, and attachView then takes the root. initViews
        // and createChildViewModels both read binding, so they must run after this line.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.feedsPosterReserveLayout, parent, false);
        attachView(binding.getRoot());
        initViews();
        createChildViewModels();
    }

    /**
     * Hands the binding the cell's focus state, so its views follow mFocused from creation on.
     */
    private void initViews() {
        binding.setFocused(mFocused);
    }

    /**
     * On focus the whole root view scales up to the poster's focus scale over 550 ms; on losing
     * focus it scales back over 300 ms. mFocused is then set and handed to the binding again.
     */
    public void handleFocusChange(boolean focused) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "handleFocusChange: " + focused);
        }
        if (posterModel != null) {
            int scaleDuration = focused ? 550 : 300;
            VisibilityAnimator.animateScale(getRootView(), focused, posterModel.getFocusScale(), scaleDuration);
            posterModel.setSelectedState(focused);
        }
        mFocused.set(focused);
        binding.setFocused(mFocused);
    }

    /**
     * Each existing child is removed before being replaced, so calling this again does not leave
     * old children registered. The poster and text children get this cell as click listener, and
     * the text children also as focus listener. The player placeholder gets neither.
     */
    protected void createChildViewModels() {
        if (posterModel != null) {
            removeChild(posterModel);
        }
        if (titleModel != null) {
            removeChild(titleModel);
        }

        if (subtitleModel != null) {
            removeChild(subtitleModel);
        }

        posterModel = new SearchPlayPosterViewModel();
        titleModel = new LogoTextCurveH60ViewModel();
        subtitleModel = new LogoTextCurveH60ViewModel();

        if (posterModel != null) {
            posterModel.initView((View) binding.topHive);
            addChild(posterModel);
            posterModel.setOnClickListener(this);
        }

        if (titleModel != null) {
            titleModel.initView((View) binding.topLeftHive);
            addChild(titleModel);
            titleModel.setOnClickListener(this);
            titleModel.setOnFocusChangeListener(this);
        }
        // Text children do not scale on focus themselves; handleFocusChange scales the whole root
        // instead.
        titleModel.setFocusScaleEnabled(false);
        titleModel.setFocusScale(1.0f);

        if (subtitleModel != null) {
            subtitleModel.initView((View) binding.underLeftHive);
            addChild(subtitleModel);
            subtitleModel.setOnFocusChangeListener(this);
            subtitleModel.setOnClickListener(this);
        }
        subtitleModel.setFocusScaleEnabled(false);
        subtitleModel.setFocusScale(1.0f);

        if (playerModel != null) {
            removeChild(playerModel);
        }

        if (titleModelAlt != null) {
            removeChild(titleModelAlt);
        }

        if (subtitleModelAlt != null) {
            removeChild(subtitleModelAlt);
        }

        playerModel = new PlaceholderViewModel();
        playerModel.initView((View) binding.view);
        addChild(playerModel);

        titleModelAlt = new LogoTextCurveH60ViewModel();
        subtitleModelAlt = new LogoTextCurveH60ViewModel();

        if (titleModelAlt != null) {
            titleModelAlt.initView((View) binding.topRightHive);
            addChild(titleModelAlt);
            titleModelAlt.setOnClickListener(this);
            titleModelAlt.setOnFocusChangeListener(this);
        }
        titleModelAlt.setFocusScaleEnabled(false);
        titleModelAlt.setFocusScale(1.0f);

        if (subtitleModelAlt != null) {
            subtitleModelAlt.initView((View) binding.underRightHive);
            addChild(subtitleModelAlt);
            subtitleModelAlt.setOnFocusChangeListener(this);
            subtitleModelAlt.setOnClickListener(this);
        }
        subtitleModelAlt.setFocusScaleEnabled(false);
        subtitleModelAlt.setFocusScale(1.0f);

        // The player area and the right-hand pair start hidden, so only the poster and the left
        // pair show at first.
        binding.view.setVisibility(View.INVISIBLE);
        binding.topRightHive.setVisibility(View.INVISIBLE);
        binding.underRightHive.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean onUpdateUI(GridInfo data) {
        super.onUpdateUI(data);
        bindGridItems(data);
        return true;
    }

    @Override
    public void onStateChanged(boolean isActive) {
        // The poster reports its state here through setFocusListener in onBind. Only focusFlag
        // changes, with no animation, so a later posted task sees the cell already in that state
        // and does nothing.
        focusFlag = isActive;
    }

    @Override
    public void onClick(View v) {
        // Records the click and makes sure the poster item has an extra report map before
        // super.onClick dispatches.
        EventCollector.getInstance().onViewClicked(v);
        fillReportInfo();
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Each event cancels the opposite pending task before posting its own. For example, when
        // focus moves from the title to the subtitle and the loss is handled first, the loss task
        // is posted, then removed by the gain. The gain task then finds focusFlag already true and
        // does nothing, so the cell neither shrinks nor grows.
        if (hasFocus) {
            MainThreadUtils.removeCallbacks(focusLossTask);
            MainThreadUtils.post(focusGainTask);
        } else {
            MainThreadUtils.removeCallbacks(focusGainTask);
            MainThreadUtils.post(focusLossTask);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
        // Listeners are attached again on every bind because onUnbind clears the poster's focus
        // listener.
        if (posterModel != null) {
            posterModel.setOnClickListener(this);
            posterModel.setOnFocusChangeListener(this);
            posterModel.setFocusListener(this);
        }

        if (titleModel != null) {
            titleModel.setOnClickListener(this);
            titleModel.setOnFocusChangeListener(this);
        }

        if (subtitleModel != null) {
            subtitleModel.setOnFocusChangeListener(this);
            subtitleModel.setOnClickListener(this);
        }

        if (titleModelAlt != null) {
            titleModelAlt.setOnClickListener(this);
            titleModelAlt.setOnFocusChangeListener(this);
        }

        if (subtitleModelAlt != null) {
            subtitleModelAlt.setOnFocusChangeListener(this);
            subtitleModelAlt.setOnClickListener(this);
        }
    }

    public boolean isSelectable() {
        return false;
    }

    @Override
    public float getFocusScale() {
        // The cell reports no scale of its own; handleFocusChange animates the root with the
        // poster's scale instead.
        return 1.0f;
    }

    @Override
    public Action resolveAction() {
        // Checks the focused text child in a fixed order: left title, left subtitle, right title,
        // right subtitle. The first one focused supplies the action.
        if (titleModel != null && titleModel.isFocusedState()) {
            return titleModel.resolveAction();
        }

        if (subtitleModel != null && subtitleModel.isFocusedState()) {
            return subtitleModel.resolveAction();
        }

        if (titleModelAlt != null && titleModelAlt.isFocusedState()) {
            return titleModelAlt.resolveAction();
        }

        if (subtitleModelAlt != null && subtitleModelAlt.isFocusedState()) {
            return subtitleModelAlt.resolveAction();
        }

        if (posterModel != null && posterModel.resolveAction() != null) {
            // specify_vid is removed from the result of JceDeepCopy.copyAction, not from the
            // poster's own action. The poster's resolveAction is called twice here, once for the
            // null check and once for the copy.
            Action action = JceDeepCopy.copyAction(posterModel.resolveAction());
            if (action.actionArgs != null) {
                action.actionArgs.remove("specify_vid");
            }
            return action;
        }

        return super.resolveAction();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        if (posterModel != null) {
            posterModel.setFocusListener(null);
        }
        // A cell unbound while showing focus shrinks back and clears the flag, so it starts
        // unfocused when bound again.
        if (focusFlag) {
            handleFocusChange(false);
            focusFlag = false;
        }
        // These tasks were posted through MainThreadUtils, so they are cancelled there.
        MainThreadUtils.removeCallbacks(focusGainTask);
        MainThreadUtils.removeCallbacks(focusLossTask);
    }

    public Action getPrimaryAction() {
        return posterModel == null ? null : posterModel.resolveAction();
    }

    private void bindGridItems(GridInfo data) {
        // At least one item is required; item 0 drives the poster and the player placeholder.
        if (data == null || ListUtils.isEmpty(data.items)) {
            TVCommonLog.i(logTag, "updateData illegal as items is empty!");
            return;
        }

        itemInfo = data.items.get(0);
        if (itemInfo == null) {
            TVCommonLog.i(logTag, "updateData illegal as item is null!");
            return;
        }

        // get poster view info
        PosterPlayerViewInfo posterViewInfo = TvViewJceConvert.convertItemInfo(PosterPlayerViewInfo.class, itemInfo);
        if (posterModel != null) {
            posterModel.setItemInfo(itemInfo);
            posterModel.onDataSet(posterViewInfo);
        }

        if (playerModel != null) {
            playerModel.setItemInfo(itemInfo);
            playerModel.onDataSet(posterViewInfo.playerInfo);

            // The binding is marked selected only when vPicUrl is non-empty. If playerInfo is
            // null, the selected value from earlier data stays.
            if (posterViewInfo.playerInfo != null) {
                binding.setSelected(!TextUtils.isEmpty(posterViewInfo.playerInfo.vPicUrl));
            }
        }

        // Items 1 and 2 are bound only when there are at least three items. The left and right
        // views of each pair get the same data. With two items, the text views keep whatever they
        // showed before.
        if (data.items.size() >= 3) {
            // get title view info
            LogoTextViewInfo titleViewInfo = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, data.items.get(1));
            if (titleModel != null) {
                titleModel.setItemInfo(data.items.get(1));
                titleModel.onDataSet(titleViewInfo);
            }

            if (titleModelAlt != null) {
                titleModelAlt.setItemInfo(data.items.get(1));
                titleModelAlt.onDataSet(titleViewInfo);
            }

            // get subtitle view info
            LogoTextViewInfo subtitleViewInfo = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, data.items.get(2));
            if (subtitleModel != null) {
                subtitleModel.setItemInfo(data.items.get(2));
                subtitleModel.onDataSet(subtitleViewInfo);
            }

            if (subtitleModelAlt != null) {
                subtitleModelAlt.setItemInfo(data.items.get(2));
                subtitleModelAlt.onDataSet(subtitleViewInfo);
            }
        }
    }

    private void fillReportInfo() {
        if (posterModel == null) {
            TVCommonLog.i(logTag, "updateDtReportInfoOnClick mPosterViewModel is null,return!");
            return;
        }
        // Only guarantees that the poster item's extraReportData map exists; no entries are put
        // into it here.
        final ItemInfo itemInfo = posterModel.getItemInfo();
        if (itemInfo == null) return;
        if (itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.extraReportData == null) {
            itemInfo.dtReportInfo.extraReportData = new HashMap<>();
        }
    }
}
