/*
 * Binds a PushMsgViewModel to the button panel layout: it maps the layout's views, watches six
 * observables on the model, and on each rebind copies their values into view visibility, one text
 * and two click listeners. onFieldChange turns each observable's change into one bit of
 * dirtyFlags; setViewModel sets bit 64 and invalidateAll sets bit 128. executeBindings takes and
 * clears those bits under a lock, re-registers the observables it reads, and writes only the views
 * whose mask overlaps the bits taken. The shared dirtyFlags is guarded by synchronizing on the
 * binding itself.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.msg.lib.mvvm.widget.VerticalBoundAbleGridView;
import com.lanvenex.msg.lib.page.CustomRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.widget.TVTextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanvenex.video.R;
import pushmsg.PushMsgViewModel;

/**
 * DataBinding 实现类。
 * <p>
 * 根据 PushMsgViewModel 的可观察字段更新各 View 的显示/隐藏状态、文本与点击监听。
 */
public class ButtonPanelBinding extends BaseLayoutBinding {

    // ===================== DataBinding 框架常量 =====================
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to their index in the array that mapBindings fills. Indices 7 to 12 come
     * from here; the lower indices are found by mapBindings from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rightPanel, 7);
        sViewsWithIds.put(R.id.leftPanel, 8);
        sViewsWithIds.put(R.id.titleText, 9);
        sViewsWithIds.put(R.id.gridView, 10);
        sViewsWithIds.put(R.id.bottomContainer, 11);
        sViewsWithIds.put(R.id.titleContainer, 12);
    }

    // ===================== 脏标记（DataBinding 核心机制） =====================
    // 用于记录数据变化，触发 View 刷新
    private long dirtyFlags = -1;

    // ===================== 点击事件监听器 =====================
    private SecondaryClickListener secondClickListener;       // playButton 点击监听
    /**
     * Both listeners are created on first use in executeBindings and kept for the binding's life;
     * each later pass only points them at the current model.
     */
    private PrimaryClickListener firstClickListener;               // favoriteButton 点击监听

    // ===================== 构造函数 =====================

    /**
     * 构造函数。
     *
     * @param bindingComponent DataBinding 组件
     * @param root             根视图
     */
    public ButtonPanelBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns a 13-slot view array, which the private constructor
        // casts into the base class fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    /**
     * 私有构造函数，用于初始化 View 引用和绑定。
     *
     * @param bindingComponent DataBinding 组件
     * @param root             根视图
     * @param bindings         View 绑定数组
     */
    private ButtonPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 6 as the observable slot count, matching localFieldIds 0 to 5 used by
        // onFieldChange and updateRegistration. The array indices must stay in step with
        // sViewsWithIds and the layout's binding tags, or the casts fail.
        super(bindingComponent, root, 6,
                (LinearLayout) bindings[8], (LinearLayout) bindings[7], (RelativeLayout) bindings[12],
                (RelativeLayout) bindings[5], (TVTextView) bindings[9], (RelativeLayout) bindings[0],
                (CustomRecyclerView) bindings[4], (VerticalBoundAbleGridView) bindings[10],
                (LinearLayout) bindings[6], (TVCompatButton) bindings[3], (TVTextView) bindings[1],
                (TVCompatButton) bindings[2], (LinearLayout) bindings[11]);
        // 设置各子 View 的 Tag
        this.subtitleContainer.setTag(null);
        this.extraContainer.setTag(null);
        this.recyclerView.setTag(null);
        this.footerContainer.setTag(null);
        this.playButton.setTag(null);
        this.descriptionText.setTag(null);
        this.favoriteButton.setTag(null);
        // setRootTag records this binding on the root view so the framework can find the binding
        // from that view.
        setRootTag(root);
        // 标记全部失效并请求绑定
        invalidateAll();
    }

    // ===================== 脏标记与数据变更监听 =====================

    /**
     * 监听 ViewModel 字段变化的回调。
     *
     * @param localFieldId 字段ID
     * @param observable   观察对象
     * @param fieldObj     变化的属性 ID
     * @return 是否处理成功
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldObj) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 pageTitle, 1
        // hintVisible, 2 errorVisible, 3 actionVisible, 4 listVisible, 5 actionVisible again. Any
        // other slot returns false, so the framework schedules no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((androidx.databinding.ObservableField<String>) observable, fieldObj);
            case 1:
                return onChangeSelected((androidx.databinding.ObservableBoolean) observable, fieldObj);
            case 2:
                return onChangeSubtitleVisible((androidx.databinding.ObservableBoolean) observable, fieldObj);
            case 3:
                return onChangePlaying((androidx.databinding.ObservableBoolean) observable, fieldObj);
            case 4:
                return onChangeFocused((androidx.databinding.ObservableBoolean) observable, fieldObj);
            case 5:
                return onChangeEnabled((androidx.databinding.ObservableBoolean) observable, fieldObj);
            default:
                return false;
        }
    }

    /**
     * title 字段变化处理。
     */
    private boolean onChangeTitle(androidx.databinding.ObservableField<String> observable, int fieldObj) {
        // Only property id 0, which data binding sends when an observable's value changes as a
        // whole, marks bit 1; returning true makes the framework request a rebind.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * selected 字段变化处理。
     */
    private boolean onChangeSelected(androidx.databinding.ObservableBoolean observable, int fieldObj) {
        // Bit 2 is tested by mask 194, which drives footerContainer.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * subtitleVisible 字段变化处理。
     */
    private boolean onChangeSubtitleVisible(androidx.databinding.ObservableBoolean observable, int fieldObj) {
        // Bit 4 is tested by mask 196, which drives subtitleContainer.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * playing 字段变化处理。
     */
    private boolean onChangePlaying(androidx.databinding.ObservableBoolean observable, int fieldObj) {
        // Bit 8 is tested by mask 200, which drives playButton's visibility.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * focused 字段变化处理。
     */
    private boolean onChangeFocused(androidx.databinding.ObservableBoolean observable, int fieldObj) {
        // Bit 16 is tested by mask 208, which drives recyclerView.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * enabled 字段变化处理。
     */
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean observable, int fieldObj) {
        // Bit 32 is tested by mask 224, which drives favoriteButton's visibility.
        if (fieldObj == 0) {
            synchronized (this) {
                dirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    // ===================== 数据设置与刷新 =====================

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // 105 is this layout's id for its view model; any other id is left unhandled and returns
        // false.
        if (105 == variableId) {
            setViewModel((PushMsgViewModel) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 设置 ViewModel 的便捷方法。
     *
     * @param viewModel PushMsgViewModel 对象
     */
    @Override
    public void setViewModel(PushMsgViewModel viewModel) {
        // Bit 64 is in every mask that executeBindings tests, so a new model refreshes all bound
        // views and re-registers all six observables. notifyPropertyChanged(105) informs listeners
        // on this binding, and requestRebind schedules the next pass.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 64L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    /**
     * 供 DataBinding 框架调用的实际绑定方法。
     * <p>
     * 根据各字段值更新对应 View 的显示/隐藏状态、文本和点击监听。
     */
    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and zeroing the flags in one synchronized block means a change that arrives
        // while views are being written sets fresh bits and gets its own pass instead of being
        // lost.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }

        // With a null model every observable below is null, so the title stays null, all flags
        // stay false and each managed view ends up hidden.
        PushMsgViewModel viewModel = this.viewModel;
        String title = null;
        boolean enabled = false;
        boolean subtitleVisible = false;
        boolean selected = false;
        boolean playing = false;
        boolean focused = false;
        View.OnClickListener secondListener = null;
        View.OnClickListener firstListener = null;
        // These hold View visibility constants: 0 is VISIBLE, 4 INVISIBLE and 8 GONE.
        int subtitleVisibility = 0;
        int playButtonVisibility = 0;
        int recyclerViewVisibility = 0;
        int textVisibility = 0;
        int favoriteVisibility = 0;

        // ===================== title 字段 =====================
        if ((dirty & 193L) != 0) {
            ObservableField<String> obj;
            if (viewModel != null) {
                obj = viewModel.pageTitle;
            } else {
                obj = null;
            }
            // updateRegistration moves slot 0's listener to the current pageTitle, or drops it
            // when obj is null, so later changes reach onChangeTitle.
            updateRegistration(0, obj);
            if (obj != null) {
                title = obj.get();
            }
        }

        // ===================== selected 字段 =====================
        if ((dirty & 194L) != 0) {
            ObservableBoolean obj;
            if (viewModel != null) {
                obj = viewModel.hintVisible;
            } else {
                obj = null;
            }
            updateRegistration(1, obj);
            if (obj != null) {
                selected = obj.get();
            }
            if ((dirty & 194L) != 0) {
                if (selected) {
                    dirty |= 2048L;
                } else {
                    dirty |= 1024L;
                }
            }
            // When hintVisible is false, footerContainer becomes INVISIBLE and keeps its layout
            // space.
            textVisibility = selected ? 0 : 4;
        }

        // ===================== subtitleVisible 字段 =====================
        if ((dirty & 196L) != 0) {
            ObservableBoolean obj;
            if (viewModel != null) {
                obj = viewModel.errorVisible;
            } else {
                obj = null;
            }
            updateRegistration(2, obj);
            if (obj != null) {
                subtitleVisible = obj.get();
            }
            if ((dirty & 196L) != 0) {
                if (subtitleVisible) {
                    dirty |= 512L;
                } else {
                    dirty |= 256L;
                }
            }
            // Unlike the other views, subtitleContainer becomes GONE when errorVisible is false,
            // so it gives up its layout space.
            subtitleVisibility = subtitleVisible ? 0 : 8;
        }

        // ===================== 事件监听器绑定条件 =====================
        if ((dirty & 192L) != 0 && viewModel != null) {
            // 点击监听器懒加载
            SecondaryClickListener secondary = secondClickListener;
            if (secondary == null) {
                secondary = new SecondaryClickListener();
                secondClickListener = secondary;
            }
            // withViewModel points the shared listener at the current model and returns it, so the
            // click always reaches the latest model.
            secondListener = secondary.withViewModel(viewModel);

            PrimaryClickListener favorite = firstClickListener;
            if (favorite == null) {
                favorite = new PrimaryClickListener();
                firstClickListener = favorite;
            }
            firstListener = favorite.withViewModel(viewModel);
        }

        // ===================== playing 字段 =====================
        if ((dirty & 200L) != 0) {
            ObservableBoolean obj;
            if (viewModel != null) {
                // Slot 3 reads actionVisible, and slot 5 below reads the same field, so playButton
                // and favoriteButton take their visibility from the same value.
                obj = viewModel.actionVisible;
            } else {
                obj = null;
            }
            updateRegistration(3, obj);
            if (obj != null) {
                playing = obj.get();
            }
            if ((dirty & 200L) != 0) {
                if (playing) {
                    dirty |= 8192L;
                } else {
                    dirty |= 4096L;
                }
            }
            playButtonVisibility = playing ? 0 : 4;
        }

        // ===================== focused 字段 =====================
        if ((dirty & 208L) != 0) {
            ObservableBoolean obj;
            if (viewModel != null) {
                obj = viewModel.listVisible;
            } else {
                obj = null;
            }
            updateRegistration(4, obj);
            if (obj != null) {
                focused = obj.get();
            }
            if ((dirty & 208L) != 0) {
                if (focused) {
                    dirty |= 131072L;
                } else {
                    dirty |= 65536L;
                }
            }
            // When listVisible is false, recyclerView becomes INVISIBLE.
            recyclerViewVisibility = focused ? 0 : 4;
        }

        // ===================== enabled 字段 =====================
        if ((dirty & 224L) != 0) {
            ObservableBoolean obj;
            if (viewModel != null) {
                obj = viewModel.actionVisible;
            } else {
                obj = null;
            }
            updateRegistration(5, obj);
            if (obj != null) {
                enabled = obj.get();
            }
            if ((dirty & 224L) != 0) {
                if (enabled) {
                    dirty |= 32768L;
                } else {
                    dirty |= 16384L;
                }
            }
            favoriteVisibility = enabled ? 0 : 4;
        }

        // ===================== 绑定属性到视图层 =====================
        if ((dirty & 196L) != 0) {
            // A view is written only when its mask overlaps the bits taken, so one observable
            // change touches one view. For example, dirty 4 overlaps only mask 196 and updates
            // subtitleContainer alone.
            this.subtitleContainer.setVisibility(subtitleVisibility);
        }
        if ((dirty & 208L) != 0) {
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
        if ((dirty & 194L) != 0) {
            this.footerContainer.setVisibility(textVisibility);
        }
        if ((dirty & 192L) != 0) {
            // Setting a null listener here clears any listener left from an earlier model.
            this.playButton.setOnClickListener(secondListener);
            this.favoriteButton.setOnClickListener(firstListener);
        }
        if ((dirty & 200L) != 0) {
            this.playButton.setVisibility(playButtonVisibility);
        }
        if ((dirty & 193L) != 0) {
            // The pageTitle value is shown in descriptionText, not titleText.
            TextViewBindingAdapter.setText(this.descriptionText, title);
        }
        if ((dirty & 224L) != 0) {
            this.favoriteButton.setVisibility(favoriteVisibility);
        }
    }

    // ===================== 生命周期与状态检查 =====================

    /**
     * 检查是否有未完成的绑定。
     *
     * @return true 表示有未完成的绑定
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings pass, and again after
            // any change until the next pass runs.
            return dirtyFlags != 0;
        }
    }

    /**
     * 使全部绑定失效并重新请求绑定。
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns exactly 128 instead of OR-ing it in. Because 128 is in every mask, the next
            // pass rebinds every view whatever bits were pending.
            dirtyFlags = 128L;
        }
        requestRebind();
    }

    // ===================== 内部点击监听器 =====================

    /**
     * playButton 点击监听器。
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private PushMsgViewModel viewModel;

        public SecondaryClickListener withViewModel(PushMsgViewModel viewModel) {
            this.viewModel = viewModel;
            // A null model yields null, so the result can go straight to setOnClickListener and
            // leave the button with no listener.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            // The click is first reported to EventCollector and then passed to onRchBtnClick2 on
            // the model last given to withViewModel.
            EventCollector.getInstance().onViewClicked(v);
            this.viewModel.onRchBtnClick2(v);
        }
    }

    /**
     * favoriteButton 点击监听器。
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        private PushMsgViewModel viewModel;

        public PrimaryClickListener withViewModel(PushMsgViewModel viewModel) {
            this.viewModel = viewModel;
            // Same contract as SecondaryClickListener.withViewModel: a null model gives a null
            // listener.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            // After EventCollector records the click, it goes to onReadAllMsgBtnClick2 on the
            // model last given to withViewModel.
            this.viewModel.onReadAllMsgBtnClick2(v);
        }
    }
}
