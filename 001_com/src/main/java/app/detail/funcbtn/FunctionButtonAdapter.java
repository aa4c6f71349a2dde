/*
 * Binds the detail page's function buttons and decides whether a bubble tip should appear on
 * reservation-type buttons (appointment, add_chase, follow). Each bound item view gets an attach
 * listener, and when the view is attached it finds the holder, passes it to the supplied callback
 * and re-checks the bubble. The bubble decision uses a per-lifecycle-owner flag kept in a static
 * WeakHashMap that all adapter instances share. It also uses the view model's own allow and record
 * calls, or, for non-permanent items, a show counter stored through MmkvUtils.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import app.ui.LegacyItemAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.ui.logotext.LogoTextRectW147H140ViewModel;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 详情，功能按钮布局，Adapter相关。
 */
public class FunctionButtonAdapter extends LegacyItemAdapter {
    private static final WeakHashMap<TVLifecycleOwner, Boolean> reverseTipsRecord = new WeakHashMap<>();

    /**
     * 标记预约是否展示
     */
    private static final WeakHashMap<TVLifecycleOwner, Boolean> showReverseTipsMap = new WeakHashMap<>();


    /**
     * ViewHolder attach 到窗口时的回调
     */
    public interface HolderAttachCallback {
        void onViewHolderAttached(RecyclerView.ViewHolder holder);
    }

    /**
     * It is called without a null check from the attach listener, so a non-null callback has to be
     * passed in.
     */
    public final HolderAttachCallback holderCallback;

    public FunctionButtonAdapter(HolderAttachCallback holderCallback) {
        this.holderCallback = holderCallback;
    }

    private boolean checkShowReverseTips(LogoTextRectW147H140ViewModel viewModel) {
        if (viewModel == null || TextUtils.isEmpty(viewModel.getReverseTips())) {
            TVCommonLog.i("FunctionButtonAdapter", "checkShowReverseBtnTips: reverseTips is null.");
            return false;
        }

        boolean canShow;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("FunctionButtonAdapter", "checkShowReverseBtnTips viewModel:"
                    + viewModel.hashCode()
                    + ",isShowReverseBtnTips():" + isShowReverseTips()
                    + ",limit:" + viewModel.isBubbleAllowed()
                    + ",show:" + viewModel.shouldShowBubble());
        }

        // The page-wide flag is checked first, and when it is already true none of the other
        // conditions are looked at.
        if (isShowReverseTips()) {
            canShow = true;
        } else if (TvVideoUtils.getBoolExtra(viewModel.getItemInfo(), "is_permanent", true)) {
            // When isBubbleAllowed is true, the flag is set to false and no bubble is shown;
            // otherwise the flag is set to true and the bubble is recorded as shown if
            // shouldShowBubble says so.
            if (viewModel.isBubbleAllowed()) {
                setShowReverseTips(false);
                canShow = false;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("FunctionButtonAdapter", "checkShowReverseBtnTips limited return false!");
                }
            } else {
                setShowReverseTips(true);
                canShow = true;
                if (viewModel.shouldShowBubble()) {
                    viewModel.recordBubbleShown();
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("FunctionButtonAdapter", "checkShowReverseBtnTips mark return true!");
                }
            }
        } else {
            // Non-permanent items are limited by a stored count. At 0 it is written as 1 and the
            // result depends on whether an owner is bound; at 1 or more, false is returned.
            int count = MmkvUtils.getInt("reverse_btn_tips_showed_times", 0);
            if (count >= 1) {
                setShowReverseTips(false);
                canShow = false;
            } else {
                MmkvUtils.setInt("reverse_btn_tips_showed_times", ++count);
                // Returns false when no lifecycle owner is bound, even though the stored count has
                // already been raised.
                canShow = setShowReverseTips(true);
            }
        }

        return canShow;
    }

    private boolean isShowReverseTips() {
        Boolean value = showReverseTipsMap.get(getLifecycleOwner());
        // A missing entry, as for an owner not seen before or a null owner, counts as false.
        return value != null && value;
    }

    /**
     * @return 是否设置成功
     */
    private boolean setShowReverseTips(Boolean value) {
        TVLifecycleOwner owner = getLifecycleOwner();
        if (owner == null) {
            TVCommonLog.w("FunctionButtonAdapter", "setShowReverseBtnTips: not bound yet");
            // Without a bound owner nothing is recorded.
            return false;
        }
        showReverseTipsMap.put(owner, value);
        return true;
    }

    public void updateReverseTips(TvViewModel<?> viewModel) {
        LogoTextRectW147H140ViewModel targetVM = TvVideoUtils.castIfInstance(viewModel, LogoTextRectW147H140ViewModel.class);
        if (targetVM == null) return;
        if (isReverseButton(targetVM.getItemInfo())) {
            // The old bubble is cleared before the check, so a reused view model keeps no bubble
            // from its previous data when the check fails.
            targetVM.updateBubbleTips(false); // 先清掉旧气泡数据
            if (checkShowReverseTips(targetVM)) {
                targetVM.updateBubbleTips(true);
            }
        }
    }

    public boolean isReverseButton(ItemInfo itemInfo) {
        // The empty default matches none of the three values, so items without this extra are not
        // reservation buttons.
        String reverseBtn = TvVideoUtils.getStringExtra(itemInfo, "is_reverse_btn", "");
        return TextUtils.equals("appointment", reverseBtn)
                || TextUtils.equals("add_chase", reverseBtn)
                || TextUtils.equals("follow", reverseBtn);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);

        // 当view初始化结束后触发查找预约按钮的方法，确保viewmodel就绪
        holder.itemView.addOnAttachStateChangeListener(attachListener);
        if (ViewCompat.isAttachedToWindow(holder.itemView)) {
            attachListener.onViewAttachedToWindow(holder.itemView);
        }
    }

    public void onViewModelAttached(TvViewModel<?> viewModel) {
        // 占位方法
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        super.onViewRecycled(holder);
        // Removes the listener added in bindViewHolder, so a recycled view does not trigger checks
        // for its old position.
        holder.itemView.removeOnAttachStateChangeListener(attachListener);
    }

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ViewParent parent = v.getParent();
            RecyclerView.ViewHolder holder;
            // Two RecyclerView types can be the parent, each with its own holder lookup; with any
            // other parent nothing happens.
            if (parent instanceof TvRecyclerViewGroup) {
                holder = ((TvRecyclerViewGroup) parent).getChildViewHolder(v);
            } else if (parent instanceof RecyclerView) {
                holder = ((RecyclerView) parent).findContainingViewHolder(v);
            } else {
                holder = null;
            }

            if (holder != null) {
                holderCallback.onViewHolderAttached(holder);

                if (holder instanceof ComponentViewHolder) {
                    TvViewModel<?> viewModel = ((ComponentViewHolder) holder).getViewModel();
                    onViewModelAttached(viewModel);
                    // The bubble check runs here, once the view is attached and its view model is
                    // in place, not during binding.
                    updateReverseTips(viewModel);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };

    @Override
    public int bindItemReturnId(int position, ItemInfo itemInfo, TvViewModel viewModel) {
        bindItem(position, itemInfo, viewModel);
        // Every item reports the same id, 1, from this method.
        return 1;
    }

    @Override
    public long getItemId(int position, ItemInfo data) {
        // The adapter position is used as the item id.
        return position;
    }

    @Override
    public boolean areContentsEqual(ItemInfo oldData, ItemInfo newData) {
        // Contents match only when both are the same object, so a new ItemInfo with equal fields
        // counts as changed.
        return oldData == newData;
    }
}
