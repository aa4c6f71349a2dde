/*
 * Base activity for pages that host a windowed player: it locates and wires a PlayerLayer, lazily
 * obtains its play model, and forwards lifecycle observer registration to PlayerLifecycles. When
 * the layer goes full screen it records and hides the views beside it, and it restores those
 * recorded visibilities when the layer returns to the small window. For a MultiPlayModel it
 * installs a focus helper that gathers each view-backed model's view and tags it with its model
 * key. The helper then writes those keys back to the model. Back presses are offered to the player
 * layer first, and key events notify the interaction watcher and tune the helper's scroll speed.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import app.playmodel.ViewStatePlayModel;
import app.session.PlayModelManager;
import app.window.anchor.PlayerWindow;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.FocusAssistHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.controller.PlayControllerInteractionWatcher;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import jq.ColorParser;
import collection.ParamMap;
import playmodel.MultiPlayModel;
import playmodel.PlayStateModel;

public abstract class BasePlayerActivity<T extends PlayStateModel> extends TVActivity implements PlayerWindow, MultiPlayModel.ModelAddedListener {
    private T playModel;
    private PlayerLayer playerLayer;
    /**
     * True only while super.onBackPressed runs; it is reset afterwards and again on resume.
     */
    private boolean backPressing = false;
    private FocusAssistHelper focusPlayHelper;

    @Override
    public final PlayerLayer getPlayerLayer() {
        return playerLayer;
    }

    /**
     * True once setupPlayerLayer has run, until onDestroy clears the layer.
     */
    public final boolean isSupportWindowPlayer() {
        return playerLayer != null;
    }

    public boolean isBackPressing() {
        return backPressing;
    }

    @Nullable
    public PlayerType getSinglePlayerType() {
        return null;
    }

    @Override
    public void addLifecycleObserver(@NonNull LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(@NonNull LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(@NonNull TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(@NonNull TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    @Override
    public PlayerLifecycleOwner getPlayerLifecycleOwner() {
        return this;
    }

    /**
     * Reads the first type argument of the direct generic superclass; for example, a class
     * declared as extending BasePlayerActivity<X> yields X. If the superclass is not
     * parameterized, or the argument is not a Class, the cast throws, the exception is caught, and
     * the method falls back to MultiPlayModel.
     */
    private Class getModelClass() {
        try {
            if (getClass().getGenericSuperclass() != null) {
                return (Class) ((ParameterizedType) (getClass().getGenericSuperclass())).getActualTypeArguments()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MultiPlayModel.class;
    }

    @Override
    public T getPlayerModel() {
        // Once a non-null model exists it is cached. A null result leaves the field null, so the
        // next call tries again and logs again.
        if (playModel == null) {
            playModel = createPlayModel();
            if (playModel != null) {
                // A model from createPlayModel is returned before attachActivity, so this activity
                // is not registered as its model-added listener.
                return playModel;
            }
            Class targetClass = getModelClass();
            if (targetClass == MultiPlayModel.class) {
                playModel = (T) PlayModelManager.getActivityModels(this);
                attachActivity(playModel);
            } else {
                PlayerType playerType = getSinglePlayerType();
                // A specific model class is looked up only when the subclass reports a single
                // player type; by default none is reported and the model stays null.
                if (playerType != null) {
                    playModel = (T) PlayModelManager.getModelForActivityClass(targetClass, this);
                }
            }
            if (playModel == null) {
                TVCommonLog.e("BasePlayerActivity", "getPlayerModel   modelClass =  " + targetClass);
            }
        }
        return playModel;
    }

    public T createPlayModel() {
        return null;
    }

    private void attachActivity(PlayStateModel model) {
        if (!(model instanceof MultiPlayModel)) {
            return;
        }
        MultiPlayModel multiPlayModel = (MultiPlayModel) model;
        multiPlayModel.setModelAddedListener(this);
    }

    /**
     * Called on every resume but builds the helper only once. It needs a window whose content view
     * is a ViewGroup and logs and gives up otherwise.
     */
    private void initPlayFocusHelper() {
        if (focusPlayHelper != null) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            TVCommonLog.e("BasePlayerActivity", "initPlayFocusHelper: missing window!");
            return;
        }
        View contentView = ColorParser.getContentView(window);
        ViewGroup root;
        if ((root = TvVideoUtils.castIfInstance(contentView, ViewGroup.class)) == null) {
            TVCommonLog.e("BasePlayerActivity", "initPlayFocusHelper: missing root view!");
            return;
        }
        // The helper is created unless the config value is exactly 1; the default 0 leaves it
        // on.
        boolean hasFocusHelper = ConfigManager.getInstance().getConfigIntValue("is_close_play_focus_helper", 0) != 1;
        if (hasFocusHelper) {
            focusPlayHelper = new FocusAssistHelper(this::onFocusHelperOrder, root);
            focusPlayHelper.setFocusCallback(this::onFocusHelperChanged);
        }
    }

    private void onFocusHelperOrder(List<View> views, int focusDirection) {
        // The focus direction is ignored; the order callback only appends the player views to the
        // list it is given.
        collectPlayerViews(views);
    }

    private void onFocusHelperChanged(View focus, List<View> views) {
        saveViewKeys(views);
    }

    /**
     * Reads the playModel field directly, so nothing is collected before getPlayerModel has
     * created a MultiPlayModel. Each view is tagged with its model key, which saveViewKeys reads
     * back.
     */
    private void collectPlayerViews(List<View> views) {
        if (!(playModel instanceof MultiPlayModel)) {
            return;
        }
        MultiPlayModel multiPlayModel = (MultiPlayModel) playModel;
        Map<String, BasePlayModel> playList = multiPlayModel.getModels();
        for (Map.Entry<String, BasePlayModel> entry : playList.entrySet()) {
            String key = entry.getKey();
            BasePlayModel playModel = entry.getValue();
            if (!(playModel instanceof ViewStatePlayModel)) {
                continue;
            }
            ViewStatePlayModel viewStatePlayModel = (ViewStatePlayModel) playModel;
            final View view = viewStatePlayModel.getView();
            if (view != null) {
                ColorParser.setViewTag(view, R.id.playModelKey, key);
                views.add(view);
            }
        }
    }

    /**
     * Views without a non-empty String key tag are skipped. addFirst reverses the order: views A,
     * B and C keyed a, b and c produce the list c, b, a.
     */
    private void saveViewKeys(List<View> views) {
        if (!(playModel instanceof MultiPlayModel)) {
            return;
        }
        MultiPlayModel multiPlayModel = (MultiPlayModel) playModel;
        LinkedList<String> list = new LinkedList<>();
        for (View view : views) {
            String key = TvVideoUtils.castIfInstance(ColorParser.getViewTag(view, R.id.playModelKey), String.class);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            list.addFirst(key);
        }
        multiPlayModel.setModelIds(list);
    }

    @Override
    public void onBackPressed() {
        if (playerLayer != null) {
            MediaPlayerLifecycleManager lifecycleManager = MediaPlayerLifecycleManager.getInstance();
            PlayerType playerType = lifecycleManager.getCurrentPlayerType();
            // A full-screen-only player type bypasses the layer, so the back press goes straight
            // to the blocking check and the activity.
            boolean onlyFullScreen = playerType != null && playerType.isOnlyFullScreen();
            if (!onlyFullScreen && playerLayer.handleBackPressed2()) {
                return;
            }
        }
        if (isBackPressBlocked()) {
            return;
        }
        // Exceptions from the default back handling are swallowed, and the flag is reset
        // afterwards either way.
        try {
            backPressing = true;
            super.onBackPressed();
        } catch (Exception ignored) {
        }
        backPressing = false;
    }

    /**
     * Hook for subclasses; returning true consumes the back press after the player layer has
     * declined it.
     */
    protected boolean isBackPressBlocked() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPlayFocusHelper();
        backPressing = false;
    }

    /**
     * May run only once per activity; a second call throws. The layer is stored as a tag on its
     * root view under R.id.playerLayer, and onPlayerLayerReady is called last, after the size
     * listener is attached.
     */
    protected final void setupPlayerLayer(final PlayerLayer playerLayer) {
        if (this.playerLayer != null) {
            throw new RuntimeException("Already set up a PlayerLayer");
        }
        this.playerLayer = playerLayer;
        playerLayer.updateTransparentRegion();
        playerLayer.setPlayerSizeSwitchListener(new PlayerLayer.SizeSwitchListener() {
            @Override
            public void onBecomeMiniScreen(ParamMap<View, Integer> visibilities) {
                onPlayerBecomeMiniScreen(playerLayer, visibilities);
            }

            @Override
            public void onBecomeFullScreen(ParamMap<View, Integer> visibilities) {
                onPlayerBecomeFullScreen(playerLayer, visibilities);
            }
        });
        ColorParser.setViewTag(playerLayer.getRootView(), R.id.playerLayer, playerLayer);
        onPlayerLayerReady(playerLayer);
    }

    protected void onPlayerLayerReady(PlayerLayer playerLayer) {
    }

    /**
     * 当 PlayerLayer 切换为全屏时的回调
     *
     * @param playerLayer playerLayer
     * @param mapping     Key 为视图，Value 为该视图进入全屏前的可见性原始值
     */
    protected void onPlayerBecomeFullScreen(PlayerLayer playerLayer, ParamMap<View, Integer> mapping) {
        // Visibilities are recorded before hiding, so the mapping holds the values from before
        // full screen.
        List<View> viewsToHide = getViewsToHide();
        saveVisibilities(viewsToHide, mapping);
        hideViews(viewsToHide);
    }

    /**
     * 当 PlayerLayer 切换为正常窗口播放时的回调
     *
     * @param playerLayer playerLayer
     * @param mapping     Key 为视图，Value 为该视图进入全屏前的可见性原始值
     */
    protected void onPlayerBecomeMiniScreen(PlayerLayer playerLayer, ParamMap<View, Integer> mapping) {
        // Only views that are still in the layer's parent, other than the layer itself, are
        // restored, and only the three standard visibility values are applied; a null mapping
        // restores nothing.
        if (mapping == null) {
            return;
        }

        // 恢复记录的可见性
        ViewParent container = playerLayer.getParent();
        for (int i = 0, len = mapping.size(); i < len; ++i) {
            View view = mapping.keyAt(i);

            // 在同一容器内，且不是 PlayerLayer 本身
            if (view == playerLayer || view.getParent() != container) {
                continue;
            }

            Integer originVis = mapping.get(view);
            if (originVis == null) {
                continue;
            }

            if (originVis == View.INVISIBLE || originVis == View.GONE || originVis == View.VISIBLE) {
                view.setVisibility(originVis);
            }
        }
    }

    /**
     * Only VISIBLE views become INVISIBLE, which keeps their layout space; views that are already
     * hidden or gone are left alone.
     */
    protected void hideViews(List<View> viewsToHide) {
        for (View view : viewsToHide) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    protected List<View> getViewsToHide() {
        // 找不到容器或 PlayerLayer 则直接返回
        ViewGroup playerLayer = getPlayerLayer();
        if (playerLayer == null) {
            // The empty list returned here is immutable, and callers only iterate over it.
            return Collections.emptyList();
        }
        ViewParent pParent = playerLayer.getParent();
        if (!(pParent instanceof ViewGroup)) {
            return Collections.emptyList();
        }
        LinkedList<View> viewsToHide = new LinkedList<>();
        ViewGroup parent = (ViewGroup) pParent;
        // 先找到正在获取焦点的视图
        View focused = parent.getFocusedChild();

        // 处理 PlayerLayer 父容器的直接子视图
        // PlayLayer 本身不需要被处理
        // TvFocusLayout、焦点视图及 isIgnoredView 的视图跳过
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof TvFocusLayout
                    || child == playerLayer
                    || focused == child
                    || TVActivity.isIgnoredView(child)) {
                continue;
            }
            // push inserts at the front, so the list comes out in reverse child order.
            viewsToHide.push(child);
        }

        // 焦点所在的子视图也需要隐藏
        if (focused != null && focused != playerLayer) {
            // The focused child is added last and so ends up first, even if it is a TvFocusLayout
            // or an ignored view. For example, children A, layer, F (focused) and B give F, B, A.
            viewsToHide.push(focused);
        }

        return viewsToHide;
    }

    /**
     * recordPool must be non-null whenever the list has entries; the full-screen callback passes
     * its mapping without a null check.
     */
    protected void saveVisibilities(List<View> viewsToHide, ParamMap<View, Integer> recordPool) {
        for (View view : viewsToHide) {
            recordPool.put(view, view.getVisibility());
        }
    }

    @Override
    public final void enablePlayerLayer() {
        // Tries the id first, then searches breadth-first from the content view for any
        // PlayerLayer instance. If none is found it throws; if a layer is already set,
        // setupPlayerLayer throws.
        PlayerLayer playerLayer = (PlayerLayer) findViewById(R.id.playerLayer);
        if (playerLayer == null) {
            View contentView = ColorParser.getContentView(getWindow());
            Queue<View> views = new LinkedList<>();
            views.add(contentView);

            while (!views.isEmpty()) {
                View poll = views.poll();
                playerLayer = TvVideoUtils.castIfInstance(poll, PlayerLayer.class);
                if (playerLayer != null) {
                    break;
                }

                ViewGroup parent = TvVideoUtils.castIfInstance(poll, ViewGroup.class);
                if (parent != null) {
                    for (int i = 0, max = parent.getChildCount(); i < max; ++i) {
                        View child = parent.getChildAt(i);
                        views.add(child);
                    }
                }
            }
            if (playerLayer == null) {
                throw new RuntimeException("Unable to find PlayerLayer in current view hierarchy");
            }
        }
        setupPlayerLayer(playerLayer);
    }

    @Override
    public void finish() {
        super.finish();
        // The layer is marked not resumed only when the activity is actually finishing.
        if (playerLayer != null && isFinishing()) {
            playerLayer.setPageResumed(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the layer from calling back into the destroyed activity's
        // size handlers.
        if (playerLayer != null) {
            playerLayer.setPlayerSizeSwitchListener(null);
            playerLayer = null;
        }
    }

    @Override
    public void onModelAdded(BasePlayModel model) {
        // Adding or removing a model reschedules the helper's scroll; without a helper nothing
        // happens.
        if (focusPlayHelper != null) {
            focusPlayHelper.scheduleScroll();
        }
    }

    public void onModelRemoved(BasePlayModel model) {
        if (focusPlayHelper != null) {
            focusPlayHelper.scheduleScroll();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, whether down or up, counts as user interaction, but only ACTION_UP sets
        // the helper's scroll duration from the key code.
        PlayControllerInteractionWatcher.notifyUserInteracted();
        if (focusPlayHelper != null && event.getAction() == KeyEvent.ACTION_UP) {
            focusPlayHelper.setScrollDuration(event.getKeyCode());
        }

        return super.dispatchKeyEvent(event);
    }

}
