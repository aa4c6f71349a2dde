/*
 * Holds the state of a live shopping room and runs its network loads from a main-looper handler.
 * Public request methods post messages, the handler runs the matching load, and each load sends a
 * reused request on a worker thread. Each request's response class writes its result back into
 * LiveData. Applying a detail result sets the current item, fills the extras map and updates the
 * anchor, room and vc ids that later detail and goods requests send. Status polling and
 * pending-refresh reports read the current item from the detail LiveData, so they do nothing until
 * a valid detail has been applied; a liveOpen detail for a living room starts the status poll and
 * the goods load.
 */
package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.ecommercelive.data.EcommerceUtils;
import com.tencent.qqlivetv.ecommercelive.data.ProductShowListener;
import com.tencent.qqlivetv.ecommercelive.data.detail.CpList;
import com.tencent.qqlivetv.ecommercelive.data.detail.CpListResult;
import com.tencent.qqlivetv.ecommercelive.data.detail.DetailInfo;
import com.tencent.qqlivetv.ecommercelive.data.detail.DetailRequest;
import com.tencent.qqlivetv.ecommercelive.data.detail.DetailResult;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.ecommercelive.data.detail.GoodsRequest;
import com.tencent.qqlivetv.ecommercelive.data.status.PendingRefreshRequest;
import com.tencent.qqlivetv.ecommercelive.data.status.PollInterval;
import com.tencent.qqlivetv.ecommercelive.data.status.PopupInfo;
import com.tencent.qqlivetv.ecommercelive.data.status.StatusRequest;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

import playmodel.PlayStateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EcommerceLiveDataModel extends PlayStateModel {

  private String anchorUid;
  private String roomId;
  private String vcUid;
  /**
   * Seconds between status polls; any non-negative interval from a status response replaces it, so
   * 0 makes the poll repeat with no delay.
   */
  private int cpPollSeconds = 5;
  /**
   * Refresh events collected since the last report; sent and reset to zero only when a current
   * item exists, otherwise kept for a later attempt.
   */
  private int pendingRefreshCount;
  /**
   * Delay before a pending-refresh report; only a positive interval from a poll-interval response
   * replaces it.
   */
  private int refreshSeconds = 5;

  private ActionValueMap actionValues;
  private DetailRequest detailRequest;
  private StatusRequest cpRequest;
  private PendingRefreshRequest pollRequest;
  private GoodsRequest goodsRequest;
  private final MutableLiveData<DetailResult> detailLiveData = new MutableLiveData<>();
  private final MutableLiveData<CpListResult> goodsLiveData = new MutableLiveData<>();
  private final MutableLiveData<PopupInfo> popupLiveData = new MutableLiveData<>();
  /**
   * Filled by EcommerceUtils.fillExtras from each applied current item and handed out only as a
   * read-only view.
   */
  private final Map<String, String> extras = new HashMap<>();

  private ProductShowListener detailListener;

  // 1: load detail, 2: poll status (repeats), 3: report pending refresh, 4: load cp list
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Every branch runs on the main looper, so the loads read the LiveData values and the reused
      // request fields on one thread.
      switch (msg.what) {
        case 1:
          loadDetail((EcommerceLiveDetailAct) msg.obj);
          break;
        case 2:
          loadCpList();
          // Message 2 reposts itself after each load, so polling continues until stopCpPolling
          // removes it; with the default 5 the next poll is queued 5000 ms later, before this
          // poll's response can change cpPollSeconds.
          this.sendEmptyMessageDelayed(2, cpPollSeconds * 1000);
          break;
        case 3:
          loadPendingRefresh();
          break;
        case 4:
          loadGoods();
          break;
      }
      super.handleMessage(msg);
    }
  };


  @Override
  protected String getLogTag() {
    return "EcommerceLiveDataModel";
  }

  @Override
  public PlayState getPlayState() {
    return PlayState.playing;
  }


  /**
   * The anchor, room and vc ids are read at once, so this must run before requestDetail or
   * requestGoods; a null map keeps the previous ids.
   */
  public void setActionValues(ActionValueMap actionValues) {
    this.actionValues = actionValues;
    loadActionValues();
  }

  private void loadActionValues() {
    if (actionValues != null) {
      anchorUid = actionValues.getString("anchor_uid");
      roomId = actionValues.getString("room_id");
      vcUid = actionValues.getString("vcuid");
    }
  }


  public void requestDetail(EcommerceLiveDetailAct flag) {
    // Dropping any queued detail load first collapses repeated calls into one, and the flag of the
    // last call wins.
    handler.removeMessages(1);
    handler.sendMessage(handler.obtainMessage(1, flag));
  }

  public void startCpPolling() {
    // Removing message 2 before sending restarts the poll now instead of starting a second
    // repeating chain.
    handler.removeMessages(2);
    handler.sendEmptyMessage(2);
  }

  public void requestGoods() {
    handler.removeMessages(4);
    handler.sendEmptyMessage(4);
  }


  public void incrementPendingRefresh() {
    // Increments inside one refresh window are summed: three calls within the 5 s default send one
    // report with count 3.
    pendingRefreshCount++;
    scheduleRefresh();
  }

  public void stopCpPolling() {
    handler.removeMessages(2);
    if (cpRequest != null) {
      cpRequest.cancel();
    }
  }

  public void scheduleRefresh() {
    // Only one delayed report is queued at a time, so the window starts at the first increment,
    // not the last.
    if (!handler.hasMessages(3)) {
      handler.sendEmptyMessageDelayed(3, refreshSeconds * 1000);
    }
  }


  public void setDetailListener(ProductShowListener detailListener) {
    this.detailListener = detailListener;
  }

  private void loadDetail(EcommerceLiveDetailAct flag) {
    // The request is built once and afterwards only given new ids, so each load sends the ids last
    // read from the action values or from the last applied detail.
    if (detailRequest == null) {
      detailRequest = new DetailRequest(anchorUid, roomId, vcUid);
      detailRequest.setRequestMode(3);
    } else {
      detailRequest.setAnchor(anchorUid, roomId, vcUid);
    }
    InterfaceTools.netWorkService().getOnSubThread(detailRequest, new DetailResponse(flag));
  }

  private void loadCpList() {
    EcommerceItem cp = detailLiveData.getValue() != null ? detailLiveData.getValue().getCurrentItem() : null;
    // With no current item the poll tick sends nothing, but the handler still queues the next
    // tick.
    if (cp != null) {
      if (cpRequest == null) {
        cpRequest = new StatusRequest(cp);
        cpRequest.setRequestMode(3);
      } else {
        cpRequest.setItem(cp);
      }
      InterfaceTools.netWorkService().getOnSubThread(cpRequest, new StatusResponse());
    }
  }

  private void loadPendingRefresh() {
    if (pendingRefreshCount > 0) {
      EcommerceItem cp = detailLiveData.getValue() != null ? detailLiveData.getValue().getCurrentItem() : null;
      if (cp != null) {
        if (pollRequest == null) {
          pollRequest = new PendingRefreshRequest(cp, pendingRefreshCount);
          pollRequest.setRequestMode(3);
        } else {
          pollRequest.setPending(cp, pendingRefreshCount);
        }
        InterfaceTools.netWorkService().getOnSubThread(pollRequest, new PollIntervalResponse());
        // The count is cleared right after sending, not on success, so events in a failed report
        // are not sent again.
        pendingRefreshCount = 0;
      }
    }
  }


  private void loadGoods() {
    if (goodsRequest == null) {
      // Always asks for the first page of 20 for the current anchor.
      goodsRequest = new GoodsRequest(0, 20, anchorUid);
      goodsRequest.setRequestMode(3);
    } else {
      goodsRequest.setPage(0, 20, anchorUid);
    }
    InterfaceTools.netWorkService().getOnSubThread(goodsRequest, new CpListResponse());
  }

  public LiveData<DetailResult> getDetailLiveData() {
    return detailLiveData;
  }

  public Map<String, String> getExtras() {
    return Collections.unmodifiableMap(extras);
  }

  public void changeAnchor(EcommerceItem item) {
    DetailResult detailResult = detailLiveData.getValue();
    // Replaces the current item inside the existing result and applies it again, which refreshes
    // ids and extras and republishes the same object with the changeAnchor flag; with no applied
    // detail it does nothing.
    if (detailResult != null && detailResult.detailInfo != null) {
      detailResult.detailInfo.currentItem = item;
      applyDetail(detailResult, EcommerceLiveDetailAct.changeAnchor);
    }
  }


  public DetailInfo getCurrentDetail() {
    if (detailLiveData != null && detailLiveData.getValue() != null) {
      return detailLiveData.getValue().detailInfo;
    }
    return null;
  }

  public EcommerceItem getCurrentCp() {
    DetailInfo detail = getCurrentDetail();
    return detail != null ? detail.currentItem : null;
  }

  public ArrayList<EcommerceItem> getCpList() {
    if (goodsLiveData != null && goodsLiveData.getValue() != null) {
      CpList goodsData = goodsLiveData.getValue().cpList;
      // The current item comes first, then the goods items, so 4 goods give a list of 5; null when
      // no goods list has arrived or it is empty.
      if (goodsData != null && goodsData.items != null && !goodsData.items.isEmpty()) {
        // current anchor first, followed by the other cps
        ArrayList<EcommerceItem> items = new ArrayList<>();
        items.add(getCurrentCp());
        items.addAll(goodsData.items);
        return items;
      }
    }

    return null;
  }

  public LiveData<PopupInfo> getPopupLiveData() {
    return popupLiveData;
  }

  public boolean hasCpList() {
    DetailResult detailResult = detailLiveData.getValue();
    return detailResult != null && detailResult.hasCpList();
  }

  public boolean isCurrentCpLive() {
    EcommerceItem currentCp = getCurrentCp();
    return currentCp != null && currentCp.live;
  }


  private boolean applyDetail(DetailResult result, EcommerceLiveDetailAct flag) {
    // Null or invalid results return false and leave the previous detail and ids in place;
    // otherwise the ids are taken from the new current item before setValue, so observers already
    // see them updated.
    if (result != null && result.isValid()) {
      EcommerceItem cp = result.detailInfo.currentItem;
      EcommerceUtils.fillExtras(cp, extras);
      TVCommonLog.d("EcommerceLiveDataModel", "111has cpList  " + result.hasCpList());
      result.detailAct = flag;
      anchorUid = cp.anchorUid;
      roomId = cp.roomId;
      vcUid = cp.vcUid;
      detailLiveData.setValue(result);
      TVCommonLog.d("EcommerceLiveDataModel", "222has cpList  " + hasCpList());
      return true;
    }
    return false;
  }

  public boolean isFollowed() {
    DetailResult detailResult = getDetailLiveData().getValue();
    if (detailResult == null || detailResult.detailInfo == null || detailResult.detailInfo.currentItem == null) {
      TVCommonLog.i("EcommerceLiveDataModel", "getFollowStatus: empty data return");
      return false;
    }

    // Follow state is looked up by the vc id of the current item.
    return DetailPageUtils.isFollowingPgc(detailResult.detailInfo.currentItem.vcUid);
  }


  public class DetailResponse extends ITVResponse<DetailResult> {

    /**
     * Flag passed to requestDetail; stored on the result and checked to decide whether polling
     * starts.
     */
    final EcommerceLiveDetailAct detailAct;

    public DetailResponse(EcommerceLiveDetailAct detailAct) {
      this.detailAct = detailAct;
    }

    @Override
    public void onSuccess(DetailResult result, boolean fromCache) {
      handleResult(result, fromCache);
    }

    public void handleResult(final DetailResult result, boolean fromCache) {

      // The listener hears of the result before it is applied, including null or invalid results.
      if (detailListener != null) {
        detailListener.onLiveDetailSuccess(result);
      }

      applyDetail(result, detailAct);

      // Only a liveOpen load for a living room starts the status poll and the goods load; other
      // flags leave polling as it was.
      if (detailAct == EcommerceLiveDetailAct.liveOpen && result != null && result.isLiving()) {
        startCpPolling();
        requestGoods();
      }
    }


    @Override
    public void onFailure(TVRespErrorData errorData) {
      TVCommonLog.i("AppResponseHandler", "onFailure: errorData: " + errorData.toString());
      if (detailListener != null) {
        detailListener.onFailure(errorData);
      }

    }
  }


  public class StatusResponse extends ITVResponse<PopupInfo> {

    @Override
    public void onSuccess(PopupInfo popupInfo, boolean fromCache) {
      handleResult(popupInfo, fromCache);
    }

    public void handleResult(PopupInfo popupInfo, boolean fromCache) {
      if (popupInfo != null) {
        // A negative status is not published, but its poll interval is still taken.
        if (popupInfo.getStatus() >= 0) {
          popupLiveData.setValue(popupInfo);
        }

        cpPollSeconds = popupInfo.getPollInterval() >= 0 ? popupInfo.getPollInterval() : cpPollSeconds;
      }

    }


    @Override
    public void onFailure(TVRespErrorData errorData) {
    }
  }


  public class PollIntervalResponse extends ITVResponse<PollInterval> {

    @Override
    public void onSuccess(PollInterval bean, boolean fromCache) {
      handleResult(bean, fromCache);
    }

    public void handleResult(PollInterval bean, boolean fromCache) {
      if (bean != null) {
        // Zero or negative intervals keep the previous delay.
        refreshSeconds = bean.getInterval() > 0 ? bean.getInterval() : refreshSeconds;
      }

    }

    @Override
    public void onFailure(TVRespErrorData errorData) {
    }
  }

  public class CpListResponse extends ITVResponse<CpListResult> {

    @Override
    public void onSuccess(CpListResult result, boolean fromCache) {
      handleResult(result, fromCache);
    }

    public void handleResult(CpListResult result, boolean fromCache) {
      if (result != null && result.cpList != null) {
        goodsLiveData.setValue(result);
      }
    }

    @Override
    public void onFailure(TVRespErrorData errorData) {
      // A failure clears the goods result, so getCpList returns null until a later load succeeds.
      goodsLiveData.setValue(null);
    }
  }


  /**
   * Reason for a detail load, carried on the published result as detailAct so observers can tell
   * why the detail changed.
   */
  public enum EcommerceLiveDetailAct {
    init,
    refresh,
    refreshOnJumpBack,
    refreshAfterAnchorChanged,
    changeAnchor,
    liveOpen,
    liveEnd;
  }
}
