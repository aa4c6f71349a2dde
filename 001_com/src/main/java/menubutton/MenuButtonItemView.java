/*
 * Renders one menu row for a MenuButtonItemVM: createView inflates a NinePatchButtonBinding and
 * hooks click and focus listeners onto its frameLayout, onBindViewModel observes the view model's
 * button entry, and each non-null entry is pushed through bindButtonEntry to set padding, texts,
 * icons, nine-patch background, new-tag image, report parameters and the secondary action button.
 * The last bound entry is kept so focus changes can restyle the text without a rebind, and so an
 * exposure is reported only when the entry changes. Clicks go to the event collector and then to
 * the bound view model; unbinding drops the observers and the view model reference.
 */
package menubutton;

import android.text.TextUtils;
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
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.itemview.MenuButtonItemVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.TextStyleUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

import app.databinding.NinePatchButtonBinding;

import java.util.Map;

public class MenuButtonItemView extends VMTXBaseView<MenuButtonItemVM> {
    /**
     * Holds the observation made in onBindViewModel; onUnbindViewModel removes it so a view reused
     * for another item stops reacting to the old view model.
     */
    private final ObservableHelper observableHelper = new ObservableHelper();
    private MenuButtonItemVM itemVM;
    /**
     * Last entry bound; each new entry is compared with it to decide on an exposure report, and
     * updateTextColor reads it on focus changes.
     */
    private ButtonEntry buttonEntry;
    NinePatchButtonBinding binding;

    private void bindButtonEntry(NinePatchButtonBinding mViewBinding, ButtonEntry buttonEntry) {
        TVCommonLog.i("ButtonItemView", "bindButtonEntry: buttonEntry = " + buttonEntry);
        if (buttonEntry == null) {
            mViewBinding.getRoot().setVisibility(View.GONE);
        } else {
            // Object.equals(null) is false, so the first entry always reports; after that a new
            // report happens only when the entry is not equal to the previous one, not on every
            // rebind of the same content.
            if (!buttonEntry.equals(this.buttonEntry)) {
                this.reportExposure(mViewBinding, buttonEntry.extraData);
            }

            this.buttonEntry = buttonEntry;
            if (buttonEntry.indented) {
                // Indented rows start 60 design px from the left and others 16, converted to real
                // pixels by AutoDesignUtils.
                mViewBinding.getRoot().setPadding(AutoDesignUtils.designpx2px(60.0F), 0, 0, 0);
            } else {
                mViewBinding.getRoot().setPadding(AutoDesignUtils.designpx2px(16.0F), 0, 0, 0);
            }

            if (buttonEntry.showLabel) {
                mViewBinding.titleText.setVisibility(View.VISIBLE);
                mViewBinding.titleText.setText(buttonEntry.group);
            } else {
                mViewBinding.titleText.setVisibility(View.GONE);
                // Clearing the text matters: updateHintVisibility only toggles titleText when it
                // has text, so a hidden label stays hidden on later focus changes.
                mViewBinding.titleText.setText(null);
            }

            // Uses the root's current focus, so a rebind while the row is focused keeps the
            // focused style.
            TextStyleUtils.applyTextStyle(mViewBinding, buttonEntry.selected, buttonEntry.locked, mViewBinding.getRoot().hasFocus());
            if (buttonEntry.selected) {
                // Cancelling any pending Glide request on rightIcon first keeps an earlier
                // asynchronous load from replacing the resource set below.
                GlideServiceHelper.getGlideService().cancel(mViewBinding.rightIcon);
                // A value of -1 means there is no icon for this state, so the icon is hidden
                // rather than set.
                if (buttonEntry.selectedIconRes == -1L) {
                    mViewBinding.rightIcon.setVisibility(View.GONE);
                } else {
                    mViewBinding.rightIcon.setVisibility(View.VISIBLE);
                    mViewBinding.rightIcon.setImageResource(buttonEntry.selectedIconRes);
                }
            } else if ( TextUtils.equals(buttonEntry.label, ApplicationConfig.getApplication().getString(R.string.ya))) {
                mViewBinding.rightIcon.setVisibility(View.GONE);
                mViewBinding.rightIcon.setImageDrawable( null);
                mViewBinding.leftIcon.setVisibility(View.GONE);
                mViewBinding.leftIcon.setImageDrawable(null);
            } else {
                GlideServiceHelper.getGlideService().cancel(mViewBinding.rightIcon);
                if (buttonEntry.unselectedIconRes == -1L) {
                    mViewBinding.rightIcon.setVisibility(View.GONE);
                } else {
                    mViewBinding.rightIcon.setVisibility(View.VISIBLE);
                    mViewBinding.rightIcon.setImageResource(buttonEntry.unselectedIconRes);
                }
            }

            // Without a background resource the row falls back to R.drawable.C1.
            if (buttonEntry.ninePatchRes == -1L) {
                mViewBinding.frameLayout.setNinePatch( R.drawable.C1);
            } else {
                mViewBinding.frameLayout.setNinePatch(buttonEntry.ninePatchRes);
            }

            if (buttonEntry.getNewTagHolder() != null && buttonEntry.getNewTagHolder().isVisible()) {
                mViewBinding.imageView.setDefaultImageResId(buttonEntry.getNewTagHolder().getIconResId());
                mViewBinding.imageView.setVisibility(View.VISIBLE);
            } else {
                mViewBinding.imageView.setVisibility(View.GONE);
            }

            mViewBinding.subtitleText.setText(buttonEntry.label);
            // Report parameters go on the child with id R.id.fe if it exists: the entry's
            // extraData when it has entries, otherwise only tab_name set to the label. Status is 1
            // for selected and 0 otherwise.
            View reportRoot = mViewBinding.getRoot().findViewById( R.id.fe);
            if (reportRoot != null) {
                if (buttonEntry.extraData != null && !buttonEntry.extraData.isEmpty()) {
                    DatongReportHelper.setReportParams(reportRoot, buttonEntry.extraData);
                } else {
                    DatongReportHelper.setElementParam(reportRoot, "tab_name", buttonEntry.label);
                }

                DatongReportHelper.setElementParam(reportRoot, "status", buttonEntry.selected ? "1" : "0");
            }

            if (TextUtils.isEmpty(buttonEntry.subtitle)) {
                // Hiding a focused view would drop focus, so focus is moved to frameLayout first.
                if (mViewBinding.actionButton.isFocused()) {
                    mViewBinding.frameLayout.requestFocus();
                }

                mViewBinding.actionButton.setVisibility(View.GONE);
                // Empty text also makes updateHintVisibility a no-op, so the button stays GONE on
                // later focus changes.
                mViewBinding.actionButton.setText("");
                mViewBinding.actionButton.setOnClickListener(null);
            } else {
                mViewBinding.actionButton.setText(buttonEntry.subtitle);
                // Visibility is left to updateHintVisibility, which shows the button only while
                // the row or the button itself has focus.
                this.updateHintVisibility(mViewBinding);
                mViewBinding.actionButton.setOnClickListener(buttonEntry.clickListener);
            }

        }
    }

    private void handleButtonEntryChanged(ButtonEntry buttonEntry) {
        TVCommonLog.i("ButtonItemView", "handleButtonEntryChanged: buttonEntry = " + buttonEntry);
        // Null entries are ignored here, so the observer never reaches the GONE branch of
        // bindButtonEntry and the row keeps its previous content.
        if (buttonEntry != null) {
            this.bindButtonEntry(binding, buttonEntry);
        }

    }

    private void onButtonClicked(View view) {
        // The collector is notified before dispatch; after unbind itemVM is null, so the click
        // reaches only the collector.
        EventCollector.getInstance().onViewClicked(view);
        if (this.itemVM != null) {
            this.itemVM.dispatchItemClick(view);
        }

    }

    /**
     * Only frameLayout reports focus changes here; rightIcon's selected state follows focus so
     * that selector drawables can switch.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        this.updateTextColor(hasFocus);
        binding.rightIcon.setSelected(hasFocus);
        this.updateHintVisibility(binding);
    }

    private void updateHintVisibility(NinePatchButtonBinding mViewBinding) {
        if (!TextUtils.isEmpty(mViewBinding.actionButton.getText())) {
            // Example: with both subtitle text and group text set, focusing the row makes the
            // action button VISIBLE (0) and hides titleText; losing focus gives GONE (8) and shows
            // titleText again, so the two never appear together.
            boolean visible = mViewBinding.frameLayout.isFocused() || mViewBinding.actionButton.isFocused();
            int visibility;
            if (visible) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            mViewBinding.actionButton.setVisibility(visibility);
            if (!TextUtils.isEmpty(mViewBinding.titleText.getText())) {
                if (visibility == 0) {
                    mViewBinding.titleText.setVisibility(View.GONE);
                } else {
                    mViewBinding.titleText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void reportExposure(NinePatchButtonBinding mViewBinding, Map<String, String> extraData) {
        String eid = "tab";
        // The element id defaults to tab unless extraData supplies an eid entry.
        if (extraData != null && extraData.containsKey("eid")) {
            eid = extraData.get("eid");
        }

        DatongReportHelper.reportElementImpression(mViewBinding.frameLayout, eid, extraData);
    }

    private void updateTextColor(boolean hasFocus) {
        // A focus change before the first entry is bound lands in the error branch and leaves the
        // text style unchanged.
        if (this.binding != null && this.buttonEntry != null) {
            TextStyleUtils.applyTextStyle(this.binding, this.buttonEntry.selected, this.buttonEntry.locked, hasFocus);
        } else {
            TVCommonLog.e("ButtonItemView", "updateTextColor: mViewBinding=" + this.binding + ", mButtonEntry=" + this.buttonEntry);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        binding = NinePatchButtonBinding.inflate(inflater);
        // Wrap-content params size the root to its content.
        this.binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.binding.frameLayout.setOnClickListener((view) -> {
            this.onButtonClicked(view);
        });
        this.binding.frameLayout.setOnFocusChangeListener((view, b) -> {
            this.onFocusChanged(view, b);
        });
        return this.binding.getRoot();
    }

    @Override
    protected void onUnbindViewModel() {
        // Removing the observers and clearing itemVM means later field updates no longer rebind
        // this view and clicks are no longer dispatched to the old view model.
        this.observableHelper.removeAll();
        this.itemVM = null;
    }

    @Override
    protected void onBindViewModel(MenuButtonItemVM itemVM) {
        // Every value the observed field delivers goes through handleButtonEntryChanged.
        this.observableHelper.observeField(itemVM.getButtonEntry(), (buttonEntry) -> {
            this.handleButtonEntryChanged(buttonEntry);
        });
        this.itemVM = itemVM;
    }
}
