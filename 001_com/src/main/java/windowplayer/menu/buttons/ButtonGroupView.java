/*
 * Shows a menu's button group as a vertical strip of nine-patch button rows driven by a
 * MenuButtonGroupVM. Binding the view model observes its button-entry list; every change reuses
 * existing child rows whose tag holds their binding, inflates missing rows, binds each entry's
 * padding, texts, icons, background, badge and report params, and then removes surplus rows. Focus
 * listeners restyle the text and swap the title for the action button while the row or its action
 * has focus. Clicks go to the event collector and then to the current view model, which unbinding
 * clears.
 */
package windowplayer.menu.buttons;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.groupview.MenuButtonGroupVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.TextStyleUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

import app.databinding.NinePatchButtonBinding;

import java.util.List;
import java.util.Map;

/**
 * 一组按钮
 */

public class ButtonGroupView extends VMTXBaseView<MenuButtonGroupVM> {
    VMTXLinearLayout container;
    private MenuButtonGroupVM viewModel;
    
    /**
     * Owns the field observation so that onUnbindViewModel can remove it in one call.
     */
    private final ObservableHelper observableHelper = new ObservableHelper();
    
    /**
     * Re-run on every bind so the focus lambda captures the current entry rather than the one from
     * an earlier list.
     */
    private void bindClickListeners(NinePatchButtonBinding listItemViewBinder, ButtonEntry buttonEntry) {
        listItemViewBinder.frameLayout.setOnClickListener(this::onButtonClicked);
        listItemViewBinder.frameLayout.setOnFocusChangeListener((view, hasFocus) -> onButtonFocusChanged(listItemViewBinder, buttonEntry, view, hasFocus));
    }
    
    /**
     * A null entry only hides the row, leaving its old contents for reuse.
     */
    private void bindButtonEntry(NinePatchButtonBinding itemViewBinder, ButtonEntry buttonEntry) {
        TVCommonLog.i("ButtonGroupView", "bindButtonEntry: buttonEntry = " + buttonEntry);
        if (buttonEntry == null) {
            itemViewBinder.getRoot().setVisibility(View.GONE);
            return;
        }
        itemViewBinder.getRoot().setVisibility(View.VISIBLE);
        bindReport(itemViewBinder, buttonEntry.extraData);
        // Left padding is chosen by the first matching flag: visible gives 90 design px, otherwise
        // indented gives 60, otherwise 16.
        if (buttonEntry.visible) {
            itemViewBinder.getRoot().setPadding(AutoDesignUtils.designpx2px(90f), 0, 0, 0);
        }else if (buttonEntry.indented) {
            itemViewBinder.getRoot().setPadding(AutoDesignUtils.designpx2px(60f), 0, 0, 0);
        } else {
            itemViewBinder.getRoot().setPadding(AutoDesignUtils.designpx2px(16f), 0, 0, 0);
        }
        if (buttonEntry.showLabel) {
            itemViewBinder.titleText.setVisibility(View.VISIBLE);
            itemViewBinder.titleText.setText(buttonEntry.group);
        } else {
            itemViewBinder.titleText.setVisibility(View.GONE);
            itemViewBinder.titleText.setText(null);
        }
        // Uses the row's current focus so a rebind while focused keeps the focused style.
        TextStyleUtils.applyTextStyle(itemViewBinder, buttonEntry.selected, buttonEntry.locked, itemViewBinder.getRoot().hasFocus());
        // Selected rows use selectedIconRes and unselected rows use unselectedIconRes; -1 in
        // either hides the right icon. The glide service's request for the icon view is cancelled
        // before a local resource is set.
        if (buttonEntry.selected) {
            GlideServiceHelper.getGlideService().cancel(itemViewBinder.rightIcon);
            if (buttonEntry.selectedIconRes == -1L) {
                itemViewBinder.rightIcon.setVisibility(View.GONE);
            }else {
                itemViewBinder.rightIcon.setVisibility(View.VISIBLE);
                itemViewBinder.rightIcon.setImageResource(buttonEntry.selectedIconRes);
            }
        } else {
            // An unselected entry whose label equals the iconlessButtonLabel string gets no icons
            // at all: both icons are hidden and their drawables cleared.
            if (TextUtils.equals(buttonEntry.label, ApplicationConfig.getApplication().getString(R.string.iconlessButtonLabel))) {
                itemViewBinder.rightIcon.setVisibility(View.GONE);
                itemViewBinder.rightIcon.setImageDrawable(null);
                itemViewBinder.leftIcon.setVisibility(View.GONE);
                itemViewBinder.leftIcon.setImageDrawable(null);
            } else {
                GlideServiceHelper.getGlideService().cancel(itemViewBinder.rightIcon);
                if (buttonEntry.unselectedIconRes == -1L) {
                    itemViewBinder.rightIcon.setVisibility(View.GONE);
                } else {
                    itemViewBinder.rightIcon.setVisibility(View.VISIBLE);
                    itemViewBinder.rightIcon.setImageResource(buttonEntry.unselectedIconRes);
                }
            }
        }
        // -1 means no custom background, so the default menuButtonBackground nine-patch is used.
        if (buttonEntry.ninePatchRes == -1L) {
            itemViewBinder.frameLayout.setNinePatch(R.drawable.menuButtonBackground);
        } else {
            itemViewBinder.frameLayout.setNinePatch(buttonEntry.ninePatchRes);
        }
        if (buttonEntry.getNewTagHolder() != null && buttonEntry.getNewTagHolder().isVisible()) {
            itemViewBinder.imageView.setDefaultImageResId(buttonEntry.getNewTagHolder().getIconResId());
            itemViewBinder.imageView.setVisibility(View.VISIBLE);
        } else {
            itemViewBinder.imageView.setVisibility(View.GONE);
        }
        itemViewBinder.subtitleText.setText(buttonEntry.label);
        View reportView = itemViewBinder.getRoot().findViewById(R.id.reportTarget);
        if (reportView != null) {
            // Non-empty extraData supplies all report params; otherwise only tab_name, taken from
            // the label, is set. status is always set, "1" when selected and "0" otherwise.
            if (buttonEntry.extraData != null && !buttonEntry.extraData.isEmpty()) {
                DatongReportHelper.setElementParams(reportView, buttonEntry.extraData);
            } else {
                DatongReportHelper.setElementParam(reportView, "tab_name", buttonEntry.label);
            }
            DatongReportHelper.setElementParam(reportView, "status", buttonEntry.selected ? "1" : "0");
        }
        // With no subtitle the action button is hidden. If it holds focus, focus moves to the row
        // first so it is not left on a view that is about to disappear.
        if (TextUtils.isEmpty(buttonEntry.subtitle)) {
            if (itemViewBinder.actionButton.isFocused()) {
                itemViewBinder.frameLayout.requestFocus();
            }
            itemViewBinder.actionButton.setVisibility(View.GONE);
            itemViewBinder.actionButton.setText("");
            itemViewBinder.actionButton.setOnClickListener(null);
        } else {
            itemViewBinder.actionButton.setText(buttonEntry.subtitle);
            // Visibility is left to updateFocusHint, which shows the action only while the row or
            // the action is focused.
            updateFocusHint(itemViewBinder);
            itemViewBinder.actionButton.setOnClickListener(buttonEntry.clickListener);
        }
    }
    
    /**
     * A child's tag holds its binding; a child at this index without one is removed and a fresh
     * row is inflated into the same slot. The frame's index tag is set only when a row is
     * inflated.
     */
    private NinePatchButtonBinding obtainItemView(int index, ButtonEntry buttonEntry) {
        NinePatchButtonBinding itemViewBinder = null;
        if (container.getChildCount() > index) {
            Object tag = container.getChildAt(index).getTag();
            if (tag instanceof NinePatchButtonBinding) {
                itemViewBinder = (NinePatchButtonBinding) tag;
            }else {
                container.removeViewAt(index);
            }
        }

        if (itemViewBinder == null) {
            itemViewBinder = NinePatchButtonBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
            itemViewBinder.getRoot().setTag(itemViewBinder);
            itemViewBinder.frameLayout.setTag(index);
            container.addView(itemViewBinder.getRoot(), index);
        }
        bindClickListeners(itemViewBinder, buttonEntry);
        return itemViewBinder;
    }

    private void handleButtonEntryListChanged(List<ButtonEntry> buttonEntries) {
        TVCommonLog.i("ButtonGroupView", "handleButtonEntryListChanged: buttonEntryList = " + buttonEntries);
        // An empty or null list returns early and leaves the current rows as they are.
        if (buttonEntries == null || buttonEntries.isEmpty() || container == null) {
            return;
        }
        int buttonEntrySize = buttonEntries.size();
        for (int i = 0; i < buttonEntrySize; i++) {
            ButtonEntry buttonEntry = buttonEntries.get(i);
            NinePatchButtonBinding itemViewBinder = obtainItemView(i, buttonEntry);
            bindButtonEntry(itemViewBinder, buttonEntry);
        }
        // Removes surplus rows from the end of the list: 5 children and 3 entries give count 2, so
        // the child at index 3 is removed twice.
        if (container.getChildCount() > buttonEntrySize) {
            for (int i = 0, count = container.getChildCount() - buttonEntrySize; i < count; i++) {
                container.removeViewAt(buttonEntrySize);
            }
        }
    }
    
    private void onButtonClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // A view model that has been unbound is null, so clicks after unbinding only reach the
        // event collector.
        if (viewModel != null) {
            viewModel.dispatchItemClick(v);
        }
    }
    
    private void onButtonFocusChanged(NinePatchButtonBinding itemViewBinder, ButtonEntry buttonEntry, View v, boolean hasFocus) {
        updateButtonState(itemViewBinder, buttonEntry, hasFocus);
        updateFocusHint(itemViewBinder);

        // The right icon's selected state mirrors focus, so its drawable can change with focus.
        itemViewBinder.rightIcon.setSelected(hasFocus);
    }
    
    private void updateFocusHint(NinePatchButtonBinding itemViewBinder) {
        // An empty action text means no subtitle was bound, so visibility is left as
        // bindButtonEntry set it.
        if (TextUtils.isEmpty(itemViewBinder.actionButton.getText())) {
            return;
        }
        boolean showSubtitle = itemViewBinder.frameLayout.isFocused() || itemViewBinder.actionButton.isFocused();
        int visibility = showSubtitle ? View.VISIBLE : View.GONE;
        itemViewBinder.actionButton.setVisibility(visibility);
        // The title and the action swap only when the title has text: with the row focused and
        // title "HD", the action is shown and the title hidden; when focus leaves, the title
        // returns.
        if (!TextUtils.isEmpty(itemViewBinder.titleText.getText())) {
            if (visibility == View.VISIBLE) {
                itemViewBinder.titleText.setVisibility(View.GONE);
            } else {
                itemViewBinder.titleText.setVisibility(View.VISIBLE);
            }
        }


    }
    
    private void bindReport(NinePatchButtonBinding itemViewBinder, Map<String, String> extraData) {
        // The default element id "tab" is used unless extraData provides "eid".
        String eid = "tab";
        if (extraData != null && extraData.containsKey("eid")) {
            eid = extraData.get("eid");
        }
        DatongReportHelper.setElementIdAndParams(itemViewBinder.frameLayout, eid, extraData);
    }
    
    private void updateButtonState(NinePatchButtonBinding itemViewBinder, ButtonEntry buttonEntry, boolean hasFocus) {
        TextStyleUtils.applyTextStyle(itemViewBinder, buttonEntry.selected, buttonEntry.locked, hasFocus);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        container = new VMTXLinearLayout(inflater.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setHorizontalGravity(Gravity.NO_GRAVITY);
        container.setGravity(Gravity.BOTTOM);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setFocusAddStrategy(1);
        container.setFocusSearchStrategy(1);
        // Descendants take focus first, so the container itself gets focus only when no button row
        // can.
        container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return container;
    }

    @Override
    protected void onUnbindViewModel() {
        this.observableHelper.removeAll();
        this.viewModel = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the group resets the container's focus position to 0.
        if (visibility != View.VISIBLE && container != null) {
            container.setFocusPosition(0);
        }
    }

    @Override
    protected void onBindViewModel(MenuButtonGroupVM viewModel) {
        // Observes before storing the view model; handleButtonEntryListChanged itself reads only
        // the list it is given.
        this.observableHelper.observeField(viewModel.getButtonEntries(), this::handleButtonEntryListChanged);
        this.viewModel = viewModel;
    }

}
