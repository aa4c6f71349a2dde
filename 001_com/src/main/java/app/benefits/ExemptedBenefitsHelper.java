/*
 * Claims a benefit for the user through a network request, making sure the user is logged in
 * first. If the login is still valid, checkLoginAndFetchBenefits sends the request at once and
 * posts an ActionHolder. Otherwise it registers the helper on the event bus and opens the native
 * login. When a StateHolder event named "135" arrives, it resends the request with the stored
 * actionValues. BenefitsRequest builds the URL from the action map, the VIP flag and a common
 * suffix, and keeps the "data" object only when "ret" is 0. BenefitsResponseHandler branches on
 * the "template" field to refresh home data, show tips or jump to an action.
 */
package app.benefits;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.Iterator;

import app.follow.event.ActionHolder;
import event.HomeDataNeedRefreshEvent;
import app.follow.event.StateHolder;

import cgi.urls.CgiUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权益领取逻辑处理
 */

public class ExemptedBenefitsHelper {
  /**
   * Action map from the most recent checkLoginAndFetchBenefits call, resent by
   * onAccountChangedEvent after login; a second call made before login completes replaces the map
   * that will be sent.
   */
  private ActionValueMap actionValues = null;

  /**
   * Lazy and thread-safe through holder-class initialisation; the first call builds the helper,
   * and its constructor registers it on the event bus.
   */
  public static ExemptedBenefitsHelper getInstance() {
    return SingletonHolder.instance;
  }

  private ExemptedBenefitsHelper() {
    registerEventBus();
  }

  private static void showToast(String message) {
    TipsToastManager.getInstance().showText(message);
  }

  /**
   * 先检查登录，如果未登录，弹登录框，并等待成功登录后再领任务，如已登录，直接领任务
   */
  public void checkLoginAndFetchBenefits(Activity activity, int pageMode, ActionValueMap action) {
    // Stored before the login check so that the post-login path can send the same action.
    actionValues = action;
    boolean isLoginNotExpired = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    TVCommonLog.i("ExemptedBenifitsHelper", "checkLoginAndGetExemptedBinifits isLoginNotExpired=" + isLoginNotExpired);
    if (isLoginNotExpired) {
      // User Logined
      requestBenefits(action);
      // Posted right after the request is handed to the network service, so it does not wait for
      // the response.
      InterfaceTools.getEventBus().post(new ActionHolder(233));
    } else {
      // User NOT Logined
      if (!InterfaceTools.getEventBus().isRegistered(this)) {
        InterfaceTools.getEventBus().register(this);
      }
      // "135" is the same name that onAccountChangedEvent compares against before resending the
      // request.
      H5Helper.startLoginNative(activity, "135", "");
    }
  }

  // 构造函数中调用，注册到EventBus
  public void registerEventBus() {
    if (!InterfaceTools.getEventBus().isRegistered(this)) {
      InterfaceTools.getEventBus().register(this);
    }
  }

  public void requestBenefits(ActionValueMap action) {
    BaseTvRequest<JSONObject> request = new BenefitsRequest(action);
    request.setRequestMode(3);
    ITVResponse<JSONObject> responseHandler = new BenefitsResponseHandler();
    InterfaceTools.netWorkService().getOnSubThread(request, responseHandler);
  }

  public void showToastDelayed(final String message) {
    // The toast appears 400 ms later through MainThreadUtils; failure toasts elsewhere in this
    // file are shown at once.
    MainThreadUtils.postDelayed(() -> showToast(message), 400);
  }

  /**
   * Runs on the main thread. The helper unregisters before checking the name, so it handles at
   * most one account event per registration, and an event with any other name just ends the
   * listening.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountChangedEvent(StateHolder event) {
    if (event != null) {
      if (InterfaceTools.getEventBus().isRegistered(this)) {
        InterfaceTools.getEventBus().unregister(this);
      }
      TVCommonLog.i("ExemptedBenifitsHelper", "onAccountChangedEvent event=" + event.getName());
      if (TextUtils.equals(event.getName(), "135")) {
        requestBenefits(actionValues);
      }
    } else {
      TVCommonLog.i("ExemptedBenifitsHelper", "onAccountChangedEvent event is null!");
    }
  }

  class BenefitsRequest extends BaseTvRequest<JSONObject> {
    ActionValueMap actionValues;

    public BenefitsRequest(ActionValueMap actionValues) {
      this.actionValues = actionValues;
    }

    @Override
    public String makeRequestUrl() {
      // URL order: base URL, then the action values merged by TvVideoUtils.makeRequestUrl, then
      // "&is_vip=" with the boolean text ("true" or "false"), then "&" and the common suffix.
      StringBuilder builder = new StringBuilder(CgiUrls.tigerActUrl);
      builder = new StringBuilder(TvVideoUtils.makeRequestUrl(builder.toString(), actionValues));
      builder.append("&is_vip=").append(UserAccountInfoServer.getInstance().getVipProvider().isVip()).append("&").append(TenVideoGlobal.getCommonUrlSuffix());
      return builder.toString();
    }

    @Override
    public JSONObject parse(String content) throws JSONException {
      JSONObject data = null;
      if (!TextUtils.isEmpty(content)) {
        JSONObject jsonObject = new JSONObject(content);
        TVCommonLog.i("ExemptedBenifitsHelper", "parse response: " + content);
        mReturnCode = jsonObject.optInt("ret");
        mReturnMsg = jsonObject.optString("msg");
        if (mReturnCode == 0) {
          data = jsonObject.optJSONObject("data");
        }
      }
      return data;
    }

    @Override
    public String getRequstName() {
      return "ExemptedBenifitsRequest";
    }
  }

  class BenefitsResponseHandler extends ITVResponse<JSONObject> {
    void showTemplateResult(int result, JSONObject data) {
      // 0：领取成功，1：已领取
      boolean success = result == 0 || result == 1;
      StringBuilder builder = new StringBuilder();
      int defaultTips = success ? R.string.exempted_benefits_success : R.string.exempted_benefits_fail;
      JSONObject jsonHeavenlyWelfareReceiveResult = null;
      // Both the tip and the jump target come from page_data.heavenly_welfare_receive_result. If
      // either level is missing, there is no jump and the default string is used.
      JSONObject jPageData = data.optJSONObject("page_data");
      if (jPageData != null) {
        jsonHeavenlyWelfareReceiveResult = jPageData.optJSONObject("heavenly_welfare_receive_result");
      }
      if (success) {
        jumpToAction(jsonHeavenlyWelfareReceiveResult);
      }

      String tips = "";
      if (jsonHeavenlyWelfareReceiveResult != null) {
        tips = jsonHeavenlyWelfareReceiveResult.optString("tips");
      }
      // A non-empty server tip wins; an empty or absent tip falls back to the success or fail
      // resource chosen above.
      tips = TextUtils.isEmpty(tips) ? ApplicationConfig.getAppContext().getString(defaultTips) : tips;
      builder.append(tips);

      showToastDelayed(builder.toString());
    }

    /**
     * Jumps only when action_id is present and nonzero. Each key of "args" becomes a string entry,
     * and a missing "args" passes a null map. The action starts on the current top activity.
     */
    void jumpToAction(JSONObject data) {
      if (data == null) {
        return;
      }
      int actionId = data.optInt("action_id", 0);
      if (actionId == 0) {
        TVCommonLog.i("AppResponseHandler", "null jump id.");
        return;
      }
      JSONObject jsonActions = data.optJSONObject("args");
      ActionValueMap values = null;
      if (jsonActions != null) {
        values = new ActionValueMap();
        Iterator<String> it = jsonActions.keys();
        while (it.hasNext()) {
          String key = it.next();
          // optString turns non-string values into text, e.g. a number 5 becomes "5".
          values.put(key, jsonActions.optString(key));
        }
      }
      FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), actionId, values);
    }

    @Override
    public void onFailure(TVRespErrorData errData) {
      TVCommonLog.i("ExemptedBenifitsHelper", "onFailure " + errData);
      String tips = ApplicationConfig.getAppContext().getString(R.string.exempted_benefits_request_fail);
      TipsToastManager.getInstance().showText(tips);
    }

    @Override
    public void onSuccess(JSONObject result, boolean formCache) {
      TVCommonLog.i("ExemptedBenifitsHelper", "onSuccess " + result + ",fromCache=" + formCache);
      // A missing tiger_act_result becomes -1, which leads to the failure toast in template 2. A
      // missing template becomes 0, which only logs an unknown-template message.
      int tigerAction = result.optInt("tiger_act_result", -1);
      int templateResult = result.optInt("template", 0);
      String tips;

      // Template 2 reports through a HomeDataNeedRefreshEvent and a toast for "already got"; template 3
      // shows a tip and may jump to another page.
      if (templateResult == 2) {
        // Both 0 and 1 post the home refresh event, and only 1 also toasts "already got". Example:
        // template 2 with tiger 1 gives refresh plus that toast; template 2 with tiger -1 gives
        // only the request-fail toast.
        if (tigerAction == 0
            || tigerAction == 1) {
          InterfaceTools.getEventBus().post(new HomeDataNeedRefreshEvent("Benefits"));
          if (tigerAction == 1) {
             tips = ApplicationConfig.getAppContext().getString(R.string.exempted_benefits_already_got);
            TipsToastManager.getInstance().showText(tips);
          }
        } else {
          tips = ApplicationConfig.getAppContext().getString(R.string.exempted_benefits_request_fail);
          TipsToastManager.getInstance().showText(tips);
        }
      } else if (templateResult == 3) {
        showTemplateResult(tigerAction, result);
      } else {
        TVCommonLog.i("ExemptedBenifitsHelper", "Unknown template: " + templateResult);
      }
    }
  }

  /**
   * Holder class so the instance is created on first use of getInstance, not when the outer class
   * loads.
   */
  private static class SingletonHolder {
    public static final ExemptedBenefitsHelper instance = new ExemptedBenefitsHelper();
  }
}
