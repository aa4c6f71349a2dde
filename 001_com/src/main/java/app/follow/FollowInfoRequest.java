/*
 * Network request for follow info: makeRequestUrl builds the URL, and parse turns the JSON
 * response into a FollowInfo with favorite and pgc sections. parseSection reads each section, and
 * missing arrays or objects leave the matching fields unset.
 */
package app.follow;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.DialogStyleData;
import cgi.urls.CgiUrls;

class FollowInfoRequest extends BaseTvRequest<FollowInfo> {
  /**
   * Returns null for a missing section. Each object in update_list replaces the previous item, so
   * only the last non-null entry is kept; three entries leave the third.
   */
  private FollowSection parseSection(JSONObject data) {
    if (data == null) {
      return null;
    }
    FollowSection info = new FollowSection();
    // optString yields an empty string, not null, when the key is absent.
    info.setTotalNumber(data.optString("totle_number"));

    JSONArray list = data.optJSONArray("update_list");
    if (list != null) {
      for (int i = 0; i < list.length(); ++i) {
        JSONObject object = list.optJSONObject(i);
        if (object != null) {
          CountdownTimer item = new CountdownTimer();
          item.setTitle(object.optString("title"));
          item.setUrl(object.optString("url"));
          info.setUpdateItem(item);
        }
      }
    }

    JSONObject reportData = data.optJSONObject("report_data");
    if (reportData != null) {
      Map<String, String> reportMap = new HashMap<>();
      // Every value is read with optString, so numbers and nested objects are stored as their text
      // form.
      Iterator<String> iterator = reportData.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = reportData.optString(key);
        reportMap.put(key, value);
      }
      info.setReportData(reportMap);
    }

    JSONObject dtReportInfoObj = data.optJSONObject("dt_reportInfo");
    if (dtReportInfoObj != null) {
      Map<String, String> dtReportMap = new HashMap<>();
      Iterator<String> iterator = dtReportInfoObj.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = dtReportInfoObj.optString(key);
        dtReportMap.put(key, value);
      }
      info.setDtReportInfo(dtReportMap);
    }

    return info;
  }

  @Override
  public FollowInfo parse(String json) throws JSONException {
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    if (TVCommonLog.isDebug()) {
      // do nothing
    }

    JSONObject object = new JSONObject(json);
    DialogStyleData header = parseRespDataHeader(object);
    // A non-zero count from the header is only logged, and parsing continues with the data object
    // regardless.
    if (header != null && header.getPrimaryCount() != 0) {
      TVCommonLog.e("HistoryFollowInfoRequest", "return code is not success");
    }

    // A missing data object yields null rather than an empty FollowInfo.
    object = object.optJSONObject("data");
    if (object == null) {
      return null;
    }

    FollowInfo info = new FollowInfo();
    info.setFavorite(parseSection(object.optJSONObject("favorite")));
    info.setPgc(parseSection(object.optJSONObject("pgc")));
    return info;
  }

  @Override
  public String makeRequestUrl() {
    // The URL is the base follow panel URL with hv=1, the common suffix and getQAS() appended,
    // joined by &.
    return CgiUrls.followPanelUrl + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
  }

  @Override
  public String getRequstName() {
    return "request_follow_pannel_info";
  }
}
