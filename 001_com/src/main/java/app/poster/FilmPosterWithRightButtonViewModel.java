/*
 * A grid item made of two child view models, a film poster and a right-hand button, inflated into
 * the two hive views of hive_two_view. Each child is created lazily in onUpdateUI from its item's
 * encoded view type, then gets fresh data and listeners on every update. Child focus events are
 * posted as tasks so the parent sees one focus change per real entry or exit. Clicks and actions
 * come from whichever child is involved. onUnbind drops both children so the next update rebuilds
 * them.
 */
package app.poster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HiveTwoViewBinding;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterViewInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class FilmPosterWithRightButtonViewModel extends GenericGridViewModel<ButtonFilmPosterViewInfo> {

    /**
     * Set in onCreateView, so that must run before onUpdateUI or handleFocusChange uses the two
     * hive views and the root.
     */
    private HiveTwoViewBinding binding;

    private ItemViewModel<?> filmItemModel;
    private ItemViewModel<?> buttonModel;

    @Override
    protected Class<ButtonFilmPosterViewInfo> getDataClass() {
        return ButtonFilmPosterViewInfo.class;
    }

    /**
     * This container does not report; clicks are reported per child through EventCollector.
     */
    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * Tracks whether the parent currently counts as focused, so handleFocusChange fires only on a
     * real change.
     */
    public boolean focused = false;

    @Override
    public float getFocusScale() {
        return 1f;
    }

    /**
     * Replays the children's combined focus as a focus change on this model's root view.
     */
    public void handleFocusChange(boolean hasFocus) {
        TVCommonLog.i("FilmPosterWithRightButtonViewModel", "handleFocusChange: " + hasFocus);

        onFocusChange(binding.getRoot(), hasFocus);
    }

    @Override
    protected boolean onUpdateUI(ButtonFilmPosterViewInfo info) {
        super.onUpdateUI(info);
        if (info == null) {
            TVCommonLog.i("FilmPosterWithRightButtonViewModel", "onUpdateUI data is null,return!");
            // Null data stops the update after the superclass has seen it.
            return false;
        }

        ItemInfo leftFilmItem = info.filmItem;
        if (leftFilmItem != null
                && leftFilmItem.view != null
                && filmItemModel == null) {
            // The type is built from the film item's view type and subtype. A model already
            // created is reused, not rebuilt.
            int filmItemType = ViewTypeCodec.encodeWithParams(0, leftFilmItem.view.viewType, leftFilmItem.view.subViewType);
            filmItemModel = TVViewModelFactory.createViewModel(binding.hiveViewFirst, filmItemType);
            filmItemModel.onViewCreated(binding.hiveViewFirst);
            addChild(filmItemModel);
        }

        if (info.filmItem != null && info.filmItem.view != null && filmItemModel != null) {
            // Listeners are set again on every update so that the click lambda captures the newest
            // info.
            filmItemModel.updateItemInfo(info.filmItem);
            filmItemModel.setOnClickListener(v -> onFilmItemClicked(info, v));
            filmItemModel.setFocusChangeListener(focusListener);
        }

        ItemInfo buttonItem = info.button;
        if (buttonItem != null
                && buttonItem.view != null
                && buttonModel == null) {
            int buttonType = ViewTypeCodec.encodeWithParams(0, buttonItem.view.viewType, buttonItem.view.subViewType);
            buttonModel = TVViewModelFactory.createViewModel(binding.hiveViewSecond, buttonType);
            buttonModel.onViewCreated(binding.hiveViewSecond);
            addChild(buttonModel);
        }

        if (buttonModel != null) {
            buttonModel.updateItemInfo(info.button);
            buttonModel.setOnClickListener(v -> onButtonClicked(info, v));
            buttonModel.setOnFocusChangeListener(focusListener);
        }
        return true;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent; attachView attaches the root to this model.
        binding = DataBindingUtil.inflate(inflater, R.layout.hive_two_view, parent, false);
        attachView(binding.getRoot());
        setEnabled(false);
    }

    /**
     * Each event cancels the opposite pending task before posting its own. Example: when focus
     * moves from film to button, the film's loss posts the lost task. The button's gain then
     * removes it and posts the gained task, which finds focused already true, so the parent sees
     * no change.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                MainThreadUtils.removeCallbacks(focusLostTask);
                MainThreadUtils.post(focusGainedTask);
            } else {
                MainThreadUtils.removeCallbacks(focusGainedTask);
                MainThreadUtils.post(focusLostTask);
            }
        }
    };

    /**
     * Calls handleFocusChange only on the change from unfocused to focused.
     */
    public final Runnable focusGainedTask = new Runnable() {
        @Override
        public void run() {
            if (!focused) {
                handleFocusChange(true);
            }
            focused = true;
        }
    };

    /**
     * Calls handleFocusChange only on the change from focused to unfocused.
     */
    public final Runnable focusLostTask = new Runnable() {
        @Override
        public void run() {
            if (focused) {
                handleFocusChange(false);
            }
            focused = false;
        }
    };

    /**
     * The focused film item comes first, then the focused button, then the parent's own action.
     */
    @Override
    public Action resolveAction() {

        if (filmItemModel != null && filmItemModel.isFocusedState()) {
            return filmItemModel.resolveAction();
        }

        if (buttonModel != null && buttonModel.isFocusedState()) {
            return buttonModel.resolveAction();
        }

        return super.resolveAction();
    }

    @Override
    public ItemInfo getItemInfo() {

        // Same priority as resolveAction: film, then button, then the parent's item.
        if (filmItemModel != null && filmItemModel.isFocusedState()) {
            return filmItemModel.getItemInfo();
        }

        if (buttonModel != null && buttonModel.isFocusedState()) {
            return buttonModel.getItemInfo();
        }

        return super.getItemInfo();
    }

    private void onFilmItemClicked(ButtonFilmPosterViewInfo data, View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The clicked child's item is stored before onClick, so the parent's click handling falls
        // back to that item when no child is focused.
        setItemInfo(data.filmItem);
        onClick(v);
    }

    private void onButtonClicked(ButtonFilmPosterViewInfo data, View v) {
        EventCollector.getInstance().onViewClicked(v);
        setItemInfo(data.button);
        onClick(v);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Sends a final loss so the parent is not left focused after detach, then drops pending
        // tasks so none run later.
        if (focused) {
            handleFocusChange(false);
            focused = false;
        }
        MainThreadUtils.removeCallbacks(focusGainedTask);
        MainThreadUtils.removeCallbacks(focusLostTask);
    }

    /**
     * State flags are copied to the film child only, not the button.
     */
    @Override
    public void setStateFlag(int flag, boolean on) {
        super.setStateFlag(flag, on);
        if (filmItemModel != null) {
            filmItemModel.setStateFlag(flag, on);
        }
    }

    @Override
    protected void onUnbind() {
        // Clears the listeners and removes each child before nulling it, so the next onUpdateUI
        // creates new children.
        super.onUnbind();
        if (filmItemModel != null) {
            filmItemModel.setOnFocusChangeListener(null);
            filmItemModel.setOnClickListener(null);
            removeChild(filmItemModel);
            filmItemModel = null;
        }

        if (buttonModel != null) {
            buttonModel.setOnFocusChangeListener(null);
            buttonModel.setOnClickListener(null);
            removeChild(buttonModel);
            buttonModel = null;
        }
    }
}
