/*
 * Shows a VIP panel as a grid cell, driven by a PanelCard: an info card in firstView plus either
 * one wide button or two narrower buttons side by side. onUpdateUI passes the model to a
 * CyneZoCardViewModel created on first use. It maps the first one or two entries of model.buttons
 * to button presenters through PanelDataMapper. Each button root sends its clicks and focus
 * changes back here, and resolveAction and getDtReportInfo then pick the presenter whose view
 * holds focus.
 */
package app.cynezo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableInt;

import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelCard;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelButtonPresenter;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import app.databinding.ObservableHiveBinding;

import com.lanvenex.video.util.CollectionUtils;

import java.util.Set;

public class CyneZoButtonsViewModel extends GenericGridViewModel<PanelCard> {

    /**
     * Button total bound into the layout through setCount; it starts at 1 and is reset from
     * model.buttons on every update.
     */
    private final ObservableInt buttonCount = new ObservableInt(1);
    ObservableHiveBinding binding;
    /**
     * Created on the first update and reused for later models, so its view is set up in firstView
     * only once.
     */
    private CyneZoCardViewModel panelCardPresenter;
    /**
     * Used only for a single-button panel, in secondView; the other two presenters serve panels
     * with two or more buttons, in thirdView and fourthView.
     */
    private final VipPanelButtonPresenter firstButtonPresenter = new VipPanelButtonPresenter();
    private final VipPanelButtonPresenter secondButtonPresenter = new VipPanelButtonPresenter();
    private final VipPanelButtonPresenter thirdButtonPresenter = new VipPanelButtonPresenter();

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        // Must run before onUpdateUI, which reads binding.firstView through binding.fourthView;
        // the inflated root is not attached to the parent here but handed over through
        // setRootView.
        binding = ObservableHiveBinding.inflate(LayoutInflater.from(viewGroup.getContext()),
                viewGroup, false);
        binding.setCount(buttonCount);
        setRootView(binding.getRoot());
    }


    @Override
    protected boolean onUpdateUI(PanelCard model) {
        super.onUpdateUI(model);
        if (panelCardPresenter == null) {
            panelCardPresenter = new CyneZoCardViewModel();
            panelCardPresenter.initView(binding.firstView);
            addChild(panelCardPresenter);
        }
        panelCardPresenter.updateViewData(model);
        // The count is pushed to the binding before the branch below, so a model without a button
        // list still updates it.
        int buttonCount = CollectionUtils.getSize(model.buttons);
        this.buttonCount.set(buttonCount);
        if (model.buttons != null) {
            // Exactly one button gets the 668x100 style; with two or more, the first two get the
            // 354x100 and 308x100 styles and later entries are ignored. Example: three buttons set
            // the count to 3 but fill only thirdView and fourthView.
            if (buttonCount == 1) {
                addChild(firstButtonPresenter);
                firstButtonPresenter.initView(binding.secondView);
                // With this view model as the listener, resolveAction below decides from focus
                // which button was clicked.
                firstButtonPresenter.getRootView().setOnClickListener(this);
                firstButtonPresenter.getRootView().setOnFocusChangeListener(this);
                firstButtonPresenter.updateViewData(PanelDataMapper.toButtonModel(model.buttons.get(0), TextIconType.TIT_TITLE_INFO_668X100_VIP));
            } else if (buttonCount >= 2) {
                addChild(secondButtonPresenter);
                secondButtonPresenter.initView(binding.thirdView);
                secondButtonPresenter.getRootView().setOnClickListener(this);
                secondButtonPresenter.getRootView().setOnFocusChangeListener(this);
                secondButtonPresenter.updateViewData(PanelDataMapper.toButtonModel(model.buttons.get(0), TextIconType.TIT_TITLE_INFO_354X100_VIP));
                addChild(thirdButtonPresenter);
                thirdButtonPresenter.initView(binding.fourthView);
                thirdButtonPresenter.getRootView().setOnClickListener(this);
                thirdButtonPresenter.getRootView().setOnFocusChangeListener(this);
                thirdButtonPresenter.updateViewData(PanelDataMapper.toButtonModel(model.buttons.get(1), TextIconType.TIT_TITLE_INFO_308X100_VIP));
            }
        }
        return true;
    }

    @Override
    public Action resolveAction() {
        // Checks the three button slots in the order they are laid out; if none has focus the base
        // action is used.
        if (binding.secondView.hasFocus()) {
            return firstButtonPresenter.resolveAction();
        } else if (binding.thirdView.hasFocus()) {
            return secondButtonPresenter.resolveAction();
        } else if (binding.fourthView.hasFocus()) {
            return thirdButtonPresenter.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Report info follows the same focus order as resolveAction, so an action and its report
        // refer to the same button.
        if (binding.secondView.hasFocus()) {
            return firstButtonPresenter.getDtReportInfo();
        } else if (binding.thirdView.hasFocus()) {
            return secondButtonPresenter.getDtReportInfo();
        } else if (binding.fourthView.hasFocus()) {
            return thirdButtonPresenter.getDtReportInfo();
        }
        return super.getDtReportInfo();
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> set) {
        super.collectLifecycleEvents(set);
        // ON_SHOW and ON_HIDE are requested on top of the base events, paired with
        // shouldObserveLifecycle returning true below.
        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);
    }

    /**
     * The grid item itself takes no focus, leaving it to the button views whose focus state drives
     * resolveAction.
     */
    public boolean isFocusable() {
        return false;
    }

    @Override
    protected boolean shouldObserveLifecycle() {
        return true;
    }
}
