/*
 * Builds a prompt that offers an upgrade before leaving. The version name and description come
 * from UpgradePreference, and the logo, title and two button texts come from the upgrade config,
 * each with a built-in fallback. All of this is set up once in onCreateView; there is no per-data
 * update. The first button starts focused, enlarged and bold, and focus changes then move the bold
 * text and the 1.1x scale between the two buttons. resolveAction picks the action id from which
 * button holds focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.UpgradePlaceHolderViewInfo;
import com.lanvenex.video.upgrade.self.UpgradeUiInfoBuilder;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.upgrade.UpgradeDialogInfo;
import com.tencent.qqlivetv.upgrade.UpgradePreference;

import app.databinding.DetailPanelBinding2;

import java.util.HashMap;
import java.util.Map;

public class UpgradePlaceHolderViewModel extends InfoViewModel<UpgradePlaceHolderViewInfo> {
    public DetailPanelBinding2 binding;
    /**
     * Focus on btnSecondary bolds it and focus on btnPrimary bolds that one; whichever view gains
     * focus grows, and the one losing focus shrinks back.
     */
    private View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v != null && v.getId() == binding.btnSecondary.getId()) {
                    highlightPosButton();
                } else if (v != null && v.getId() == binding.btnPrimary.getId()) {
                    highlightNegButton();
                }
                scaleUp(v);
            } else {
                scaleDown(v);
            }
        }
    };

    @Override
    protected Class<UpgradePlaceHolderViewInfo> getDataClass() {
        return UpgradePlaceHolderViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final Context context = parent.getContext();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), ResourceIds2.upgradePlaceholderLayout, parent, false);
        View root = binding.getRoot();
        onViewCreated(root);
        // The view is filled right after inflation, reading preferences and config directly rather
        // than the bound data.
        bindUpgradeInfo(context);
    }

    private void bindUpgradeInfo(Context context) {
        String newVerName = UpgradePreference.getInstance().getValue("new_version_name", "");
        String newVerDesc = UpgradePreference.getInstance().getValue("new_version_desc", "");

        // An empty stored name leaves the layout's own text.
        if (!TextUtils.isEmpty(newVerName)) {
            binding.txtItemDesc.setText(newVerName);
        }
        fillDescriptionLines(context, newVerDesc);

        UpgradeDialogInfo configInfo = UpgradeUiInfoBuilder.getConfigDialogInfo();

        // The logo and each text fall back to built-in values when the config is missing or the
        // field is empty.
        if (configInfo != null && !TextUtils.isEmpty(configInfo.logoUrl)) {
            binding.itemPic.setImageUrl(configInfo.logoUrl);
        } else {
            binding.itemPic.setDefaultImageResId(R.drawable.defaultUpgradeLogo);
        }

        String exitTitleText;
        if (configInfo != null && !TextUtils.isEmpty(configInfo.exitUpgradeTitle)) {
            exitTitleText = configInfo.exitUpgradeTitle;
        } else {
            exitTitleText = "先升级再离开，下次体验更佳";
        }
        binding.txtItemTitle.setText(exitTitleText);

        String posText;
        if (configInfo != null && !TextUtils.isEmpty(configInfo.exitUpgradePosBtnText)) {
            posText = configInfo.exitUpgradePosBtnText;
        } else {
            posText = "升级新版本";
        }
        binding.btnSecondary.setText(posText);
        // Focus is requested before the focus listener is attached below, so the listener does not
        // fire for it; scaleUp and highlightPosButton are called directly to give the same look.
        binding.btnSecondary.requestFocus();
        scaleUp(binding.btnSecondary);
        // Exposure index 0 marks the positive button and 1 the negative one, both under the
        // "open_btn" element.
        reportButtonExpose(binding.btnSecondary, posText, 0);

        String negText;
        if (configInfo != null && !TextUtils.isEmpty(configInfo.exitUpgradeNegBtnText)) {
            negText = configInfo.exitUpgradeNegBtnText;
        } else {
            negText = "退出App";
        }
        binding.btnPrimary.setText(negText);
        reportButtonExpose(binding.btnPrimary, negText, 1);
        highlightPosButton();

        binding.btnSecondary.setOnClickListener(this);
        binding.btnSecondary.setOnFocusChangeListener(buttonFocusListener);
        binding.btnPrimary.setOnClickListener(this);
        binding.btnPrimary.setOnFocusChangeListener(buttonFocusListener);
    }

    private void reportButtonExpose(View button, String text, int componentIdx) {
        // These parameters are wrapped into module parameters and reported as an impression on the
        // given view.
        Map<String, Object> params1 = new HashMap<>();
        params1.put("btn_text", text);
        params1.put("component_idx", componentIdx);

        ReportModuleInfo moduleInfo = new ReportModuleInfo("open_btn", "open_btn");
        Map<String, Object> dtParams = DatongReportHelper.buildModuleParams(moduleInfo, params1, false);
        DatongReportHelper.reportElementImpression(button, "open_btn", dtParams);
    }

    private void fillDescriptionLines(Context context, String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }

        // Each newline-separated piece of the description becomes one row.
        final String[] lines = desc.split("\n");
        if (lines == null || lines.length <= 0) {
            return;
        }

        // Long text means more than five lines or more than 90 characters, counting newlines; for
        // example, three lines of 40 characters give 122 and take this branch.
        if (lines.length > 5 || desc.length() > 90) {
            binding.scrollView.setFocusable(false);
            try {
                binding.scrollView.setNextFocusDownId(R.id.upgradeNextFocus);
            } catch (Exception e) {
            }
        } else {
            binding.scrollView.setFocusable(false);
        }

        for (String line : lines) {
            // Rows are inflated without a parent and then added to itemButtons in order.
            LinearLayout oneMoreLine = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds2.upgradeDescLineLayout, null);
            ((TextView) oneMoreLine.findViewById(R.id.descLineText)).setText(line);
            binding.itemButtons.addView(oneMoreLine);
        }
    }

    public void highlightNegButton() {
        binding.btnSecondary.setTypeface(null, Typeface.NORMAL);
        binding.btnPrimary.setTypeface(null, Typeface.BOLD);
    }

    public void highlightPosButton() {
        binding.btnSecondary.setTypeface(null, Typeface.BOLD);
        binding.btnPrimary.setTypeface(null, Typeface.NORMAL);
    }

    public void scaleUp(View target) {
        if (target == null) {
            return;
        }

        ViewCompat.animate(target).setDuration(200).scaleX(1.1f).scaleY(1.1f).start();
    }

    public void scaleDown(View target) {
        if (target == null) {
            return;
        }

        ViewCompat.animate(target).setDuration(200).scaleX(1.0f).scaleY(1.0f).start();
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        // The "open_btn" eid is written into the caller's report map before the base class stores
        // the info.
        if (itemInfo != null) {
            DTReportInfo dtReport = itemInfo.dtReportInfo;
            if (dtReport != null && dtReport.reportData != null) {
                dtReport.reportData.put("eid", "open_btn");
            }
        }
        super.setItemInfo(itemInfo);
    }

    @Override
    public void onClick(View v) {
        // The click is recorded, and the view's "dt_imp" parameters are set as its element
        // parameters, before the base click handling runs.
        EventCollector.getInstance().onViewClicked(v);
        DatongReportHelper.setElementParams(v, DatongReportHelper.getViewParamsOrNull("dt_imp", v));
        super.onClick(v);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    public Action resolveAction() {
        // A new Action is built on each call: id 232 by default, or 284 when btnSecondary has
        // focus; without a binding the default is returned.
        Action action = new Action();
        action.setActionId(232);
        if (binding != null && binding.btnSecondary.hasFocus()) {
            action.setActionId(284);
        }
        return action;
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }
}
