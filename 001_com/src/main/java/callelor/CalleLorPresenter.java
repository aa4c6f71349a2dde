/*
 * Builds one recommendation card from the hive_grid layout and splits a CalleLorItem across six
 * child presenters, one per slot: top cover in hiveSix, bottom info in hiveOne, poster in hiveTwo,
 * new-user prompt in hiveFour, and two logo-text buttons in hiveThree and hiveFive. onCreateView
 * must run before any other call, since it stores the binding in token, which the layout helpers
 * read. Item info and actions are taken from whichever logo button has focus, falling back to the
 * card's own. onClick starts the resolved action on the top activity. The host drives alpha,
 * visibility, top offset and the cover focus states through the public setters.
 */
package callelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.databinding.HiveGridBinding;

import app.callelor.CalleLorItem;

/**
 * 每日推荐卡片
 */
public class CalleLorPresenter extends GenericGridViewModel<CalleLorItem> {
    /**
     * The cover, poster and prompt children live as long as the card; only the two logo presenters
     * are dropped and rebuilt.
     */
    private final CalleLorCoverInfoTopPresenter coverTopPresenter = new CalleLorCoverInfoTopPresenter();
    private final CalleLorCoverInfoBottomPresenter coverBottomPresenter = new CalleLorCoverInfoBottomPresenter();
    private final CalleLorPosterW150PH210Presenter posterPresenter = new CalleLorPosterW150PH210Presenter();
    private final CalleLorNewUserPresenter newUserPresenter = new CalleLorNewUserPresenter();

    /**
     * Not final because onUnbind sets these to null; any later use has to check for null.
     */
    private LogoTextCurveW176H56CalleLorPresenter logoTextLeftPresenter = new LogoTextCurveW176H56CalleLorPresenter();
    private LogoTextCurveW176H56CalleLorPresenter logoTextRightPresenter = new LogoTextCurveW176H56CalleLorPresenter();

    /**
     * Set in onCreateView. setContentAlpha, setContentVisibility, setTopMargin and the focus
     * helpers read it without a null check, so they need the view to exist.
     */
    private HiveGridBinding token;
    /**
     * Last value given to onUpdateUI, including null. setContentVisibility reads it to keep
     * hiveFive hidden when there is no second item.
     */
    private CalleLorItem currentData;

    @Override
    public void onCreateView(ViewGroup parent) {
        HiveGridBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.hive_grid, parent, false);
        // Each child is given its slot view before addChild, so it is attached with its view
        // already in place.
        attachView(binding.getRoot());
        token = binding;
        coverTopPresenter.onViewCreated(binding.hiveSix);
        addChild(coverTopPresenter);
        coverBottomPresenter.onViewCreated(binding.hiveOne);
        addChild(coverBottomPresenter);
        posterPresenter.onViewCreated(binding.hiveTwo);
        addChild(posterPresenter);
        newUserPresenter.onViewCreated(binding.hiveFour);
        addChild(newUserPresenter);
        // Rebuilt here when an earlier onUnbind dropped them, so a newly created view gets fresh
        // logo buttons.
        if (logoTextLeftPresenter == null) {
            logoTextLeftPresenter = new LogoTextCurveW176H56CalleLorPresenter();
        }
        logoTextLeftPresenter.initView(binding.hiveThree);
        addChild(logoTextLeftPresenter);
        if (logoTextRightPresenter == null) {
            logoTextRightPresenter = new LogoTextCurveW176H56CalleLorPresenter();
        }
        logoTextRightPresenter.initView(binding.hiveFive);
        addChild(logoTextRightPresenter);

        // Every slot except hiveSix starts GONE, so only the top cover shows until the host calls
        // setContentVisibility. That method never touches hiveFour, so this class does not show it
        // again.
        binding.hiveOne.setVisibility(View.GONE);
        binding.hiveTwo.setVisibility(View.GONE);
        binding.hiveFour.setVisibility(View.GONE);
        binding.hiveThree.setVisibility(View.GONE);
        binding.hiveFive.setVisibility(View.GONE);
    }

    @Override
    protected Class<CalleLorItem> getDataClass() {
        return CalleLorItem.class;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    protected boolean onUpdateUI(CalleLorItem data) {
        // currentData is stored before the null check, so a null item also resets it.
        super.onUpdateUI(data);
        currentData = data;
        if (data == null) {
            return false;
        }
        coverTopPresenter.onDataSet(data);
        coverBottomPresenter.onDataSet(data);
        bindPosterInfo(data);
        // The prompt always gets a new, empty EmptyViewInfo instead of anything from the item.
        newUserPresenter.onDataSet(new EmptyViewInfo());
        //logo + text
        logoTextLeftPresenter.updateItemInfo(data.firstItem);
        // The listener captures this data. It sets the card's item info to that button's item and
        // then runs the card's onClick, which resolves the action through the focused button.
        logoTextLeftPresenter.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClicked(v);
            setItemInfo(data.firstItem);
            onClick(v);
        });
        // With no second item, the right slot is hidden and its presenter keeps its old data. With
        // one, the presenter is updated, but the slot's visibility is left to
        // setContentVisibility.
        if (data.secondItem == null) {
            token.hiveFive.setVisibility(View.GONE);
        } else {
            logoTextRightPresenter.updateItemInfo(data.secondItem);
            logoTextRightPresenter.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClicked(v);
                setItemInfo(data.secondItem);
                onClick(v);
            });
        }
        return true;
    }

    /**
     * Only floatingGrid.poster, as the background, and ottTags are copied. Without a floatingGrid
     * the poster still receives an empty PosterViewInfo, so earlier content is replaced.
     */
    private void bindPosterInfo(CalleLorItem info) {
        PosterViewInfo poster = new PosterViewInfo();
        if (info != null && info.floatingGrid != null) {
            poster.backgroundPic = info.floatingGrid.poster;
            poster.ottTags = info.floatingGrid.ottTags;
        }
        posterPresenter.onDataSet(poster);
    }

    @Override
    public ItemInfo getItemInfo() {
        // The left button is checked first and wins if both report focus. When neither is focused,
        // or both were dropped by onUnbind, the card's own item info is returned.
        if (logoTextLeftPresenter != null && logoTextLeftPresenter.isFocusedState()) {
            return logoTextLeftPresenter.getItemInfo();
        }
        if (logoTextRightPresenter != null && logoTextRightPresenter.isFocusedState()) {
            return logoTextRightPresenter.getItemInfo();
        }
        return super.getItemInfo();
    }

    @Override
    public Action resolveAction() {
        // Uses the same order as getItemInfo, so the item info and the action come from the same
        // button.
        if (logoTextLeftPresenter != null && logoTextLeftPresenter.isFocusedState()) {
            return logoTextLeftPresenter.resolveAction();
        }
        if (logoTextRightPresenter != null && logoTextRightPresenter.isFocusedState()) {
            return logoTextRightPresenter.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    @SuppressLint("NetworkClearLack")
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Only hiveOne, hiveTwo, hiveThree and hiveFive change; hiveFour and hiveSix keep their alpha.
     */
    public void setContentAlpha(float alpha) {
        HiveGridBinding binding = token;
        binding.hiveOne.setAlpha(alpha);
        binding.hiveTwo.setAlpha(alpha);
        binding.hiveThree.setAlpha(alpha);
        binding.hiveFive.setAlpha(alpha);
    }

    public void setContentVisibility(int visibility) {
        HiveGridBinding binding = token;
        binding.hiveOne.setVisibility(visibility);
        binding.hiveTwo.setVisibility(visibility);
        binding.hiveThree.setVisibility(visibility);
        // hiveFive stays GONE when the bound item has no second item. If no data was ever bound,
        // hiveFive follows the requested visibility like the others.
        if (currentData != null && currentData.secondItem == null) {
            binding.hiveFive.setVisibility(View.GONE);
        } else {
            binding.hiveFive.setVisibility(visibility);
        }
    }

    public void setTopMargin(int marginTop) {
        HiveGridBinding binding = token;
        // The cast needs hiveOne's parent to give margin layout params. Example: marginTop 20
        // gives hiveOne a topMargin of 20 and a bottomMargin of -20, so it moves down 20 while its
        // total vertical margin stays zero. hiveTwo, hiveThree and hiveFive move down 20 through
        // translationY, which shifts them on screen without changing layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.hiveOne.getLayoutParams();
        lp.topMargin = marginTop;
        lp.bottomMargin = -marginTop;
        binding.hiveOne.setLayoutParams(lp);
        binding.hiveTwo.setTranslationY(marginTop);
        binding.hiveThree.setTranslationY(marginTop);
        binding.hiveFive.setTranslationY(marginTop);
    }

    /**
     * Passed on to the top cover, where it switches drawing of the background poster on or off.
     */
    public void setCoverTopFocusState(boolean state) {
        if (coverTopPresenter != null) {
            coverTopPresenter.setPosterEnabled(state);
        }
    }

    /**
     * Passed on to the bottom info, where it becomes the component's VIP mode.
     */
    public void setCoverBottomFocusState(boolean state) {
        if (coverBottomPresenter != null) {
            coverBottomPresenter.setFocusedState(state);
        }
    }

    /**
     * The logo presenters are detached and dropped on unbind; getItemInfo and resolveAction
     * then fall back to the card.
     */
    @Override
    protected void onUnbind() {
        super.onUnbind();
        if (logoTextLeftPresenter != null) {
            logoTextLeftPresenter.setOnFocusChangeListener(null);
            logoTextLeftPresenter.setOnClickListener(null);
            removeChild(logoTextLeftPresenter);
            logoTextLeftPresenter = null;
        }
        if (logoTextRightPresenter != null) {
            logoTextRightPresenter.setOnFocusChangeListener(null);
            logoTextRightPresenter.setOnClickListener(null);
            removeChild(logoTextRightPresenter);
            logoTextRightPresenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // The action is resolved after the base click handling, through the focused logo button
        // first. Nothing starts when there is no action or no top activity.
        final Action action = resolveAction();
        final Activity activity = FrameManager.getInstance().getTopActivity();
        if (action != null && activity != null) {
            FrameManager.getInstance().startAction(activity, action.actionId, TvVideoUtils.toActionValueMap(action));
        }
    }

    public void requestFocusDeferred() {
        // Nothing is posted when hiveThree already has focus. Otherwise the request is posted to
        // the main thread instead of run inline.
        if (!token.hiveThree.isFocused()) {
            MainThreadUtils.post(this::requestBottomFocus);
        }
    }

    /**
     * Gives focus to the left logo button slot, hiveThree.
     */
    private void requestBottomFocus() {
        token.hiveThree.requestFocus();
    }

}
