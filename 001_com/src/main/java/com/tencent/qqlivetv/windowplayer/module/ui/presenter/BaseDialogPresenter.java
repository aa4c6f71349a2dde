/*
 * Base for the player's modal dialogs: a focus-locked, dimmed view with a title, a subtitle and up
 * to three buttons. onCreateView builds the view and caches the title views, and subclasses fill
 * it through getTitleView, getSubTitleView and addFirstButton/addSecondButton. Buttons are
 * HiveViews created lazily, cached by id in hiveViews and reused after resetButtons detaches them.
 * This presenter acts as their click, key and focus listener. Buttons must be added in order: a
 * button can only be added once every button before it in BUTTON_IDS is attached to the dialog.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import app.item.CardLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerContext;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

/**
 * 基础对话框Presenter
 */
public abstract class BaseDialogPresenter extends BasePresenter<CommonView<BaseDialogPresenter>> implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Fixed button order; canAddButton walks this array to enforce it.
     */
    private static final int[] BUTTON_IDS = {R.id.button_a, R.id.button_b, R.id.button_c};

    private TextView titleView = null;
    private TextView subTitleView = null;
    /**
     * Keeps each button's view across resets, so listeners are set only once per id.
     */
    private final SparseArray<HiveView> hiveViews = new SparseArray<>();

    BaseDialogPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        // The view is handed to the module stub before the layout is inflated into it. mView is
        // assigned last, once the title views are cached.
        final Context context = getContext();
        CommonView<BaseDialogPresenter> view = new CommonView<>(context);
        view.setLockFocus(true);
        view.setBackgroundResource(R.color.ui_color_black_80);

        mModuleStub.setView(view);
        View.inflate(context, R.layout.mediaplayer_module_base_dialog, view);

        titleView = ViewCompat.requireViewById(view, R.id.tv_main_title);
        subTitleView = ViewCompat.requireViewById(view, R.id.tv_sub_title);
        // The layout's placeholder slots are hidden; real buttons are added as direct children of
        // the dialog view instead.
        ViewCompat.requireViewById(view, R.id.ph_button_a).setVisibility(View.GONE);
        ViewCompat.requireViewById(view, R.id.ph_button_b).setVisibility(View.GONE);
        ViewCompat.requireViewById(view, R.id.ph_button_c).setVisibility(View.GONE);
        mView = view;
    }

    /**
     * Calls createView before returning, because the field is only assigned in onCreateView.
     */
    protected TextView getTitleView() {
        createView();
        return titleView;
    }

    protected TextView getSubTitleView() {
        createView();
        return subTitleView;
    }

    /**
     * Returns the cached button for an id, or creates one with this presenter as its focus, key
     * and click listener. Returns null if no dialog view could be created.
     */
    private HiveView getButton(int viewId) {
        HiveView view = hiveViews.get(viewId);
        if (view == null) {
            createView();
            if (mView != null) {
                view = new HiveView(mView.getContext());
                view.setId(viewId);

                hiveViews.put(viewId, view);

                view.setOnFocusChangeListener(this);
                view.setOnKeyListener(this);
                view.setOnClickListener(this);
            }
        }
        return view;
    }

    protected void resetButtons() {
        resetButton(R.id.button_a);
        resetButton(R.id.button_b);
        resetButton(R.id.button_c);
    }

    /**
     * Clears the bound tag and detaches the view but keeps it in hiveViews, so a later addButton
     * reuses the same instance.
     */
    private void resetButton(int buttonId) {
        HiveView view = hiveViews.get(buttonId);
        if (view != null) {
            view.setTag(null);
        }
        if (mView != null && view != null) {
            IntentUtils.removeFromParent(view);
        }
    }

    /**
     * Returns null when an earlier button is missing, the view can't be created, or there is no
     * dialog to add it to. Otherwise it binds the card data and appends the button.
     */
    private HiveView addButton(int viewId, CardLayout bindData) {
        if (!canAddButton(viewId)) {
            return null;
        }

        HiveView view = getButton(viewId);
        if (view != null) {
            ViewNode.bindView(view, bindData);
            createView();
            if (mView != null) {
                mView.addView(view);
                return view;
            }
        }
        return null;
    }

    // 前面的按钮都已添加到对话框中时才能添加该按钮
    private boolean canAddButton(int viewId) {
        for (int id : BUTTON_IDS) {
            if (viewId == id) {
                break;
            }
            HiveView view = hiveViews.get(id);
            if (view == null) {
                return false;
            } else if (view.getParent() != mView) {
                return false;
            }
        }
        return true;
    }

    protected HiveView addFirstButton(CardLayout bindData) {
        return addButton(R.id.button_a, bindData);
    }

    protected HiveView addSecondButton(CardLayout bindData) {
        return addButton(R.id.button_b, bindData);
    }

    /**
     * 检查播放器状态是否空闲
     */
    protected boolean isPlayerIdle() {
        // A missing player manager counts as not idle.
        if (mMediaPlayerMgr == null) {
            return false;
        }

        // Idle means the session is in none of these states: opening, preparing or prepared, any
        // pre-, mid- or post-roll ad phase, or error.
        return !mMediaPlayerMgr.getSession().matches(MediaState.OPENING, MediaState.PREPARING, MediaState.PREPARED, MediaState.PRE_AD_PREPARING,
                MediaState.PRE_AD_PREPARED, MediaState.PRE_AD_STARTED, MediaState.PRE_AD_PAUSED,
                MediaState.MID_AD_COUNT_DOWN, MediaState.MID_AD_PREPARED, MediaState.MID_AD_STARTED,
                MediaState.MID_AD_PAUSED, MediaState.POST_AD_PREPARING, MediaState.POST_AD_PREPARED,
                MediaState.POST_AD_STARTED, MediaState.POST_AD_PAUSED, MediaState.ERROR);
    }

    @Override
    protected boolean onAssignedFocus() {
        // Only a showing, full-screen dialog takes focus; the result is whether it holds or
        // obtains focus.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes 1.1f to the animator for every button, with 550 when focus is gained and 140 when
        // it is lost.
        FocusAnimator.animateFocus(v, hasFocus, 1.1f, hasFocus ? 550 : 140);
    }
}
