/*
 * Builds a status bar item whose content is a row of child view models placed in the three frames
 * of RichItemLayoutBinding. Each data update stores the Item and asks getLayoutType for a type.
 * switchLayout2 then rebuilds the frames for that type, reusing a child that already has the right
 * class and replacing it otherwise; subclasses supply the StatusBarItem each child shows. Focus of
 * the whole row is tracked apart from the slots: slots get state flag 2, and the root shows a
 * focus background and a scale animation, with a 50 ms recheck before losing focus takes effect.
 */
package app.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import app.databinding.RichItemLayoutBinding;
import app.detail2.DetailPageUtils;
import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.ChildGroupViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.RichInfo;
import com.tencent.qqlivetv.statusbar.data.StatusBarItem;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Status bar item that lays out up to three child slots.
 */
public abstract class SlotLayoutViewModel extends ChildGroupViewModel<Item> {
    /**
     * Last focus state applied by setRootFocus; only a change from this value triggers its
     * updates.
     */
    private boolean rootHasFocus;

    private final Runnable focusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the real focus of the root after the delay, not the value passed when the
            // check was scheduled.
            setRootFocus(binding.getRoot().hasFocus());
        }
    };

    /**
     * Starts at 0, so a first switch to type 0 doesn't park focus; also written into the
     * poster_num report value.
     */
    protected int layoutType = 0;
    protected Item currentItem;
    public RichItemLayoutBinding binding;
    protected BaseLoginJumpFragment primarySlot;
    protected BaseLoginJumpFragment secondarySlot;
    protected BaseLoginJumpFragment tertiarySlot;

    public SlotLayoutViewModel() {
        rootHasFocus = false;
    }

    protected boolean handlesChildFocus() {
        return true;
    }

    protected abstract String getLogTag();

    @Override
    public void createView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent is not changed here.
        binding = RichItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        onViewCreated(binding.getRoot());
        binding.multiItemLayout.setChildDrawingOrderEnabled(true);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // On state 1 the root focus is re-checked, as after a focus change.
        if (state == 1) {
            scheduleFocusCheck(getRootView().hasFocus());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Slots get the new flag at once; the root's own focus look goes through the delayed
        // check.
        notifySlotsFocus(hasFocus);
        scheduleFocusCheck(hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Built-in focus scaling is off; setRootFocus animates the root's scale itself.
        setFocusScaleEnabled(false);
    }

    protected Map<String, String> getExtraReportData() {
        return null;
    }

    protected void prepareInfo(StatusBarItem itemInfo) {
        if (itemInfo == null) {
            return;
        }
        itemInfo.applyItemInfo();
    }

    protected String getFocusedLogoPic() {
        // Both logo getters return the empty string when there is no item or no rich info.
        return currentItem != null && currentItem.mRichInfo != null ? currentItem.mRichInfo.getFocusedIcon() : "";
    }

    protected String getLogoPic() {
        return currentItem != null && currentItem.mRichInfo != null ? currentItem.mRichInfo.getIcon() : "";
    }

    protected StatusBarItem buildInfo(Map<String, String> extraReportData) {
        // Without an item or rich info, the empty item is returned and no report data is built.
        if (currentItem == null || currentItem.mRichInfo == null) {
            return StatusBarItem.EMPTY;
        }
        LogoTextViewInfo viewInfo = new LogoTextViewInfo();
        viewInfo.logoPic = getLogoPic();
        viewInfo.focusLogoPic = getFocusedLogoPic();
        viewInfo.mainText = currentItem.mRichInfo.getText();
        viewInfo.focusMainText = currentItem.mRichInfo.getFocusedText();

        ItemInfo item = new ItemInfo();
        item.action = currentItem.mRichInfo.mAction;
        // Falls back to the item's own action when isNonZeroAction rejects the rich info's action.
        if (!DetailPageUtils.isNonZeroAction(item.action)) {
            item.action = currentItem.mAction;
        }

        StatusBarItemUtils.setTextBold(item, true);

        item.dtReportInfo = new DTReportInfo();
        item.dtReportInfo.reportData = new HashMap<>();
        // Report data is layered in this order: the extras, then the rich info's report, then the
        // item's, then poster_num. With layoutType 2, poster_num becomes "2".
        if (extraReportData != null && !extraReportData.isEmpty()) {
            DatongReportHelper.putReportData(extraReportData, item.dtReportInfo);
        }
        DatongReportHelper.mergeItemReportWithFlag(currentItem.mRichInfo.mDTReportInfo, item, false);
        DatongReportHelper.mergeItemReportWithFlag(currentItem.mDTReportInfo, item, false);
        DatongReportHelper.setReportValue(item.dtReportInfo, "poster_num", String.valueOf(layoutType));

        return StatusBarItem.create(viewInfo, item);
    }

    protected StatusBarItem createDefaultInfo() {
        return buildInfo(getExtraReportData());
    }

    protected abstract StatusBarItem createMainInfo();

    protected abstract StatusBarItem createSubInfo();

    protected boolean shouldShowTertiary() {
        return false;
    }

    protected boolean shouldSwitchLayout(Item currentItem) {
        return true;
    }

    protected void applyItemLayout() {
        int layout = getLayoutType(currentItem);
        switchLayout2(layout);
    }

    protected abstract int getLayoutType(Item currentItem);

    /**
     * change layout
     *
     * @param type
     *      0: entrance
     *      1: logo 128 + logo 64
     *      2: logo 64 + logo 64 + logo 64
     */
    protected final void switchLayout2(int type) {
        TVCommonLog.i(getLogTag(), "switchLayout() old= "
                + layoutType + ", new= " + type);
        boolean shouldForceFocus = false;
        // Focus is parked only when the type changes, since only then can a slot's class, and so
        // its view, be replaced.
        if (layoutType != type) {
            shouldForceFocus = requestEntryFocus();
        }

        // Stored before the slots are built so buildInfo's poster_num sees the new type.
        layoutType = type;

        updateSlotBackground(type);

        updateSlotVisibility(type);

        if (binding != null) {
            binding.multiItemLayout.setEntryViewCount(type);
        }

        // A type outside 0 to 2 gets the non-entrance backgrounds and the type-0 visibility, but
        // no slot setup.
        switch (type) {
            case 0: {
                setupLayoutType0();
                break;
            }
            case 1: {
                setupLayoutType1();
                break;
            }
            case 2: {
                setupLayoutType2();
                break;
            }
        }
        releaseEntryFocus(shouldForceFocus);
        // Run after the rebuild so newly created slots also get the root's focus flag.
        notifySlotsFocus(getRootView().hasFocus());
        scheduleFocusCheck(getRootView().hasFocus());
    }

    protected abstract StatusBarItem createType2Info();

    protected abstract StatusBarItem createType2SubInfo();

    protected abstract StatusBarItem createType2TertiaryInfo();

    public void setRootFocus(boolean hasFocus) {
        if (rootHasFocus != hasFocus) {
            TVCommonLog.i(getLogTag(), "setRootHasFocus() called with: " + "rootHasFocus = [" + hasFocus + "]");
            rootHasFocus = hasFocus;
            notifySlotsFocus(hasFocus);
            // INVISIBLE rather than GONE, so hiding the focus background doesn't change layout.
            binding.focusBgView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            // Scale-up runs 550 ms and scale-down 300 ms.
            VisibilityAnimator.animateScale(
                    binding.getRoot(), hasFocus, getFocusScale(), hasFocus ? 550 : 300);
        }
    }

    @Override
    protected boolean onUpdateUI(Item data) {
        super.onUpdateUI(data);
        setFocusScaleEnabled(false);
        currentItem = data;
        // When shouldSwitchLayout returns false, the slots keep their content and only get the
        // focus flag.
        if (shouldSwitchLayout(data)) {
            applyItemLayout();
        } else {
            notifySlotsFocus(getRootView().hasFocus());
        }
        scheduleFocusCheck(getRootView().hasFocus());
        // Always reports the update as handled.
        return true;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        ThreadPoolUtils.removeRunnableOnMainThread(focusCheckRunnable);
        // Forces the unfocused look so a detached item doesn't keep its focus background or scale.
        setRootFocus(false);
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> set) {
        super.collectLifecycleEvents(set);
        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);
    }

    private void setupLayoutType0() {
        removeSlot(secondarySlot, binding.frameLayout2);
        secondarySlot = null;
        removeSlot(tertiarySlot, binding.frameLayout3);
        tertiarySlot = null;
        // Kept only if it is already an entrance model; any other class is removed and replaced.
        if (!(primarySlot instanceof StatusBarEntranceViewModel)) {
            removeSlot(primarySlot, binding.frameLayout1);
            primarySlot =  null;
        }
        if (primarySlot == null) {
            primarySlot = new StatusBarEntranceViewModel();
            primarySlot.createView(binding.frameLayout1);
            addSlotView(primarySlot, binding.frameLayout1);
        }
        StatusBarItem info = buildInfo(getExtraReportData());
        // The entrance slot takes buildInfo's item info and the raw Item as view data, unlike the
        // logo slots, which are bound through bindSlot.
        primarySlot.setItemInfo(info.getItemInfo());
        primarySlot.updateViewData(currentItem);
        // Listener and parent are set on every pass, for reused slots as well as new ones.
        primarySlot.setOnClickListener(getOnClickListener());
        primarySlot.setParentViewModel(this);
    }

    private void setupLayoutType1() {
        removeSlot(tertiarySlot, binding.frameLayout3);
        tertiarySlot = null;
        // Type 1 pairs the 128 logo slot in frame 1 with a 64 one in frame 2; frame 3's slot is
        // dropped.
        if (!(primarySlot instanceof StatusBarLogoTextH128ViewModel)) {
            removeSlot(primarySlot, binding.frameLayout1);
            primarySlot = null;
        }
        if (primarySlot == null) {
            primarySlot = new StatusBarLogoTextH128ViewModel();
            primarySlot.createView(binding.frameLayout1);
            addSlotView(primarySlot, binding.frameLayout1);
        }
        StatusBarItem info = createMainInfo();
        bindSlot(primarySlot, info);
        primarySlot.setOnClickListener(getOnClickListener());
        primarySlot.setParentViewModel(this);
        if (!(secondarySlot instanceof StatusBarLogoTextH64ViewModel)) {
            removeSlot(secondarySlot, binding.frameLayout2);
            secondarySlot = null;
        }
        if (secondarySlot == null) {
            secondarySlot = new StatusBarLogoTextH64ViewModel();
            secondarySlot.createView(binding.frameLayout2);
            addSlotView(secondarySlot, binding.frameLayout2);
        }
        info = createSubInfo();
        // Only the secondary info goes through prepareInfo in this layout.
        prepareInfo(info);
        bindSlot(secondarySlot, info);
        secondarySlot.setOnClickListener(getOnClickListener());
        secondarySlot.setParentViewModel(this);
    }

    private void setupLayoutType2() {
        // Type 2 uses the 64 variant in all three frames; a 128 slot left from type 1 is replaced
        // here.
        if (!(primarySlot instanceof StatusBarLogoTextH64ViewModel)) {
            removeSlot(primarySlot, binding.frameLayout1);
            primarySlot = null;
        }
        if (primarySlot == null) {
            primarySlot = new StatusBarLogoTextH64ViewModel();
            primarySlot.createView(binding.frameLayout1);
            addSlotView(primarySlot, binding.frameLayout1);
        }
        StatusBarItem info = createType2Info();
        bindSlot(primarySlot, info);
        primarySlot.setOnClickListener(getOnClickListener());
        primarySlot.setParentViewModel(this);
        if (!(secondarySlot instanceof StatusBarLogoTextH64ViewModel)) {
            removeSlot(secondarySlot, binding.frameLayout2);
            secondarySlot = null;
        }
        if (secondarySlot == null) {
            secondarySlot = new StatusBarLogoTextH64ViewModel();
            secondarySlot.createView(binding.frameLayout2);
            addSlotView(secondarySlot, binding.frameLayout2);
        }
        info = createType2SubInfo();
        bindSlot(secondarySlot, info);
        secondarySlot.setOnClickListener(getOnClickListener());
        secondarySlot.setParentViewModel(this);
        if (!(tertiarySlot instanceof StatusBarLogoTextH64ViewModel)) {
            removeSlot(tertiarySlot, binding.frameLayout3);
            tertiarySlot = null;
        }
        if (tertiarySlot == null) {
            tertiarySlot = new StatusBarLogoTextH64ViewModel();
            tertiarySlot.createView(binding.frameLayout3);
            addSlotView(tertiarySlot, binding.frameLayout3);
        }
        info = createType2TertiaryInfo();
        // Only the tertiary info goes through prepareInfo in type 2.
        prepareInfo(info);
        bindSlot(tertiarySlot, info);
        tertiarySlot.setOnClickListener(getOnClickListener());
        tertiarySlot.setParentViewModel(this);
        // The tertiary slot's selection follows shouldShowTertiary, which is false unless
        // overridden.
        if (tertiarySlot instanceof StatusBarLogoTextH64ViewModel) {
            ((StatusBarLogoTextH64ViewModel) tertiarySlot).setFocusSelected(shouldShowTertiary());
        }
    }

    private void updateSlotVisibility(int type) {
        switch (type) {
            case 1: {
                showView(binding.frameLayout1);
                showView(binding.frameLayout2);
                hideView(binding.frameLayout3);
                hideView(binding.extraView);
                break;
            }
            case 2: {
                showView(binding.frameLayout1);
                showView(binding.frameLayout2);
                showView(binding.frameLayout3);
                showView(binding.extraView);
                break;
            }
            // Also covers any type other than 1 or 2.
            default: { // 0
                showView(binding.frameLayout1);
                hideView(binding.frameLayout2);
                hideView(binding.frameLayout3);
                hideView(binding.extraView);
                break;
            }
        }
    }

    private void updateSlotBackground(int type) {
        // Type 0 uses the entrance background and no focus background; other types use the slot
        // group and slot focus drawables.
        boolean showEntrance = type == 0;
        ViewCompat.setBackground(binding.multiItemLayout, showEntrance ? DrawableGetter.getDrawable(ResourceIds.entranceBackground) : DrawableGetter.getDrawable(R.drawable.slotGroupBackground));
        ViewCompat.setBackground(binding.focusBgView, showEntrance ? null : DrawableGetter.getDrawable(R.drawable.slotFocusBackground));
    }

    private void addSlotView(TvViewModel<?> slot, TVCompatFrameLayout parent) {
        // Scale 1.0 keeps the child from scaling itself on focus, since the row scales as a whole.
        // createView must have run first, because the child's root view is added here.
        slot.setFocusScale(1.0F);
        addChild(slot);
        parent.addView(slot.getRootView());
    }

    /**
     * removeChild ignores a null slot, and the view is removed only for a non-null slot, so a
     * null slot is a no-op.
     */
    private void removeSlot(TvViewModel<?> slot, ViewGroup parent) {
        removeChild(slot);
        if (slot != null) {
            parent.removeView(slot.getRootView());
        }
    }

    private void bindSlot(BaseLoginJumpFragment viewModel, StatusBarItem itemInfo) {
        // itemInfo must be non-null, so the create*Info methods must not return null.
        viewModel.setAccountInfo(itemInfo.getAccountInfo());
        viewModel.setItemInfo(itemInfo.getItemInfo());
        viewModel.updateViewData(itemInfo.getLogoTextViewInfo());
    }

    private boolean requestEntryFocus() {
        // Parks focus only when it is inside the row; the return value tells releaseEntryFocus to
        // move it back.
        if (binding.multiItemLayout.hasFocus()) {
            // Park focus on the holder view while the slots are rebuilt
            binding.focusHolderView.setFocusable(true);
            binding.focusHolderView.setFocusableInTouchMode(true);
            binding.focusHolderView.requestFocus();
            return true;
        }
        return false;
    }

    private void releaseEntryFocus(boolean switchFocus) {
        if (switchFocus) {
            // Focus is moved on only if it is still inside the row; the holder becomes unfocusable
            // in every case.
            if (binding.multiItemLayout.hasFocus()) {
                binding.multiItemLayout.requestFocusDown();
            }
        }
        binding.focusHolderView.setFocusable(false);
        binding.focusHolderView.setFocusableInTouchMode(false);
    }

    private void notifySlotsFocus(boolean gainFocus) {
        if (primarySlot != null) {
            // Flag 2 carries the row's focus to each existing slot.
            primarySlot.setStateFlag(2, gainFocus);
        }
        if (secondarySlot != null) {
            secondarySlot.setStateFlag(2, gainFocus);
        }
        if (tertiarySlot != null) {
            tertiarySlot.setStateFlag(2, gainFocus);
        }
    }

    private void scheduleFocusCheck(boolean hasFocus) {
        TVCommonLog.isDebug();
        // Gaining focus applies at once; losing it waits for the 50 ms check. If focus leaves and
        // returns within 50 ms, the check reads true and the row never shows the unfocused look.
        if (hasFocus) {
            setRootFocus(true);
        }
        // Only one check is pending at a time; each call restarts the 50 ms delay.
        ThreadPoolUtils.removeRunnableOnMainThread(focusCheckRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(focusCheckRunnable, 50);
    }

    private static void hideView(View view) {
        if (view != null) {
            // Only a VISIBLE view is set to GONE; an INVISIBLE one is left as it is.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private static void showView(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
