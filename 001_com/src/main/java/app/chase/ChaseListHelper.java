/*
 * Drives a side panel that slides in from the parent's left edge. show2 inflates it once and adds
 * it and a mask view to the parent. It fills the grid with the data source items framed by a
 * placeholder at each end, leaving only the arrow strip on screen. expand2 and collapseInternal
 * run one shared animator whose frames set offsetX for the panel, offsetY for every other visible
 * sibling, and content and mask alpha; a pre-draw listener reapplies those offsets. While
 * expanded, losing focus collapses and hides the panel, and hideInternal removes the views and
 * listeners.
 */
package app.chase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.chase.ChaseHeaderComponent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.PeekingMaskView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.RecyclerItemEventListener;
import app.follow.event.FlagText;
import app.follow.event.LimitHolder;
import app.follow.event.PageState;
import app.interpolator.CubicBezierInterpolator;
import app.ui.RefreshItem;
import app.ui.RefreshItemAdapter;
import app.ui.TypedTagHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 追看列表帮助类，负责处理追看列表的展开、折叠动画、信息填充等逻辑。
 */
public class ChaseListHelper {
    /**
     * 追看列表展开时的宽度。
     */
    private static final int expandedWidth = AutoDesignUtils.designpx2px(468);
    /**
     * 追看列表收起状态的可见区域.
     */
    private static final int arrowWidth = AutoDesignUtils.designpx2px(54);
    /**
     * These two heights matter only through their difference, which expandedLeft subtracts from
     * expandedWidth. In design px, 468 - (90 - 80) gives about 458 as the shift of the siblings
     * when expanded. collapsedLeft is -(468 - 54) = -414, which leaves the 54 px arrow strip on
     * screen.
     */
    private static final int collapsedHeight = AutoDesignUtils.designpx2px(80);
    private static final int expandedHeight = AutoDesignUtils.designpx2px(90);
    /**
     * 追看列表展开状态下，箭头的水平偏移值。
     */
    private static final int arrowOffset = AutoDesignUtils.designpx2px(56);
    /**
     * 追看列表展开时，父容器中其他子视图的水平偏移量。
     */
    private static final int expandedLeft = expandedWidth - (expandedHeight - collapsedHeight);
    /**
     * 追看列表收起时，根视图的左边位置。
     */
    private static final int collapsedLeft = -(expandedWidth - arrowWidth);
    /**
     * Shared across instances. expand2 sets it, and it is cleared by unregisterFocusListener after
     * a collapse ends or by release. isCollapsedGlobally reads it.
     */
    private static boolean sExpandedGlobal = false;

    /**
     * 追看列表的根容器视图
     */
    public View rootView;
    /**
     * 追看列表的头部视图
     */
    private HiveView headerView;
    /**
     * 追看列表的尾部视图
     */
    private View footerView;
    /**
     * 追看列表的头部组件
     */
    private ChaseHeaderComponent headerComponent;
    /**
     * 追看列表中的折叠箭头动画
     */
    private LottieAnimationView arrowAnimation;
    /**
     * 追看列表的内容视图,在展开和收起动画时会改变透明度
     */
    public ViewGroup contentContainer;
    /**
     * 追看列表的GridView
     */
    private VerticalBoundAbleGridView gridView;
    /**
     * 追看列表的适配器
     */
    private RefreshItemAdapter adapter;
    /**
     * 屏幕遮罩
     */
    public PeekingMaskView maskView;
    /**
     * 追看列表状态变化的回调
     */
    private ChaseListCallback listener;
    /**
     * Used for inflation, strings, the recycled view pool and the actions started from item
     * clicks.
     */
    public final TVActivity activity;
    /**
     * Receives the panel and the mask as children; its other visible children are shifted sideways
     * together with the panel.
     */
    private final ViewGroup parent;
    /**
     * 追看条目的数据源
     */
    private PageState dataSource;
    /**
     * 追看列表的条目集合
     */
    private List<ItemInfo> items;
    /**
     * Created lazily and reused for both directions. getAnimator cancels any running pass and
     * strips its listeners before each use.
     */
    private ValueAnimator animator;

    /**
     * True from show2 until hideInternal. applyChildOffsets, expand2 and collapseInternal do
     * nothing while it is false.
     */
    private boolean visible = false;
    /**
     * Changed at the start of expand2 and collapseInternal, before any animation frame.
     * focusCheckTask and the deferred check in onCollapseAnimationEnd therefore see the target
     * state, not the animated one.
     */
    public boolean expanded = false;
    /**
     * 是否有待应用的历史记录更新
     */
    private boolean pendingHistoryUpdate = false;

    /**
     * 追看列表的根容器的水平偏移量
     */
    public int offsetX = collapsedLeft;
    /**
     * 父容器中其他子视图的水平偏移量
     */
    public int offsetY = 0;
    
    /**
     * 父容器中其他子视图的原始左边位置
     */
    private final SparseIntArray childOffsets = new SparseIntArray();
    /**
     * 追看列表动画的插值器
     */
    private final Interpolator interpolator = new CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f);

    /**
     * Setup that must happen as soon as expansion begins (mask, focus, focus listener, arrow) runs
     * on start. Full content alpha, the footer and deferred history updates wait for the end.
     */
    private final Animator.AnimatorListener expandListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            onExpandStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onExpandAnimationEnd();
        }
    };

    /**
     * Expanding moves the panel from collapsedLeft to 0 and the siblings from 0 to expandedLeft.
     * Content alpha goes from 0.2 to 1 and mask alpha from 0 to 1. At fraction 0.5 with the design
     * values, the panel sits near -207 and the siblings near 229.
     */
    private final ValueAnimator.AnimatorUpdateListener expandUpdater = new OffsetAnimatorListener(collapsedLeft, 0, 0, expandedLeft, 0.2f, 1f, 0f, 1f);

    private final Animator.AnimatorListener collapseListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            resetArrow();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onCollapseAnimationEnd();
        }
    };
    
    /**
     * The exact reverse of expandUpdater: the panel returns to collapsedLeft, the siblings return
     * to 0, content alpha falls from 1 to 0.2 and the mask fades out.
     */
    private final ValueAnimator.AnimatorUpdateListener collapseUpdater = new OffsetAnimatorListener(0, collapsedLeft, expandedLeft, 0, 1f, 0.2f, 1f, 0f);

    /**
     * A layout pass repositions the children, undoing shifts made with offsetLeftAndRight.
     * Reapplying the current offsets before every draw keeps the views where offsetX and offsetY
     * say, and returning true lets the draw go ahead.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            return applyChildOffsets();
        }
    };

    /**
     * 检查追看列表是否有聚焦的子项，如果没有且列表当前处于展开状态，就隐藏追看列表
     */
    public final Runnable focusCheckTask = new Runnable() {
        @Override
        public void run() {
            // Posted after each global focus change, so it runs once the new focus is set.
            // hideInternal(true) on an expanded panel collapses it without animation and then
            // removes it from the parent.
            if (expanded && !rootView.hasFocus()) {
                hideInternal(true);
            }
        }
    };

    /**
     * No views are built here; show2 creates them on first use.
     */
    public ChaseListHelper(TVActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /**
     * Added in onExpandStart and removed by unregisterFocusListener after a collapse completes, so
     * focus is watched only while the panel is expanded.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            MainThreadUtils.post(focusCheckTask);
        }
    };

    /**
     * Chooses between the animated paths of expand2 and collapse2 and applying the end state at
     * once.
     */
    private boolean animationEnabled = true;

    /**
     * 取消注册追看列表的焦点监听器，通知追看列表收起状态,并且设置全局的展开状态为false
     */
    private void unregisterFocusListener() {
        parent.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        if (listener != null) {
            listener.onCollapsed();
        }

        sExpandedGlobal = false;
    }

    /**
     * 追看列表展开时触发，更新蒙层的大小并通知外界追看列表已展开
     */
    private void notifyExpanded() {
        updateMaskBounds();
        if (listener != null) {
            listener.onExpanded();
        }
    }

    private void notifyHidden() {
        if (listener != null) {
            listener.onHidden();
        }
    }

    /**
     * Installed as the grid's key interceptor. On key down, right and back both call collapse2 and
     * the event is consumed even when the panel is not expanded. Key up and other keys are passed
     * on.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                case android.view.KeyEvent.KEYCODE_BACK:
                    collapse2();
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * Boundary hook for the grid: plays the bump animation on the view toward the blocked focus
     * direction and always returns true.
     */
    private static boolean animateFocusBoundary(View view, int direction) {
        BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.fromFocusDirection(direction);
        BoundItemAnimator.animate(view, boundary);
        return true;
    }

    private void notifyExpanding() {
        if (listener != null) {
            listener.onExpanding();
        }
    }

    /**
     * One animator from 0 to 1 over 150 ms with the cubic-bezier interpolator. cancel() calls
     * onAnimationEnd on listeners that are still attached. Reversing halfway therefore first runs
     * the previous direction's end step, and only then are the listeners cleared for the caller to
     * add its own pair.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f)
                    .setDuration(150);
            animator.setInterpolator(interpolator);
        }

        if (animator.isRunning()) {
            animator.cancel();
        }

        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        return animator;
    }

    /**
     * Maps the trigger passed to expand2 to the reported element and click type: 1 gives btn/left,
     * 2 gives poster/left, and any other value gives btn/ok.
     */
    private void reportUnfoldEvent(int action) {
        String referenceElement;
        String clickType;
        switch (action) {
            case 1:
                referenceElement = "btn";
                clickType = "left";
                break;

            case 2:
                referenceElement = "poster";
                clickType = "left";
                break;

            default:
                referenceElement = "btn";
                clickType = "ok";
        }

        Map<String, String> map = new HashMap<>();
        map.put("sub_event_id", "unfold");
        map.put("ref_ele", referenceElement);
        map.put("clck_type",  clickType);
        VideoReport.reportEvent("guess_you_like_using", map);
    }

    /**
     * Open parks the arrow shifted right by arrowOffset, rotated 180 degrees on one fixed frame
     * with playback stopped. Closed resets the shift and rotation and loops the animation.
     */
    private void updateArrowState(boolean open) {
        if (open) {
            arrowAnimation.setTranslationX(arrowOffset);
            arrowAnimation.setRotation(180);
            arrowAnimation.setFrame(13);
            arrowAnimation.cancelAnimation();
        } else {
            arrowAnimation.setTranslationX(0);
            arrowAnimation.setRotation(0);
            arrowAnimation.playAnimation();
            arrowAnimation.loop(true);
        }
    }
    
    /**
     * 记录父容器中其他可见子视图的原始左边位置
     */
    private void saveChildOffsets() {
        // Stores each visible sibling's resting left, keyed by its hashCode, for applyChildOffsets
        // to look up later. A child at left 0 has its entry deleted because the lookup defaults to
        // 0 anyway. Children that are not visible keep whatever entry they had.
        int len = parent.getChildCount();
        for (int i = 0; i < len; ++i) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && rootView != child && maskView != child) {
                int left = child.getLeft();
                if (left != 0) {
                    childOffsets.put(child.hashCode(), left);
                } else {
                    childOffsets.delete(child.hashCode());
                }
            }
        }
    }

    /**
     * 更新蒙层的大小，根据数据源中view的位置和大小设置蒙层,数据源为空或者view为空时，清空蒙层。
     */
    private void updateMaskBounds() {
        if (dataSource == null) {
            maskView.clear();
            return;
        }

        View view = dataSource.view == null ? null : dataSource.view.get();
        if (view == null) {
            maskView.clear();
            return;
        }

        // For example, a 200 by 100 view whose screen location is (40, 300) gives the rect from
        // (40, 300) to (240, 400). The mask is cleared first so only this one hole remains.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF();
        rect.set(location[0], location[1] , location[0] + view.getWidth(), location[1] + view.getHeight());
        maskView.clear();
        maskView.addRoundRect(rect, dataSource.position);
    }

    private void applyHistoryUpdates() {
        // Cleared first, so an update applied here is not applied again at the next expand end.
        pendingHistoryUpdate = false;
        if (items != null) {
            // Rewrites the progress text in place on each stored item, then resubmits the same
            // list so the adapter rebinds it.
            for (ItemInfo item : items) {
                fillThirdaryText(item);
            }
            adapter.setItems(RefreshItem.fromItems(items));
        }
    }

    /**
     * 填充item的追看进度标题
     * @param item  要处理的ItemInfo对象
     * @return      填充了追看进度标题的ItemInfo对象，item或其view为空时返回null
     */
    public static ItemInfo fillThirdaryText(ItemInfo item) {
        if (item == null || item.view == null) {
            return null;
        }

        // Only poster data carries the progress line; items with other view data are returned
        // unchanged.
        if (item.view.mData instanceof PosterViewInfo) {
            PosterViewInfo data = (PosterViewInfo) item.view.mData;
            data.thirdaryText = getThirdaryTitle(item);
        }

        return item;
    }

    /**
     * 给追看列表的集合首尾添加空白占位条目
     * @param list  要添加占位条目的列表
     * @return      添加了占位条目的列表
     */
    private List<ItemInfo> addPlaceholders(List<ItemInfo> list) {
        // A null or empty list is returned as is, with no placeholders. Otherwise a list of n
        // items becomes n + 2, with placeholders at index 0 and n + 1. This matches the adapter's
        // type override and show2's selection of position 1, the first real item.
        if (list == null || list.isEmpty()) {
            return list;
        }

        List<ItemInfo> copied = new ArrayList<>(list.size() + 2);
        copied.add(createPlaceholderItem());
        for (ItemInfo item : list) {
            copied.add(fillThirdaryText(item));
        }

        copied.add(createPlaceholderItem());
        return copied;
    }

    /**
     * 创建一个占位ItemInfo对象
     * @return 新创建的ItemInfo对象
     */
    private ItemInfo createPlaceholderItem() {
        // Creates empty report info, an action with id 0 and a view of type 31, the same type the
        // adapter forces for the first and last positions.
        ItemInfo info = new ItemInfo();
        info.dtReportInfo = new DTReportInfo();
        info.action = new Action();
        info.action.actionId = 0;
        info.view = new com.lanvenex.video.data.jce.tvVideoComm.View();
        info.view.viewType = 31;
        return info;
    }

    /**
     * 获取ItemInfo对象中的cid
     * @param item  要处理的ItemInfo对象
     * @return      cid
     */
    private static String getItemCid(ItemInfo item) {
        // Tries cid, then cover_id, then id, and takes the first non-empty value. Args {cover_id:
        // "a1", id: "b2"} give "a1". Returns an empty string when there is no action, no args or
        // no match.
        Action action = item.action;
        if (action == null || action.getActionArgs() == null) {
            return "";
        }

        if (action.getActionArgs().containsKey("cid") && !TextUtils.isEmpty(action.getActionArgs().get("cid").strVal)) {
            return action.getActionArgs().get("cid").strVal;
        } else if (action.getActionArgs().containsKey("cover_id") && !TextUtils.isEmpty(action.getActionArgs().get("cover_id").strVal)) {
            return action.getActionArgs().get("cover_id").strVal;
        } else if (action.getActionArgs().containsKey("id") && !TextUtils.isEmpty(action.getActionArgs().get("id").strVal)) {
            return action.getActionArgs().get("id").strVal;
        }

        return "";
    }

    /**
     * 获取ItemInfo对象的追看度标题
     * @param item  要处理的ItemInfo对象
     * @return  追看度标题
     */
    private static String getThirdaryTitle(ItemInfo item) {
        // The id found above is used as a cover id for the history lookup, and the result is
        // formatted as short-title progress text.
        String cid = getItemCid(item);
        if (TextUtils.isEmpty(cid)) {
            return "";
        }

        return RecordCommonUtils.getPlayProgressText(HistoryManager.getRecordByCoverId(cid), RecordCommonUtils.UnLockedTitleStyle.SHORT_TITLE);
    }

    /**
     * 初始化追看列表的视图
     */
    private void initView2() {
        // Runs once per rootView. After hideInternal or release clears rootView, the next show2
        // inflates a new layout. The existing maskView is reused unless release has nulled it.
        if (rootView != null) {
            return;
        }

        TVCommonLog.i("HomeChaseListHelper", "initView(): initView.");

        android.view.View inflatedView = LayoutInflater.from(activity).inflate(ResourceIds2.chaseListLayout, null, false);

        if (maskView == null) {
            maskView = new PeekingMaskView(activity);
        }

        maskView.setVisibility(android.view.View.GONE);
        rootView = inflatedView;
        headerComponent = new ChaseHeaderComponent();
        headerView = inflatedView.findViewById(R.id.chaseHeader);
        headerView.bind(headerComponent, null);

        SpannableString spannable = TypedTagHelper.createPlaceholderText(activity.getString(R.string.chaseHeaderSubtitle), 28, false);
        headerComponent.setTitleAndSubtitle(activity.getString(R.string.chaseHeaderTitle), spannable);

        footerView = inflatedView.findViewById(R.id.chaseFooter);

        arrowAnimation = inflatedView.findViewById(R.id.chaseArrow);
        arrowAnimation.setAnimation("lottieAni/chase_arrow.json");

        contentContainer = inflatedView.findViewById(R.id.chaseContent);

        gridView = inflatedView.findViewById(R.id.chaseGrid);
        gridView.setItemSpacing(AutoDesignUtils.designpx2px(36));
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool(activity));
        gridView.setOnKeyInterceptListener(this::handleKeyEvent);
        // No item animator, so setItems from history updates rebinds rows without change
        // animations.
        gridView.setItemAnimator(null);
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                updateHeaderOffset();
            }
        });

        gridView.setBoundaryListener(((view1, direction) -> {
            return animateFocusBoundary(view1, direction);
        }));

        // Positions 0 and count - 1 always get the placeholder type. Item ids are positions, so an
        // item's id changes whenever items before it change.
        adapter = new RefreshItemAdapter() {
            @Override
            public int getItemViewType(int position) {
                if (position == 0 || position == getItemCount() - 1) {
                    return 31;
                }

                return super.getItemViewType(position);
            }

            @Override
            public long getItemId(int position, RefreshItem refreshItem) {
                return position;
            }
        };

        adapter.addListener(new RecyclerItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Only component view holders carry an item. Its action is turned into a value map
                // and started in the activity; a missing action is only logged.
                if (vh instanceof ComponentViewHolder) {
                    ItemInfo item = ((ComponentViewHolder) vh).getViewModel().getItemInfo();
                    Action action = item == null ? null : item.action;
                    if (action != null) {
                        ActionValueMap values = CommonUtils2.toActionValueMap(action);
                        FrameManager.getInstance().startAction(activity, action.getActionId(), values);
                    }
                    else {
                        TVCommonLog.i("HomeChaseListHelper", "null action.");
                    }
                }
            }
        });

        gridView.setAdapter(adapter);

        // Both views are inserted at the same index, so the mask, added second, ends up just
        // before the panel. It is drawn above the existing children but beneath the panel.
        int pos = parent.getChildCount();
        parent.addView(inflatedView, pos, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(maskView, pos, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 返回是否处于折叠状态
     *
     * @return 是否折叠状态，true为折叠状态，false为非折叠状态
     */
    public static boolean isCollapsedGlobally() {
        return !sExpandedGlobal;
    }

    /**
     * 将偏移量应用到追看列表根视图和父容器中的其他子视图上（蒙层除外）
     * @return  始终返回true，供预绘制监听器使用
     */
    public boolean applyChildOffsets() {
        // Called from the pre-draw listener and from every animation frame. offsetLeftAndRight
        // takes a delta, so each view is moved by its target minus its current left. The panel
        // goes to offsetX; every other visible child except the mask goes to its saved left plus
        // offsetY, which is applied horizontally. A child saved at 120 with offsetY 458 ends at
        // 578.
        if (!visible) {
            return true;
        }
        
        int offY = offsetY;
        int offX = offsetX;
        if (rootView.getLeft() != offX) {
            rootView.offsetLeftAndRight(offX - rootView.getLeft());
        }

        int len = parent.getChildCount();
        for (int i = 0; i < len; ++i) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && rootView != child && maskView != child) {
                int cur = child.getLeft();
                int target = offY + childOffsets.get(child.hashCode(), 0);
                if (cur != target) {
                    child.offsetLeftAndRight(target - cur);
                }
            }
        }

        return true;
    }

    /**
     * Must be set before show2, which reads its title and items directly.
     */
    public void setDataSource(PageState dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(ChaseListCallback listener) {
        this.listener = listener;
    }

    /**
     * 展示追看列表
     */
    public void show2() {
        if (visible) {
            TVCommonLog.i("HomeChaseListHelper", "show(): already showing.");
            return;
        }

        TVCommonLog.i("HomeChaseListHelper", "show(): try show.");

        if (rootView == null) {
            initView2();
        }

        // Sibling positions are captured before any offset is applied, so they record the resting
        // layout that applyChildOffsets adds offsetY to.
        saveChildOffsets();
        parent.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Registered here and unregistered in hideInternal, so history events arrive only while
        // the panel is in the parent.
        InterfaceTools.getEventBus().register(this);

        headerComponent.setTitle(dataSource.title);
        items = addPlaceholders(dataSource.items);
        adapter.setItems(RefreshItem.fromItems(items));
        visible = true;
        // The grid itself cannot take focus while collapsed; onExpandStart makes it focusable
        // again and requests focus.
        gridView.setFocusable(false);
        // Position 1 is the first real item, just after the leading placeholder.
        gridView.setSelectedPosition(1);
        contentContainer.setAlpha(0.2f);
        footerView.setVisibility(android.view.View.GONE);
        updateArrowState(false);
        offsetX = collapsedLeft;
        offsetY = 0;
        rootView.setVisibility(View.VISIBLE);
        // The listener is notified on a later main-thread turn, after show2 has returned.
        MainThreadUtils.post(() -> notifyExpanding());
    }

    /**
     * 更新头部视图的偏移量，首个条目可见时使头部视图随首个条目的底部移动
     */
    public void updateHeaderOffset() {
        // The header follows the grid only while position 0, the leading placeholder, is visible.
        // With a header 100 tall and bottom 200, a placeholder bottom of 150 gives -50. Once the
        // placeholder bottom drops below the header height, or another position leads, the
        // translation returns to 0.
        int pos = gridView.getFirstVisibleIndex();
        int offsetY;
        if (pos == 0) {
            android.view.View first = gridView.getViewByPosition(0);
            if (first != null) {
                offsetY = first.getBottom() - headerView.getBottom();
                if (first.getBottom() < headerView.getHeight()) {
                    offsetY = 0;
                }
            } else {
                offsetY = 0;
            }
        } else {
            offsetY = 0;
        }

        if (headerView.getTranslationY() != offsetY) {
            headerView.setTranslationY(offsetY);
        }
    }

    public void refreshMaskBounds() {
        // Ignored while the mask is hidden or after release has nulled it.
        if (maskView != null && maskView.getVisibility() == android.view.View.VISIBLE) {
            updateMaskBounds();
        }
    }

    /**
     * 结束折叠动画,重置追看列表状态
     */
    public void onCollapseAnimationEnd() {
        footerView.setVisibility(android.view.View.GONE);
        offsetX = collapsedLeft;
        offsetY = 0;
        gridView.setSelectedPosition(1);
        contentContainer.setAlpha(0.2f);
        maskView.setVisibility(android.view.View.GONE);
        gridView.setFocusable(false);

        // The expand end posts LimitHolder(3) and the collapse end posts LimitHolder(4) on the
        // event bus.
        InterfaceTools.getEventBus().post(new LimitHolder(4));
        // Deferred one main-thread turn, and expanded is checked again. If expand2 runs in
        // between, the focus listener stays registered, onCollapsed is not sent and the global
        // flag is kept.
        MainThreadUtils.post(() -> {
            if (!expanded) {
                unregisterFocusListener();
            }
        });
    }

    /**
     * 结束展开动画，通知外部追看列表展开
     */
    public void onExpandAnimationEnd() {
        contentContainer.setAlpha(1f);
        footerView.setVisibility(android.view.View.VISIBLE);
        // History events that arrived while collapsed are applied once here, after the list is
        // fully shown.
        if (pendingHistoryUpdate) {
            applyHistoryUpdates();
        }

        InterfaceTools.getEventBus().post(new LimitHolder(3));
        MainThreadUtils.post(() -> notifyExpanded());
    }

    /**
     * 重置箭头状态
     */
    public void resetArrow() {
        updateArrowState(false);
    }

    /**
     * 在展开动画开始时，显示并清空蒙层，请求追看列表的焦点，
     * 设置内容容器的透明度，注册全局焦点变化监听器，更新偏移量，更新箭头状态
     */
    public void onExpandStart() {
        maskView.setVisibility(android.view.View.VISIBLE);
        maskView.clear();
        gridView.setFocusable(true);
        gridView.requestFocus();
        contentContainer.setAlpha(0.2f);
        // Removing before adding keeps exactly one registration when expansion starts again
        // without a completed collapse in between.
        parent.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        parent.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        updateHeaderOffset();
        updateArrowState(true);
    }

    /**
     * 释放追看列表视图及相关引用
     */
    public void release() {
        // Hides first, which collapses an expanded panel without animation. Then it drops every
        // view reference and the global flag, so the next show2 rebuilds everything including the
        // mask.
        if (this.rootView == null) {
            return;
        }

        hideInternal(true);
        this.parent.removeView(rootView);
        this.parent.removeView(maskView);
        this.rootView = null;
        this.maskView = null;
        this.headerView = null;
        this.footerView = null;
        this.headerComponent = null;
        this.arrowAnimation = null;
        this.gridView = null;
        this.contentContainer = null;
        this.adapter = null;
        this.items = null;

        sExpandedGlobal = false;
    }

    public void collapse2() {
        // Uses animationEnabled to pick the path; the key interceptor calls this.
        collapseInternal(animationEnabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        if (expanded) {
            applyHistoryUpdates();
        } else {
            pendingHistoryUpdate = true;
        }
    }

    /**
     * 收起追看列表
     * @param animated  是否需要动画
     */
    public void collapseInternal(boolean animated) {
        // Ignored unless the panel is showing and expanded. expanded is cleared before animating
        // so the focus check and the deferred collapse step see the new state.
        if (rootView == null || !visible) {
            TVCommonLog.i("HomeChaseListHelper", "collapse() intercepted: not showing.");
            return;
        }

        if (!expanded) {
            TVCommonLog.i("HomeChaseListHelper", "collapse() intercepted: not expanded.");
            return;
        }

        expanded = false;

        if (animated) {
            ValueAnimator animator = getAnimator();
            animator.addListener(collapseListener);
            animator.addUpdateListener(collapseUpdater);
            animator.start();
        } else {
            // Without animation, the collapse start step and the end values are applied directly,
            // and the end step runs synchronously before this method returns.
            resetArrow();
            offsetX = collapsedLeft;
            offsetY = 0;
            // The invalidation leads to a draw, whose pre-draw listener moves the views to the new
            // offsets.
            rootView.postInvalidate();
            onCollapseAnimationEnd();
        }
    }  
    
    /**
     * 展开追看列表
     * @param trigger 触发展开的方式
     */
    public void expand2(int trigger) {
        if (rootView == null || !visible) {
            TVCommonLog.i("HomeChaseListHelper", "expand() intercepted: not showing.");
            return;
        }

        if (expanded) {
            TVCommonLog.i("HomeChaseListHelper", "expand() intercepted: already expanded.");
            return;
        }

        // Both flags are set before any frame runs. The unfold event is reported for every
        // accepted expand, animated or not.
        expanded = true;
        sExpandedGlobal = true;

        if (animationEnabled) {
            ValueAnimator animator = getAnimator();
            animator.addListener(expandListener);
            animator.addUpdateListener(expandUpdater);
            animator.start();
        } else {
            // Without animation, the start step, the final offsets and the end step run in the
            // same order the animator would use.
            onExpandStart();
            offsetX = 0;
            offsetY = expandedLeft;
            rootView.postInvalidate();
            onExpandAnimationEnd();
        }

        reportUnfoldEvent(trigger);
    }

    /**
     * 判断追看列表的GridView或其子视图是否拥有焦点
     * @return  拥有焦点返回true,没有返回false
     */
    public boolean hasChildFocus() {
        return gridView.hasFocus();
    }

    public void hide() {
        // While expanded, a non-animated hide returns at once; only a collapsed panel is removed.
        hideInternal(false);
    }

    /**
     * 隐藏追看列表
     * @param animate 展开状态下是否先收起再隐藏
     */
    public void hideInternal(boolean animate) {
        if (rootView == null || !visible) {
            return;
        }

        // With animate true, an expanded panel is first collapsed synchronously and then removed.
        // The collapse end still posts unregisterFocusListener, which runs after the removal.
        if (expanded) {
            if (!animate) {
                return;
            }

            collapseInternal(false);
        }
        
        TVCommonLog.i("HomeChaseListHelper", "hide");
        parent.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        InterfaceTools.getEventBus().unregister(this);
        // The panel and the mask leave the parent and rootView is cleared, so a later show2
        // inflates the layout again.
        if (rootView != null) {
            rootView.setVisibility(android.view.View.GONE);
            this.parent.removeView(rootView);
            this.parent.removeView(maskView);
            rootView = null;
        }

        visible = false;
        MainThreadUtils.post(() -> notifyHidden());
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Keeps the start values and the deltas so each frame computes start + delta * fraction, with
     * offsets truncated to int. A collapse at fraction 0.25 gives offsetX = (int)(-414 * 0.25) =
     * -103 in design px. Each frame then applies the new offsets at once.
     */
    private class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        final int deltaOffsetX;
        final int deltaOffsetY;
        final float deltaAlpha;
        final float deltaMaskAlpha;
        private final int startOffsetX;
        private final int startOffsetY;
        private final float startAlpha;
        private final float startMaskAlpha;

        private OffsetAnimatorListener(int startOffsetX, int endOffsetX, int startOffsetY, int endOffsetY, float startAlpha, float endAlpha, float startMaskAlpha, float endMaskAlpha) {
            this.startOffsetX = startOffsetX;
            this.startOffsetY = startOffsetY;
            this.startAlpha = startAlpha;
            this.startMaskAlpha = startMaskAlpha;

            this.deltaOffsetX = endOffsetX - startOffsetX;
            this.deltaOffsetY = endOffsetY - startOffsetY;
            this.deltaAlpha = endAlpha - startAlpha;
            this.deltaMaskAlpha = endMaskAlpha - startMaskAlpha;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ratio = animation.getAnimatedFraction();
            offsetX = (int) (startOffsetX + deltaOffsetX * ratio);
            offsetY = (int) (startOffsetY + deltaOffsetY * ratio);
            contentContainer.setAlpha(startAlpha + deltaAlpha * ratio);
            maskView.setAlpha(startMaskAlpha + deltaMaskAlpha * ratio);
            applyChildOffsets();
        }
    }

    /**
     * Only onCollapsed must be implemented. onExpanding is posted from show2, onExpanded after the
     * expand end, onCollapsed after a collapse end that is not followed by a new expand, and
     * onHidden after hideInternal.
     */
    public static abstract class ChaseListCallback {
        public abstract void onCollapsed();

        public void onExpanded() {}
        public void onHidden() {}
        public void onExpanding() {}
    }
}
