/*
 * Builds the polling request for a ranking card and parses its JSON reply. makeRequestUrl joins
 * the stored URL and args into a query string, then adds the common suffix and getQAS(). parse
 * fills a GoldListResponse with title, interval, column headers, records and an optional fix
 * record. A JSONException from a malformed field propagates out of parse and fails the whole
 * response.
 */
package app.goldlist;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldListRequest extends BaseTvRequest<GoldListResponse> {

    private String url;
    private Map<String, String> urlArgs;

    public GoldListRequest(String url, Map<String, String> urlArgs) {
        this.url = url;
        this.urlArgs = urlArgs;
    }

    /**
     * A missing array gives an empty list, not null, and optString turns missing keys into empty
     * strings.
     */
    private ArrayList<GoldListColumnInfo> parseColumnInfo(JSONArray columnInfoArray)
            throws JSONException {
        ArrayList<GoldListColumnInfo> items = new ArrayList<>();

        if (columnInfoArray == null) {
            return items;
        }

        for (int i = 0; i < columnInfoArray.length(); i++) {
            JSONObject item = columnInfoArray.getJSONObject(i);

            GoldListColumnInfo columnInfo = new GoldListColumnInfo();
            columnInfo.dataId = item.optString("data_id");
            columnInfo.columnName = item.optString("column_name");
            items.add(columnInfo);
        }

        return items;
    }

    private ArrayList<GoldListRecord> parseRecords(JSONArray recordsArray) throws JSONException {
        ArrayList<GoldListRecord> items = new ArrayList<>();

        if (recordsArray == null) {
            return items;
        }

        for (int i = 0; i < recordsArray.length(); i++) {
            JSONObject item = recordsArray.getJSONObject(i);
            GoldListRecord record = parseRecord(item);
            items.add(record);
        }

        return items;
    }

    private GoldListRecord parseRecord(JSONObject item) throws JSONException {
        GoldListRecord record = new GoldListRecord();
        record.rank = item.optString("rank");
        record.logo = item.optString("logo");
        record.name = item.optString("name");

        // getJSONArray throws when column_value is missing or not an array, so one bad record
        // fails the whole parse, while the optString fields never throw.
        JSONArray columnValueArray = item.getJSONArray("column_value");
        ArrayList<String> columnValues = new ArrayList<>();
        for (int j = 0; j < columnValueArray.length(); j++) {
            columnValues.add(columnValueArray.getString(j));
        }
        record.columnValues = columnValues;
        return record;
    }

    @Override
    public GoldListResponse parse(String response) throws JSONException {
        // An empty or null body returns null instead of a response.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        TVCommonLog.isDebug();

        JSONObject jsonObject = new JSONObject(response);
        GoldListResponse goldListResponse = new GoldListResponse();
        goldListResponse.title = jsonObject.optString("title");
        // optInt yields 0 when the key is missing, which replaces the class default of 5.
        goldListResponse.refreshInterval = jsonObject.optInt("refresh_interval");
        goldListResponse.columnInfo = parseColumnInfo(jsonObject.optJSONArray("column_info"));
        goldListResponse.records = parseRecords(jsonObject.optJSONArray("records"));
        // Without this key fixRecord stays null, and the card hides its pinned row.
        if (jsonObject.has("fix_record")) {
            goldListResponse.fixRecord = parseRecord(jsonObject.getJSONObject("fix_record"));
        }

        return goldListResponse;
    }

    @Override
    public String getRequstName() {
        return "GoldListRequest";
    }

    @Override
    public String makeRequestUrl() {
        // For url "/rank" and args {id=7} this builds "/rank?id=7&", then the suffix, "&" and the
        // QAS string. Values are appended without URL encoding, in the map's iteration order.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url)
                .append("?");

        for (Map.Entry<String, String> entry : urlArgs.entrySet()) {
            urlBuilder.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix())
                  .append("&")
                  .append(getQAS());
        TVCommonLog.i("GoldListRequest", "url: " + urlBuilder.toString()) ;
        return urlBuilder.toString();
    }
}
