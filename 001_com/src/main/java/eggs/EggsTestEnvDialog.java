/*
 * Lets the user pick a server test-environment id for one environment kind, either from a
 * server-configured list or by typing one. newInstance() maps the environment ordinal to a title,
 * a config key and a storage key, and onCreateView() reads them back and starts requestEnvList()
 * on that config key. EnvListResponse parses the reply, and onEnvListLoaded() feeds EnvAdapter,
 * which appends the last typed id, the current id and a manual-input entry. Choosing a list entry
 * or confirming typed text reports the id and the dialog's environment kind to the host's
 * OnEnvSelectedListener, if the host implements it, then dismisses.
 */
package eggs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.ServerEnvHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.eggs.EggsButton;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog3.BaseDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EggsTestEnvDialog extends BaseDialogFragment {

    private static final String TAG = "EggsTestEnvDialog";
    private static final String KEY_DIALOG_TITLE = "dialogTitle";
    private static final String KEY_CONFIG_NAME = "configName";
    private static final String KEY_LAST_INPUT_ENV_KEY = "lastInputEnvKey";
    private static final String KEY_ENV_ORDINAL = "envOrdinal";
    private static final String USER_INPUT_ENV_ID = "user_input";

    /**
     * A sentinel entry that buildItems() appends last on every rebuild. Clicks on it are
     * recognized by its fixed id, and it displays only its name rather than "id (name)".
     */
    public static final EnvItem userInputEnv = new EnvItem(USER_INPUT_ENV_ID, "手动输入") {
        @Override
        String getDisplayName() {
            return envName;
        }
    };

    /**
     * Static, so it outlives the dialog. It is refilled on each non-empty load and emptied on
     * refresh or by clearCache().
     */
    private static CopyOnWriteArrayList<EnvItem> cachedEnvs;
    /**
     * Blocks overlapping requests. It is set before a request starts and reset in
     * onEnvListLoaded(), which the response handler calls on success, on a parse error and on
     * failure.
     */
    private volatile boolean requesting = false;

    private String dialogTitle;
    public DeviceHelper.ServerEnv envType;
    /**
     * 服务器配置表中的环境列表key
     */
    public String configName;
    public String lastInputKey;
    public String currentEnvId;

    private TVCompatTextView titleView;
    private ViewGroup inputContainer;
    private EditText inputEditText;
    private TVCompatTextView confirmButton;
    private RecyclerView recyclerView;
    private EnvAdapter envAdapter;
    private TVLoadingView loadingView;
    private OnEnvSelectedListener listener;

    /**
     * Only the feature-test and online-isolation kinds get a title, config key and last-input key;
     * any other ordinal leaves all three empty.
     */
    public static EggsTestEnvDialog newInstance(int serverEnvOrdinal) {
        final Context context = ApplicationConfig.getApplication();
        String dialogTitle = "";
        String configName = "";
        String lastInputKey = "";
        switch (DeviceHelper.ServerEnv.valueOf(serverEnvOrdinal)) {
            case SERVER_ENV_FEATURE_TEST:
                dialogTitle = context.getString(R.string.featureTestEnvTitle);
                configName = "feature_test_env_id_list";
                lastInputKey = "feature_test_env_custom";
                break;
            case SERVER_ENV_ONLINE_ISOLATION:
                dialogTitle = context.getString(R.string.onlineIsolationEnvTitle);
                configName = "integration_env_id_list";
                lastInputKey = "online_isolation_env_custom";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ENV_ORDINAL, serverEnvOrdinal);
        bundle.putString(KEY_DIALOG_TITLE, dialogTitle);
        bundle.putString(KEY_CONFIG_NAME, configName);
        bundle.putString(KEY_LAST_INPUT_ENV_KEY, lastInputKey);
        EggsTestEnvDialog dialog = new EggsTestEnvDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static void clearCache() {
        if (cachedEnvs != null) {
            cachedEnvs.clear();
        }
    }

    /**
     * Hides the list and shows the text field, cleared and focused; Back restores the list.
     */
    public void showInputMode() {
        recyclerView.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
        inputEditText.setText("");
        inputEditText.requestFocus();
    }

    /**
     * An empty or failed load falls back to one built-in default entry for the feature-test kind
     * and to an empty list otherwise. Only a non-empty list is cached. The adapter always rebuilds
     * with the extra entries, so even an empty load shows at least the manual-input entry.
     */
    public void onEnvListLoaded(List<EnvItem> envs) {
        loadingView.setVisibility(View.GONE);
        if (envs == null || envs.isEmpty()) {
            if (envType.isFeatureTest()) {
                TipsToastManager.getInstance().showText("Env list update failed. use default.");
                envs = Collections.singletonList(new EnvItem("d30cae4c", "默认开发环境"));
            } else {
                if (envs == null) {
                    envs = new ArrayList<>();
                }
            }
        } else {
            cachedEnvs = new CopyOnWriteArrayList<>(envs);
        }
        envAdapter.setItems(envs);
        envAdapter.notifyDataSetChanged();
        requesting = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EggsTestEnvDialog.OnEnvSelectedListener) {
            this.listener = (EggsTestEnvDialog.OnEnvSelectedListener) context;
        }
    }

    /**
     * In input mode, Back returns to the list and consumes the event instead of closing the
     * dialog.
     */
    @Override
    public boolean onBackPressed() {
        if (inputContainer.getVisibility() == View.VISIBLE) {
            inputEditText.setText("");
            inputContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.requestFocus();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments come from newInstance(); without them, the title, kind, config key and
        // storage key stay null.
        final Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            this.dialogTitle = "选择" + arguments.getString(KEY_DIALOG_TITLE);
            this.envType = DeviceHelper.ServerEnv.valueOf(arguments.getInt(KEY_ENV_ORDINAL));
            this.configName = arguments.getString(KEY_CONFIG_NAME);
            this.lastInputKey = arguments.getString(KEY_LAST_INPUT_ENV_KEY);
        }
        // Read once per view creation. It decides both the highlighted row and whether a
        // current-id entry is added.
        this.currentEnvId = ServerEnvHelper.getCurrentEnvId();

        View view = inflater.inflate(ResourceIds2.eggsTestEnvDialog, container, false);
        titleView = view.findViewById(R.id.testEnvRefresh);
        inputContainer = view.findViewById(R.id.testEnvInputLayout);
        inputEditText = view.findViewById(R.id.testEnvInput);
        confirmButton = view.findViewById(R.id.testEnvInputConfirm);
        recyclerView = view.findViewById(R.id.testEnvList);
        loadingView = view.findViewById(R.id.testEnvLoading);

        TextView title = view.findViewById(R.id.testEnvDialogTitle);
        title.setText(this.dialogTitle);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        envAdapter = new EnvAdapter();
        recyclerView.setAdapter(envAdapter);

        confirmButton.setOnClickListener(this::onConfirmClicked);
        titleView.setOnClickListener(this::onRefreshClicked);

        MainThreadUtils.post(() -> startBlur());

        loadingView.setVisibility(View.VISIBLE);
        // The loading view stays visible until onEnvListLoaded() hides it.
        requestEnvList();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Without a listener, the choice is not reported and the dialog only closes.
     */
    public void selectEnv(String envId, DeviceHelper.ServerEnv serverEnv) {
        if (listener != null) {
            listener.onTestEnvSelected(envId, serverEnv);
        }
        dismiss();
    }

    private void onConfirmClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        String envId = null;
        if (inputEditText.getText() != null) {
            envId = inputEditText.getText().toString();
        }
        if (TextUtils.isEmpty(envId)) {
            TipsToastManager.getInstance().showText("请输入有效的环境Id！");
            inputEditText.requestFocus();
            return;
        }
        // Saved under the kind's last-input key, so the next list build offers it as the
        // last-typed entry.
        MmkvUtils.setString(lastInputKey, envId);
        selectEnv(envId, this.envType);
    }

    /**
     * Ignored while a request is in flight; otherwise drops the cache and fetches again.
     */
    private void onRefreshClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (requesting) {
            return;
        }
        if (cachedEnvs != null) cachedEnvs.clear();
        requestEnvList();
    }

    private void requestEnvList() {
        if (requesting) return;
        requesting = true;
        // Asks for the single config key chosen in newInstance(); EnvListResponse reads the reply
        // back under the same key.
        EggsConfigRequest configRequest = new EggsConfigRequest(Collections.singletonList(configName));
        EnvListResponse response = new EnvListResponse();
        InterfaceTools.netWorkService().getOnSubThread(configRequest, response);
    }

    private class EnvListResponse extends ITVResponse<JSONObject> {

        /**
         * Expects {"envs": {id: name, ...}} and turns each key into an id and its value into the
         * display name, in the key order of the JSON object. A missing "envs" object yields null,
         * which onEnvListLoaded() treats as a failed load.
         */
        private List<EnvItem> parseEnvs(JSONObject jsonObject) {
            final JSONObject envObj = jsonObject.optJSONObject("envs");
            if (envObj == null) {
                return null;
            }
            List<EnvItem> envs = new ArrayList<>();
            final Iterator<String> it = envObj.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final String valueName = envObj.optString(key);
                envs.add(new EnvItem(key, valueName));
            }
            return envs;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, boolean b) {
            TVCommonLog.i(TAG, jsonObject.toString());
            // The config value is itself a JSON string that must be parsed again. An empty value
            // and malformed JSON both count as a failed load.
            final String envJson = jsonObject.optString(configName);
            if (TextUtils.isEmpty(envJson)) {
                EggsTestEnvDialog.this.onEnvListLoaded(null);
                return;
            }
            final JSONObject jsonEnvList;
            try {
                jsonEnvList = new JSONObject(envJson);
                final List<EnvItem> envs = parseEnvs(jsonEnvList);
                EggsTestEnvDialog.this.onEnvListLoaded(envs);
            } catch (JSONException e) {
                e.printStackTrace();
                EggsTestEnvDialog.this.onEnvListLoaded(null);
            }
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.i(TAG, "Failed: " + tvRespErrorData);
            EggsTestEnvDialog.this.onEnvListLoaded(null);
        }
    }

    private static class EnvViewHolder extends RecyclerView.ViewHolder {
        final EggsButton button;

        public EnvViewHolder(@NonNull EggsButton itemView) {
            super(itemView);
            this.button = itemView;
        }
    }

    /**
     * An immutable id/name pair; list rows show "id (name)".
     */
    private static class EnvItem {
        final String envId;
        final String envName;

        String getDisplayName() {
            return envId + " (" + envName + ")";
        }

        private EnvItem(String envId, String envName) {
            this.envId = envId;
            this.envName = envName;
        }
    }

    private class EnvAdapter extends RecyclerView.Adapter<EnvViewHolder> {
        final List<EnvItem> items = new ArrayList<>();

        /**
         * Appends entries after the server entries in this order. First comes the stored
         * last-typed id, labelled as last input. Next comes the current id, labelled as custom,
         * but only when the app's environment is this dialog's kind and the id is not already
         * listed. Last comes the manual-input entry. For example, server ids a and b with last
         * input x and current b give a, b, x, manual; with current y they give a, b, x, y, manual.
         */
        private void buildItems() {
            String lastInputEnvId = MmkvUtils.getString(lastInputKey, "");
            boolean showCurrentEnvItem = isAppEnvSelected();
            if (!TextUtils.isEmpty(lastInputEnvId)) {
                items.add(new EnvItem(lastInputEnvId, "上次输入"));
                if (TextUtils.equals(currentEnvId, lastInputEnvId)) {
                    showCurrentEnvItem = false;
                }
            }
            if (showCurrentEnvItem && !TextUtils.isEmpty(currentEnvId)) {
                for (EnvItem item : items) {
                    if (TextUtils.equals(currentEnvId, item.envId)) {
                        showCurrentEnvItem = false;
                        break;
                    }
                }
                if (showCurrentEnvItem) {
                    items.add(new EnvItem(currentEnvId, "自定义"));
                }
            }
            items.add(userInputEnv);
        }

        /**
         * Compares by ordinal, so the current-id entry appears only when the app's active server
         * environment matches the kind this dialog edits.
         */
        private boolean isAppEnvSelected() {
            return DeviceHelper.getEnv().ordinal() == envType.ordinal();
        }

        @NonNull
        @Override
        public EnvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            EggsButton button = new EggsButton(parent.getContext());
            return new EnvViewHolder(button);
        }

        @Override
        public void onBindViewHolder(@NonNull EnvViewHolder holder, int position) {
            EnvItem item = items.get(position);
            holder.button.setText(item.getDisplayName());
            holder.button.setOnClickListener(v -> onItemClicked(item, v));
            // Highlights the row whose id equals the current environment id; with no current id,
            // no row is highlighted.
            boolean current = !TextUtils.isEmpty(currentEnvId) && TextUtils.equals(item.envId, currentEnvId);
            holder.button.setSelected(current);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rows are matched to the manual entry by id alone, so any entry carrying the sentinel id
         * also opens input mode.
         */
        private void onItemClicked(EnvItem item, View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (USER_INPUT_ENV_ID.equals(item.envId)) {
                showInputMode();
            } else {
                selectEnv(item.envId, envType);
            }
        }

        /**
         * Replaces the whole list and adds the extra entries again each time, so repeated loads
         * never duplicate them; the caller must notify the adapter afterwards.
         */
        public void setItems(List<EnvItem> envs) {
            items.clear();
            if (envs != null) {
                items.addAll(envs);
            }
            buildItems();
        }
    }

    public interface OnEnvSelectedListener {

        /**
         * 选中测试环境时回调
         * @param envId 选中的环境Id
         * @param env 服务器环境类型
         */
        void onTestEnvSelected(String envId, DeviceHelper.ServerEnv env);
    }
}
