/*
 * Shows the main layout, sets up the global manager, then sends one schedule request whose outcome
 * is only written to the log. onCreate builds the request and passes it with a
 * ScheduleResponseHandler to the network service's get call.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanvenex.tencent.volley.VolleyLog;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.sylatec.R;
import com.tencent.qqlivetv.model.jce.JceRequestHandlerC;

public class MainActivity extends Activity {

  private static final String TAG = "MainActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // GlobalManager is initialised here, before the request below is sent.
    GlobalManager.init(getApplicationContext(), -1, true, null);
    JceRequestHandlerC request = new JceRequestHandlerC(1,
            "http://tv.video-service.example/i-tvbin/qtv_video/match/get_team_match_schedule?&format=jce&version=1&competitionId=100000&cateId=2&teamId=20&teamName=费城76人&Q-UA=QV%3D1%26PR%3DVIDEO%26PT%3DSNMAPP%26CHID%3D12020%26RL%3D1920*1080%26VN%3D2.1.0%26VN_CODE%3D1400%26SV%3D4.4.2%26DV%3Ddredd%26VN_BUILD%3D0%26MD%3DMiBOX2%26BD%3Ddredd%26TVKPlatform%3D670603&guid=GUID_PLACEHOLDER&omg_id=OMG_ID_PLACEHOLDER&omg_biz_id=OMG_BIZ_ID_PLACEHOLDER&licence=snm&pkg_tag=0&Q-AS=IS_AUTO%3D1&new_pay_system=yes",
            "test", null);

    ScheduleResponseHandler handler= new ScheduleResponseHandler();
    request.setRequestMode(3);
    // No result is read here; the outcome shows up only as a log line from the handler's
    // callbacks.
    InterfaceTools.netWorkService().get(request, handler);
  }

  /**
   * Being a static nested class, it holds no reference to the activity. It is typed for raw
   * response bytes.
   */
  static class ScheduleResponseHandler extends ITVResponse<byte[]> {

    @Override
    public void onSuccess(byte[] response, boolean fromCache) {
      // Only the cache flag is logged; the response bytes are never read.
      VolleyLog.i("onSuccess :fromCache="+fromCache);
    }

    @Override
    public void onFailure(TVRespErrorData errorData) {
      // String concatenation calls toString on errorData, or prints "null" if it is null.
      VolleyLog.i("onFailure :errorData="+errorData);
    }
  }
}
