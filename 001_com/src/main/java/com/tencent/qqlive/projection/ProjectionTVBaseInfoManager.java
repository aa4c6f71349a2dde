/*
 * Fetches the TV's base info from the CGI server, caches it in the "projection" SharedPreferences
 * and broadcasts its QR string and name to this app. The first getInstance call runs init: read
 * loads the cached response, then sendQrcodeMsg broadcasts what is known and, until a complete
 * response has arrived, starts updateFromNet. The manager is its own request listener.
 * onPostProtocolRequestFinish accepts a response only when guid, name and QR code are all
 * non-null; it then saves the response and broadcasts again. Failed requests are retried up to
 * MAX_GET_TRY_COUNT times. isUpdate stops sendQrcodeMsg from fetching again once a complete
 * response is in.
 */
package com.tencent.qqlive.projection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.jce.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.jce.GetTVBaseInfoResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用来管理TV基本信息
 */
public class ProjectionTVBaseInfoManager implements IPostProtocolListener{
    private static final String TAG = "ProjectionTVBaseInfoManager";
    /**
     * 实例
     */
    private static ProjectionTVBaseInfoManager mInstance = null;
    /**
     * UI Thread Handler
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Context
     */
    private Context context;
	/**
	 * 重试次数
	 */
	private int getTryCount = 0;
	private static final int MAX_GET_TRY_COUNT = 5;
	/**
	 * PostProtocolManager的实例
	 */
	private PostProtocolManager postProtocolManager;
	/**
	 * 是否已经获取到数据
	 */
	private boolean isUpdate = false;
	/**
	 * 用来记录tv的基本信息
	 */
	private GetTVBaseInfoResponse getTVBaseInfoResponse = new GetTVBaseInfoResponse();
	/**
	 * 实例
	 * 
	 * @return ProjectionTVBaseInfoManager
	 */
	public synchronized static ProjectionTVBaseInfoManager getInstance(
			Context context) {
		// The context from the first caller is kept for good, and later contexts are ignored.
		if (mInstance == null) {
			synchronized (ProjectionTVBaseInfoManager.class) {
				if (mInstance == null) {
					mInstance = new ProjectionTVBaseInfoManager();
					mInstance.context = context;
					mInstance.init();
				}
			}
		}
		return mInstance;
	}
	
	private void init() {
        read();
    	// Set after read and before sendQrcodeMsg, because that call may reach updateFromNet,
    	// which sends through this field.
    	postProtocolManager = PostProtocolManager.getInstance();
    	getTryCount = 0;
		sendQrcodeMsg();
	}
	
	public void updateFromNet() {
    	ProjectionLog.i(TAG,"getTVBaseInfo updateFromNet");
    	GetTVBaseInfoRequest getTVBaseInfoRequest = new GetTVBaseInfoRequest();
    	getTVBaseInfoRequest.tvGuid = PostProtocolManager.getInstance().getTvInfo().tvGuid;
    	getTVBaseInfoRequest.tvQua = PostProtocolManager.getInstance().getTvInfo().tvQua;
    	getTVBaseInfoRequest.tvSkey = PostProtocolManager.getInstance().getTvInfo().tvName;
    	String url = PostProtocolManager.getInstance().getCgiUrl();
        ProjectionLog.i(TAG,"getCgiUrl:" + url);
    	// The reply comes back to this object's onPostProtocolRequestFinish.
    	postProtocolManager.sendRequest(PostProtocolManager.getInstance().getCgiUrl(), 10000, PostProtocolManager.createRequestId(), getTVBaseInfoRequest, null, null, 
				this);
	}
	
    /**
     * 序列化GetTVBaseInfoResponse
     * 
     * @param response
     * @return String
     */
    private String serialize(GetTVBaseInfoResponse response) throws IOException {
        // Uses the same ISO-8859-1 plus URL-encoding string form as the member list, so
        // deSerialization must undo both steps in reverse order.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        String serStrTemp = "";
        oos.writeObject(response);
        // 返回是ISO-8859-1的编码格式
        serStrTemp = baos.toString("ISO-8859-1");
        serStrTemp = java.net.URLEncoder.encode(serStrTemp, "UTF-8");
        oos.close();
        baos.close();
        ProjectionLog.d("Porjection","serialize str =" + serStrTemp);
        return serStrTemp;
    }

    /**
     * 反序列化GetTVBaseInfoResponse
     * 
     * @param serStr
     * @return GetTVBaseInfoResponse
     */
    private GetTVBaseInfoResponse deSerialization(String serStr) throws IOException, ClassNotFoundException {
        GetTVBaseInfoResponse response;
        String redStr = java.net.URLDecoder.decode(serStr, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        response = (GetTVBaseInfoResponse) ois.readObject();
        ois.close();
        bais.close();
        return response;
    }

    public void save(){
    	// The setter accepts null, so save checks for it.
    	if (getTVBaseInfoResponse == null) {
    		return;
    	}
        SharedPreferences sp = context.getSharedPreferences("projection",Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
        	editor.putString("tvBaseInfo", serialize(getTVBaseInfoResponse));
        } catch (IOException e) {
            e.printStackTrace();
        }
		// If serialization failed, nothing new was put and the stored value stays as it was.
		editor.commit();
    }

    private void read() {
        SharedPreferences sp = context.getSharedPreferences("projection",Context.MODE_PRIVATE);
        String getStr = sp.getString("tvBaseInfo", null);
        // The field is assigned only on success, so on a read error the empty response from the
        // field initializer stays in place.
        if (getStr != null) {
            try {
                getTVBaseInfoResponse = deSerialization(getStr);
                ProjectionLog.i(TAG,"read qrcodeString:" + getTVBaseInfoResponse.tvName
                        + " name:" + getTVBaseInfoResponse.tvQrcode);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

	public GetTVBaseInfoResponse getGetTVBaseInfoResponse() {
		return getTVBaseInfoResponse;
	}

	public void setGetTVBaseInfoResponse(GetTVBaseInfoResponse getTVBaseInfoResponse) {
		// Replaces the cached response without saving or broadcasting.
		this.getTVBaseInfoResponse = getTVBaseInfoResponse;
	}
    
    /**
     * 往UI发送qrcodemsg
     */
    public void sendQrcodeMsg() {
        // Both the cached response and the TV info are needed, because blank fields are filled
        // from the TV info.
        if (getTVBaseInfoResponse == null || 
        		PostProtocolManager.getInstance().getTvInfo() == null) {
            ProjectionLog.e(TAG,"sendQrcodeMsg null error");
            return;
        }
        ProjectionLog.i(TAG,"sendQrcodeMsg qrcodeString:" + getTVBaseInfoResponse.tvName
        		+ " name:" + getTVBaseInfoResponse.tvQrcode);
        // Blank fields are filled in memory only. Example: an empty tvQrcode takes the TV info's
        // tvGuid. The callback saves before calling this method, so the filled values are not
        // stored.
        if (TextUtils.isEmpty(getTVBaseInfoResponse.tvQrcode)) {
            getTVBaseInfoResponse.tvQrcode = PostProtocolManager.getInstance().getTvInfo().tvGuid;
        }
        if (TextUtils.isEmpty(getTVBaseInfoResponse.tvName)) {
            getTVBaseInfoResponse.tvName = PostProtocolManager.getInstance().getTvInfo().tvName;
        }
		// Broadcasts when at least one of the two values is non-empty.
		if (!TextUtils.isEmpty(getTVBaseInfoResponse.tvQrcode) ||
				!TextUtils.isEmpty(getTVBaseInfoResponse.tvName)) {
			Intent intent = new Intent();
			intent.setAction("projection_qrcode_data");
			intent.putExtra("qr_string", getTVBaseInfoResponse.tvQrcode);
			intent.putExtra("qr_name", getTVBaseInfoResponse.tvName);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
        }
        if (!isUpdate) {
        	// Each fetch started from here resets the retry budget.
        	getTryCount = 0;
        	updateFromNet();
        }
    }

    @Override
    public void onPostProtocolRequestFinish(int reqId, int errCode,
            JceStruct request, JceStruct response) {
    	// Called first, so the finished request id is cancelled before the result is handled.
    	postProtocolManager.cancelRequest(reqId);
        if (errCode == 0) {
            if (response != null) {
            	// The cached response is replaced only when all required fields are present.
            	GetTVBaseInfoResponse tvBaseInfo = (GetTVBaseInfoResponse)response;
				if (tvBaseInfo.tvGuid != null && 
						tvBaseInfo.tvName != null && 
						tvBaseInfo.tvQrcode != null) {
					setGetTVBaseInfoResponse(tvBaseInfo);
					isUpdate = true;
					ProjectionLog.i(TAG,"getTVBaseInfo tvName:" + getGetTVBaseInfoResponse().tvName +
            			" tvQrcode:" + getGetTVBaseInfoResponse().tvQrcode);
					save();
					// isUpdate is already true here, so this call only broadcasts and does not
					// start another fetch.
					sendQrcodeMsg();
				} else {
            		// An incomplete response changes nothing, is not retried, and leaves isUpdate
            		// false.
            		ProjectionLog.e(TAG,"getTVBaseInfo para error");
				}
            } else {
            	ProjectionLog.e(TAG,"getTVBaseInfo response is null");
            }
		} else if (getTryCount < MAX_GET_TRY_COUNT){
			getTryCount ++;
        	ProjectionLog.e(TAG,"getTVBaseInfo errCode:" + errCode + " use default");
    		try {
				// This sleep runs on whatever thread delivers the callback, before the request is
				// resent.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateFromNet();
		}
	}
}
