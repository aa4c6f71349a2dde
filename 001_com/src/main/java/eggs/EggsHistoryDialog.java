/*
 * Loads mock watch-history records and writes them into the history store. Text arrives three
 * ways: the fetch button pulls the "history_mock_data" key through EggsConfigRequest, a broadcast
 * with action "eggs.history.data" delivers it while the dialog is resumed, and upload fetches it
 * first when nothing is held. Every path goes through setHistoryData(), which normalizes the text
 * into historyData and shows it one record per line. uploadHistory() then parses historyData into
 * VideoInfo records and hands them to HistoryManageProxy. setHistoryData() writes to historyText,
 * so it needs onCreateView() to have run.
 */
package eggs;

import app.pool.ModuleConsumer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dialog3.BaseDialogFragment;

import org.json.JSONObject;

public class EggsHistoryDialog extends BaseDialogFragment {

    private static final String[] EMPTY_ARGS = new String[0];

    private TextView historyText;
    /**
     * Holds the normalized, comma-separated records. Empty means nothing is loaded, which makes
     * upload fetch from config first.
     */
    private String historyData = "";
    /**
     * Registered in onResume() and unregistered in onPause(), so broadcasts only update the dialog
     * while it is resumed. A missing or empty "data" extra clears the held text.
     */
    private final BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.equals("eggs.history.data", action)) {
                TVCommonLog.w("HistoryDialog", "receive invalid action: " + action);
                return;
            }
            final String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                setHistoryData("");
            } else {
                setHistoryData(data);
            }
        }
    };

    /**
     * With no held data, the upload waits on the network fetch and uploads whatever arrives,
     * including an empty string, which uploadHistory() reports as a failure toast.
     */
    private void onUploadClicked() {
        if (TextUtils.isEmpty(historyData)) {
            fetchMockData(this::uploadHistory);
        } else {
            uploadHistory(historyData);
        }
    }


    /**
     * Joins the string forms of the tokens with the delimiter, like String.join for an array. For
     * example, {"a","b","c"} with "," gives "a,b,c", and an empty array gives "".
     */
    static String join(CharSequence delimiter, Object[] tokens) {
        int length = tokens.length;
        if (length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tokens[0]);

        for (int i = 1; i < length; i++) {
            sb.append(delimiter);
            sb.append(tokens[i]);
        }
        return sb.toString();
    }


    private void onFetchClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        fetchMockData(this::setHistoryData);
    }

    private void onUploadButtonClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        onUploadClicked();
    }

    public static EggsHistoryDialog newInstance() {
        return new EggsHistoryDialog();
    }

    /**
     * Splits the text on "," into records and each record on "+" into pid, cover id, vid, time and
     * an optional scene type; records with fewer than four fields are skipped. For example,
     * "p+c+v+120+1" gives sceneType 1 with pid and cover id cleared, while "p+c+v+120" keeps them
     * with sceneType 0.
     */
    private ArrayList<VideoInfo> parseHistory(String historyData) {
        Random random = new Random();
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        try {
            String[] split_arr1 = historyData.split(",");
            for (int i = 0; i < split_arr1.length; i++) {
                String split_arr1_temp = split_arr1[i];
                // 每条记录格式为 pid+cid+vid+time[+sceneType]，多条记录之间用“,”分隔
                String[] split_arr2 = split_arr1_temp.split("\\+"); //注意java字符串切割正则匹配、"|"、"\\"、"."等需要使用"\\"
                if (split_arr2.length >= 4) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.pid = split_arr2[0];
                    videoInfo.c_cover_id = split_arr2[1];
                    videoInfo.v_vid = split_arr2[2];
                    videoInfo.v_time = split_arr2[3];
                    if(split_arr2.length >= 5){
                        videoInfo.sceneType = TextUtils.equals("1", split_arr2[4]) ? 1 : 0;
                    }else{
                        videoInfo.sceneType = 0;
                    }
                    if(videoInfo.sceneType == 1){
                        videoInfo.pid = "";
                        videoInfo.c_cover_id = "";
                    }
                    // Takes getCurrentTimeSync() divided by 1000 and subtracts a random multiple
                    // of 18 from 0 to 342 (nextInt(20) gives 0 to 19), so the records get
                    // differing view times. A draw of 5 subtracts 90.
                    videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000) - random.nextInt(20)*18;
                    videoInfos.add(videoInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoInfos;
    }

    /**
     * Each response path calls back once: with the config value, or with "" when the JSON is null,
     * the key is missing or empty, or the request fails.
     */
    private void fetchMockData(ModuleConsumer<String> callback) {
        List<String> keys = new ArrayList<>();
        keys.add("history_mock_data");
        EggsConfigRequest configRequest = new EggsConfigRequest(keys);
        InterfaceTools.netWorkService().get(configRequest, new ITVResponse<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject, boolean fromCache) {
                if (jsonObject == null) {
                    TVCommonLog.i("AppResponseHandler", "config data is null");
                    callback.accept("");
                    return;
                }
                TVCommonLog.i("AppResponseHandler", "config data: " + jsonObject);
                String mockData = jsonObject.optString("history_mock_data");
                if (TextUtils.isEmpty(mockData)) {
                    callback.accept("");
                    return;
                }
                callback.accept(mockData);
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                TVCommonLog.i("AppResponseHandler", errorData == null ? "failed with null errorData " : errorData.toString());
                callback.accept("");
            }
        });
    }

    /**
     * Stores the text first, so the label shows what is being uploaded even when it is empty.
     * Parsing then reads the normalized field rather than the argument, so a JSON array from
     * config is uploaded as its joined records.
     */
    private void uploadHistory(String history) {
        setHistoryData(history);
        if (TextUtils.isEmpty(history)) {
            TipsToastManager.getInstance().showLong("读取Mock历史记录失败.");
            return;
        }
        ArrayList<VideoInfo> records = parseHistory(historyData);
        if (!records.isEmpty()) {
            TipsToastManager.getInstance().showLong("正在上传" + records.size() + " 条Mock历史记录");
            HistoryManageProxy.getInstance().addRecords(records, true, -1);
        } else {
            TipsToastManager.getInstance().showLong("没有解析出历史记录，请检查配置.");
        }
    }

    /**
     * Turns config or broadcast text into comma-separated records. A JSON array of strings is
     * joined, so ["a+b+c+1","d+e+f+2"] becomes "a+b+c+1,d+e+f+2". A JSON primitive yields its
     * string, objects and JSON null yield "", and text that fails to parse is returned unchanged.
     */
    private static String normalizeData(String rawData) {
        if (TextUtils.isEmpty(rawData)) {
            return "";
        }
        try {
            JsonElement parsed = JsonParser.parseString(rawData);
            if (parsed.isJsonArray()) {
                JsonArray array = parsed.getAsJsonArray();
                int len = array.size();
                String[] strings = new String[len];
                for (int i = 0; i < len; ++i) {
                    strings[i] = array.get(i).getAsString();
                }
                return join(",", strings);
            } else if (parsed.isJsonPrimitive()) {
                return parsed.getAsString();
            } else {
                return "";
            }
        } catch (JsonSyntaxException e) {
            return rawData;
        }
    }

    /**
     * The label uses the argument as given, not the normalized field, with commas turned into line
     * breaks so each record shows on its own line. Empty input shows a placeholder.
     */
    public void setHistoryData(String historyData) {
        this.historyData = normalizeData(historyData);

        if (TextUtils.isEmpty(historyData)) {
            this.historyText.setText("<empty data>");
        } else {
            historyData = historyData.replace(",", "\n");
            this.historyText.setText(historyData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.eggsHistoryDialog, container, false);
        this.historyText = view.findViewById(R.id.historyDataText);
        view.findViewById(R.id.historyFetchButton).setOnClickListener(this::onFetchClicked);
        view.findViewById(R.id.historyUploadButton).setOnClickListener(this::onUploadButtonClicked);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Unregisters the receiver that onResume() registered, so registration stays paired with the
     * resumed state.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ContextOptimizer.unregisterReceiver(activity, historyReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ContextOptimizer.registerReceiver(activity, historyReceiver, new IntentFilter("eggs.history.data"));
        }
    }
}
