/*
 * Shows the language versions passed in the arguments as a row, marks the one matching the current
 * cid, and on a click reports the choice, switches language and dismisses. onViewCreated turns
 * each LanguageInfo into an ItemBinding whose action carries the target cid under "cid", and the
 * click listener reads that cid back. The adapter is bound to the host TVActivity in onStart and
 * unbound and released in onStop. Row positions index straight into languageInfos, so both must
 * stay in the same order.
 */
package app.dialog3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import app.adapter.RecyclerItemEventListener;
import app.databinding.TitleRowBinding;
import app.ui.BaseListAdapter;
import app.viewmodel2.BaseComponentViewModel;
import playmodel.BaseCoverModel;
import playback.PlayModelStorage;
import widget.paging.ItemBinding;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.KeyValueEvent;
import com.tencent.qqlivetv.detail.view.LogoTextH556W96RectComponent;
import com.tencent.qqlivetv.detail.vm.LogoTextH556W96RectViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 详情页切语言弹窗
 */
public class LanguageSwitchDialogFragment extends BaseDialogFragment {
    /**
     * Replaced in onViewCreated by the list from "arg.languageInfos"; the click listener indexes
     * it by adapter position.
     */
    public ArrayList<LanguageInfo> languageInfos = new ArrayList<>();
    /**
     * Cid of the version now shown, read from "arg.current.cid"; it picks the selected row, makes
     * clicks on that row do nothing, and goes into both reports.
     */
    public String currentCid;
    private TitleRowBinding binding;
    private LanguageAdapter adapter;

    /**
     * The arguments are copied into a new Bundle, so later puts or removes on the caller's bundle
     * do not reach the fragment; null args leave no arguments and the row is never filled.
     */
    public static LanguageSwitchDialogFragment newInstance(Bundle args) {
        LanguageSwitchDialogFragment fragment = new LanguageSwitchDialogFragment();

        if (args != null) {
            Bundle copyBundle = new Bundle(args);
            fragment.setArguments(copyBundle);
        }

        return fragment;
    }

    /**
     * 切换语言
     */
    private static void doSwitchLanguage(String curCid, String cid, Activity activity) {
        // When the activity holds a BaseCoverModel, it switches directly; otherwise a
        // KeyValueEvent carrying the old and new cid is posted for bus listeners.
        BaseCoverModel model = PlayModelStorage.findModelInActivity(BaseCoverModel.class, activity);
        if (model != null) {
            TVCommonLog.i("LanguageSwitchDialogFragment", "doSwitchLanguage: switch with play model");
            model.switchLanguage(cid);
        } else {
            TVCommonLog.i("LanguageSwitchDialogFragment", "doSwitchLanguage: switch with event bus");
            KeyValueEvent event = new KeyValueEvent(curCid, cid);
            InterfaceTools.getEventBus().post(event);
        }
    }

    /**
     * 上报列表数据
     */
    private void reportShow() {
        // Builds the "languages" value by hand as a JSON-style array; two entries give
        // [{"cid":"a","language":"x"},{"cid":"b","language":"y"}], and a null or empty list gives
        // "[]".
        Properties properties = new NullableProperties();
        properties.put("cid", currentCid);

        StringBuilder languageBuilder = new StringBuilder();
        languageBuilder.append("[");
        if (languageInfos != null && languageInfos.size() > 0) {
            final int size = languageInfos.size();
            for (int i = 0; i < size; i++) {
                LanguageInfo info = languageInfos.get(i);
                if (info == null) {
                    continue;
                }
                // Separators are written before each entry after the first written one, so null
                // entries never leave a stray comma.
                if (languageBuilder.length() > 1) {
                    languageBuilder.append(",");
                }
                languageBuilder.append("{");
                languageBuilder.append("\"cid");
                languageBuilder.append("\":\"");
                languageBuilder.append(info.cid);
                languageBuilder.append("\",");

                languageBuilder.append("\"language");
                languageBuilder.append("\":\"");
                languageBuilder.append(info.languageName);
                languageBuilder.append("\"");

                languageBuilder.append("}");
            }
        }
        languageBuilder.append("]");

        properties.put("languages", languageBuilder.toString());

        // Element data tags the event as the language overlay being shown; it is sent as
        // "elementShow" together with the recent path JSON.
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("DETAILPAGE",
                "DetailLanguageOverlay", "",
                "", "", "", "detail_language_page_show");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    @Override
    public String getReportPageId() {
        return "page_layer_language";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.languageSwitchLayout, container, false);
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reporting from onResume rather than onViewCreated sends a show event each time the
        // dialog comes back to the foreground.
        reportShow();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // The adapter is null until onViewCreated runs, and binding only happens when the host is
        // a TVActivity; onStop makes the matching unbind.
        if (adapter != null && activity instanceof TVActivity) {
            adapter.bind((TVActivity) activity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        // Unbind and release are paired with the bind in onStart, so a later start binds again.
        if (adapter != null && activity instanceof TVActivity) {
            adapter.unbind((TVActivity) activity);
            adapter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startBlur();
        // The adapter is created before the argument checks; a missing or empty list returns
        // early, so the listener and the row adapter are never attached and nothing is listed.
        adapter = new LanguageAdapter();
        Bundle arguments = getArguments();
        if (arguments != null) {
            languageInfos = (ArrayList<LanguageInfo>) arguments.getSerializable(
                    "arg.languageInfos");
            if (languageInfos == null || languageInfos.size() <= 0) {
                return;
            }
            currentCid = arguments.getString("arg.current.cid");
            ArrayList<ItemBinding> extraItems = new ArrayList<>();
            int selectPosition = -1;
            // The loop stops at the first null entry, dropping all later ones; selectPosition
            // stays -1 when no entry's cid equals currentCid.
            for (int i = 0; i < languageInfos.size(); i++) {
                LanguageInfo info = languageInfos.get(i);
                if (info == null) {
                    break;
                }
                ItemBinding binding = new ItemBinding();
                if (TextUtils.equals(info.cid, currentCid)) {
                    selectPosition = i;
                }
                binding.setName(info.languageName);
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.action = new Action();
                itemInfo.action.actionId = 1;
                itemInfo.action.actionArgs = new HashMap<>();
                // The cid is stored in the action args under "cid", which is the key the click
                // listener reads back with TvVideoUtils.getStringValue.
                Value cidValue = new Value();
                cidValue.valueType = 3;
                cidValue.strVal = info.cid;
                itemInfo.action.actionArgs.put("cid", cidValue);
                itemInfo.dtReportInfo = info.dtReportInfo;
                binding.setItemInfo(itemInfo);
                extraItems.add(binding);
            }
            adapter.setItems(extraItems);
            // Passes the index of the current version, or -1 when it is absent.
            adapter.canHandleRefresh(selectPosition);
            // "arg.isCharge" selects the VIP or the normal UI style for the rows.
            boolean isVip = arguments.getBoolean("arg.isCharge");
            adapter.applyStyle("", isVip ? UiType.UI_VIP : UiType.UI_NORMAL, "", "");
        }

        adapter.addListener(itemClickListener);
        binding.rowView.setAdapter(adapter);
        binding.rowView.setBlockingDirection(true, -1);
    }

    /**
     * 切换语言
     */
    public void switchLanguage(String cid) {
        // Always passes currentCid as the old cid, which the event-bus path needs.
        doSwitchLanguage(currentCid, cid, getActivity());
    }

    /**
     * item点击监听
     */
    private final RecyclerItemEventListener itemClickListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Only ComponentViewHolder rows carry a view model whose action can be resolved.
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
            Action action = componentViewHolder.getViewModel().resolveAction();
            if (action == null) {
                return;
            }
            String newCid = TvVideoUtils.getStringValue(action.actionArgs, "cid", "");
            // An empty cid or the current cid is ignored and the dialog stays open; for other cids
            // the adapter position is used as an index into languageInfos, which holds while rows
            // were built one-to-one in list order.
            if (!TextUtils.isEmpty(newCid) && !TextUtils.equals(newCid, currentCid)) {
                int index = holder.getAdapterPosition();
                LanguageInfo info = languageInfos.get(index);
                // 上报点击
                reportLanguageClick(info.cid, info.languageName);

                // The click is reported before switching, while currentCid still names the old
                // version, and the dialog is then dismissed.
                switchLanguage(newCid);
                dismiss();
            }
        }
    };

    /**
     * 上报点击数据
     */
    public void reportLanguageClick(String targetCid, String targetLanguage) {
        // The click event carries the current cid, target cid and target language name, and is
        // sent as "click" with the recent path JSON.
        Properties properties = new NullableProperties();
        properties.put("cid", currentCid);
        properties.put("target_cid", targetCid);
        properties.put("language", targetLanguage);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("DETAILPAGE",
                "DetailLanguageOverlay", "",
                "", "", "", "detail_language_select_click");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Each row is a LogoTextH556W96RectViewModel that renders one ItemBinding.
     */
    private static final class LanguageAdapter extends BaseListAdapter<ItemBinding> {

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseComponentViewModel<ItemBinding, LogoTextH556W96RectComponent> viewModel = new LogoTextH556W96RectViewModel();
            viewModel.initView(parent);
            return new ComponentViewHolder(viewModel);
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // Tags each row root as "language_btm", using the item's dtReportInfo reportData when
            // present and null otherwise.
            ItemBinding data = getItem(holder.getAdapterPosition());
            if (data.getItemInfo() == null || data.getItemInfo().dtReportInfo == null) {
                DatongReportHelper.setElementParams(holder.getViewModel().getRootView(), "language_btm",
                        null);
            } else {
                DatongReportHelper.setElementParams(holder.getViewModel().getRootView(), "language_btm",
                        data.getItemInfo().dtReportInfo.reportData);
            }
        }
    }

}
