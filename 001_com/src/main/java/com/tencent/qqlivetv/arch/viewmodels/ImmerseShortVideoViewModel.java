/*
 * Drives an immersive short-video card: a grid inflated from hive_grid, with a guide poster child
 * in its first slot, fed by PlayerCardDetail data. initView must run first, because binding and
 * guideView are created there and most later methods use them. On each data update the card sets
 * the grid's left margin and passes the detail's pic to the guide poster as its background. On
 * attach it posts a guide mask refresh. Clicks on grid items are routed by action id, and bind,
 * unbind and stop reset the grid, the guide and the cached item state.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ShortVideoRelatedListActivity;
import com.lanvenex.video.activity.ShortVideoTopicListActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetail;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.databinding.HiveGridBinding2;
import app.detail2.DetailPageUtils;
import app.ui.PreloadUtils;
import model.CardExtraData;

import java.util.List;
import java.util.Map;

public class ImmerseShortVideoViewModel extends GenericGridViewModel<PlayerCardDetail> {
    public HiveGridBinding2 binding;
    private static final String immerseSwitchGuideUrl = HttpHelper.getAPPRequestType() +
            "static.cdn.example/kt1/file/202107271446507338_immerse_switch_guide.png";

    /**
     * Created in initView and null before that, which is why the guide setters and
     * updateCardPicture check it first.
     */
    public ImmersePosterViewModel guideView;

    private Context context;
    private static final int designWidth = AutoDesignUtils.designpx2px(1920.0F);
    private static final int designHeight = AutoDesignUtils.designpx2px(1080.0F);

    /**
     * Used by parseData in place of the parent's parsing: an object that is already a
     * PlayerCardDetail is returned as is, and anything else goes through the parent's parseData.
     */
    private <D> PlayerCardDetail toPlayerCardDetail(D data) {
        if (data instanceof PlayerCardDetail) {
            return (PlayerCardDetail) data;
        }
        return super.parseData(data);
    }

    /**
     * Reporting is switched off for this card whatever its data.
     */
    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    private boolean attached = false;

    private boolean focusPending = false;

    /**
     * Items for the layout-change rebind, matched to the grid's visible children by index; onStop2
     * clears it and sets it to null.
     */
    public List<ItemInfo> itemInfoList;
    /**
     * Gate for layoutChangeListener: while false, the listener removes itself without rebinding
     * anything. onStop2 resets it to false.
     */
    public boolean hasChanged;
    public int focusedIndex = -1;

    public boolean detached;

    private int scrollOffset = 0;

    private  final int[] locationOnScreen = new int[2];

    @Override
    public void initView(ViewGroup p) {
        TVCommonLog.i("ImmerseShortVideoViewModel", "initView");
        this.context = p.getContext();
        LayoutInflater inflater = LayoutInflater.from(p.getContext());
        // attachToRoot is false, so p only supplies layout params and the inflated root is not
        // added to p here.
        binding = DataBindingUtil.inflate(inflater, R.layout.hive_grid, p, false);
        onViewCreated(binding.getRoot());

        // The guide poster lives in the layout's first hive view, is registered as a child of this
        // model, and sends its clicks to onClick below.
        guideView = new ImmersePosterViewModel();
        guideView.initView(binding.hiveViewFirst);
        addChild(guideView);
        guideView.setOnClickListener(this);

        // Style mode 1 is chosen only when the top page is the topic list or related list screen;
        // elsewhere the guide keeps its default mode.
        Object activity =  FrameManager.getInstance().getTopPageGeneric();
        if (activity instanceof ShortVideoTopicListActivity || activity instanceof ShortVideoRelatedListActivity) {
            guideView.setStyleMode(1);
        }
    }

    @Override
    protected Class<PlayerCardDetail> getDataClass() {
        return PlayerCardDetail.class;
    }

    private PlayerCardDetail currentDetail = null;
    private ItemInfo currentItemInfo = null;

    /**
     * Maps visibility to the guide's second mask layer; does nothing before initView.
     */
    public void setGuideVisible(boolean visible) {
        if(guideView != null) {
            guideView.setSecondMask(visible);
        }
    }

    /**
     * Maps visibility to the guide's third mask layer; does nothing before initView.
     */
    public void setBottomBarVisible(boolean visible) {
        if(guideView != null) {
            guideView.setThirdMask(visible);
        }
    }

    @Override
    protected boolean onUpdateUI(PlayerCardDetail data) {
        // Null data is logged and reported as handled (true) without touching the grid or the
        // guide, so the previous content stays on screen.
        if (data == null) {
            TVCommonLog.e("ImmerseShortVideoViewModel", "updateViewData return null data");
            return true;
        }
        super.onUpdateUI(data);
        setDefaultMargin();
        // Takes the item info after super.onUpdateUI, so the stored value is the one in place once
        // the parent has bound.
        currentItemInfo = getItemInfo();

        // Runs after currentItemInfo is refreshed, so the guide receives the same item info that
        // was just stored.
        updateCardPicture(data);
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public <D> PlayerCardDetail parseData(D data) {
        return toPlayerCardDetail(data);
    }

    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i("ImmerseShortVideoViewModel", "onBindAsync");
        super.updateLifecycleState();
    }

    /**
     * Turns the guide mask on and the bottom bar mask off; updateAttachment runs it each time the
     * view is attached.
     */
    private void refreshGuide(){
        setGuideVisible(true);
        setBottomBarVisible(false);
    }

    private void setDefaultMargin() {
        setLeftMargin(90);
    }

    /**
     * Takes a value in design pixels and converts it with designpx2px before setting it. If the
     * grid has no layout params yet, nothing changes.
     */
    private void setLeftMargin(int marginLeftDesignPx) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.gridView.getLayoutParams();
        if(params != null) {
            params.leftMargin = AutoDesignUtils.designpx2px(marginLeftDesignPx);
        }
    }

    /**
     * Releases preloaded grid views only while focusPending is set, then clears the flag so a
     * repeat call does nothing.
     */
    private void clearFocusHighlight() {
        if (focusPending) {
            PreloadUtils.PreloadBuilder.releaseViews(binding.gridView);
            focusPending = false;
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Only clicks on views inside the grid are routed by action; clicks from the guide poster
        // go straight to super.onClick.
        if (CommonUtils2.containsView(binding.gridView, v)) {
            final RecyclerView.ViewHolder holder = binding.gridView.findContainingViewHolder(v);
            if (holder instanceof ComponentViewHolder) {
                final ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
                final Action action = componentViewHolder.getViewModel().resolveAction();
                // A missing action maps to id 0, which falls to the default branch, so a null
                // action is never read below.
                int id = (action == null) ? 0 : action.actionId;
                Map reportDatas = componentViewHolder.getViewModel().getExtraData();
                // clickState starts each click as false; only action 99 leaves it true.
                clickState.setValue(false);
                switch (id) {
                    case 117:
                        // Action 117 opens a dialog on the top activity with the action and the
                        // item's report data.
                        DetailPageUtils.showDialogWithArgs(FrameManager.getInstance().getTopActivity(), action, reportDatas);
                        break;
                    case 99:
                        // Action 99 marks the click in clickState and rewrites this action
                        // object's id to 98 before super.onClick runs, so anything that reads the
                        // same action afterwards sees 98.
                        clickState.setValue(true);
                        action.actionId = 98;
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs for every click, routed or not, after the id handling above.
        super.onClick(v);
    }

    @Override
    protected void onBind(TVLifecycleOwner source) {
        TVCommonLog.i("ImmerseShortVideoViewModel", "onBind source=" + source);
        super.onBind(source);
        // The grid is bound after the parent, and clickState is cleared so a new binding starts
        // with no pending click.
        binding.gridView.bind();
        clickState.setValue(false);
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    protected void onUnbind(TVLifecycleOwner source) {
        TVCommonLog.i("ImmerseShortVideoViewModel", "onUnbind");
        super.onUnbind(source);
        // The grid and the guide are unbound, and refreshRunnable is dropped from hiveViewFirst's
        // queue so a pending guide animation cannot run after unbind.
        binding.gridView.unbind();
        if(guideView != null) {
            guideView.unbind(source);
        }
        binding.hiveViewFirst.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onStop2() {
        TVCommonLog.i("ImmerseShortVideoViewModel", "onUnbindAsync");
        super.onStop2();
        // Dropping the cached items and resetting hasChanged means a layout change after stop
        // makes the listener detach without rebinding.
        if (itemInfoList != null) {
            itemInfoList.clear();
            itemInfoList = null;
        }
        hasChanged = false;
        clearFocusHighlight();
    }

    /**
     * One-shot listener: it removes itself on every path, so it must be added again for each
     * rebind. When hasChanged is set and itemInfoList has one entry per visible child, child i
     * gets item i. For example, 5 children and 5 items rebind all five, while 5 children and 4
     * items rebind none.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ImmerseShortVideoViewModel", "onLayoutChange view:" + v + ",mHasChanged:" + hasChanged);
            }
            if (!hasChanged) {
                binding.gridView.removeOnLayoutChangeListener(this);
                return;
            }
            int childCount = binding.gridView.getChildCount();
            // Index matching only holds when the counts are equal, so a null list or any size
            // mismatch aborts the rebind.
            if (itemInfoList == null || itemInfoList.size() != childCount) {
                TVCommonLog.i("ImmerseShortVideoViewModel", "onLayoutChange datas:"
                        + (itemInfoList == null ? null : itemInfoList.size()) + ",childCount:" + childCount + ",return!");
                binding.gridView.removeOnLayoutChangeListener(this);
                return;
            }
            // rebind each visible child to its item at the same index
            for (int i = 0; i < childCount; i++) {
                final View view = binding.gridView.getChildAt(i);
                final RecyclerView.ViewHolder holder = binding.gridView.getChildViewHolder(view);
                if (holder instanceof ComponentViewHolder) {
                    ((ComponentViewHolder) holder).getViewModel().setItemInfo(itemInfoList.get(i));
                }
            }
            binding.gridView.removeOnLayoutChangeListener(this);
        }
    };

    /**
     * Starts the guide's animation if the guide exists; onUnbind removes this runnable from
     * hiveViewFirst.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (guideView != null) {
                guideView.startAnimation();
            }
        }
    };

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        TVCommonLog.i("ImmerseShortVideoViewModel", "onViewAttachStateChange:" + attached);
        if(attached) {
            // Posted rather than run inline, so the masks change on a later turn of the view's
            // message queue. A detach posts nothing.
            binding.hiveViewFirst.post(()->refreshGuide());
        }
    }

    /**
     * Holds whether the last grid click was action 99. It is reset to false on bind and at the
     * start of each click.
     */
    private final MutableLiveData<Boolean> clickState = new MutableLiveData<>();

    /**
     * Wraps the detail's pic as the guide's background URL and hands the guide the current item
     * info. A null detail or a missing guide skips all of it.
     */
    private void updateCardPicture(PlayerCardDetail playerCardDetail) {
        if(playerCardDetail == null) {
            return;
        }
        CardExtraData cardExtraData = new CardExtraData();
        cardExtraData.backgroundPicUrl = playerCardDetail.pic;
        if(guideView != null) {
            guideView.setData(cardExtraData);
            ItemInfo info = getItemInfo();
            guideView.setItemInfo(info);
        }
    }
}
