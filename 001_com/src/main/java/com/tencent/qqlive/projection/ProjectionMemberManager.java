/*
 * Keeps the TV's list of bound phones in an insertion-ordered map keyed by each TvBindPhoneInfo's
 * mark key, mirrors it into the "projection" SharedPreferences and broadcasts it to this app. The
 * first getInstance call loads the stored list with read and then asks the CGI server for the
 * current list. The response handler runs on the main thread, replaces the map, saves it and
 * broadcasts it as JSON. delMember and both network callbacks change the map on the main thread
 * through mUiHandler, while addBinding and updateBind change it on the caller's thread. save
 * writes one slot per entry plus a count, after first deleting slots beyond the new count.
 */
package com.tencent.qqlive.projection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.jce.DelPhoneBindTvRequest;
import com.tencent.qqlive.projection.videoprojection.jce.GetPhoneListRequest;
import com.tencent.qqlive.projection.videoprojection.jce.GetPhoneListResponse;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于管理已绑定的手机管理
 */
public class ProjectionMemberManager {
    private static final String TAG = "Projection";
    /**
     * PostProtocolManager的实例
     */
    private PostProtocolManager      postProtocolManager;
    /**
     * Context
     */
    private Context                  context;
    /**
     * 本地缓存Map
     */
    private Map<String, TvBindPhoneInfo> phoneLoginMap = new LinkedHashMap<String, TvBindPhoneInfo>();
    /**
     * 实例
     */
    private static ProjectionMemberManager mInstance     = null;
    /**
     * UI Thread Handler
     */
    private Handler                  mUiHandler        = new Handler(
    Looper.getMainLooper());

    /**
     * 手机信息
     */
    private JceStruct                request           = new GetPhoneListRequest();
    
    /**
     * 和本地缓存比对以后，就是新的
     */
    public static final int PHONESTATUS_NEW = 0;
    
    /**
     * 和本地缓存比对以后，就是相同的
     */
    public static final int PHONESTATUS_EXIST = 1;
    
    /**
     * 和本地缓存比对以后，手机存在但是信息更新了
     */
    public static final int PHONESTATUS_UPDATE = 2;
    
    /**
     * 获取实例
     * 
     * @param context
     * @return ProjectionMemberManager
     */
    public synchronized static ProjectionMemberManager getInstance(
    Context context) {
        // The method is already synchronized, so the inner lock adds nothing to ordering. The
        // context from the first caller is kept for the life of the singleton, and contexts passed
        // on later calls are ignored.
        if (mInstance == null) {
            synchronized (ProjectionMemberManager.class) {
                if (mInstance == null) {
                    mInstance = new ProjectionMemberManager();
                    mInstance.context = context;
                    // The stored list is loaded before the network request, so callers get the
                    // cached phones at once and the server reply replaces them later.
                    mInstance.read();
                    // Assigned before updateFromNet because that method sends through this field.
                    mInstance.postProtocolManager = PostProtocolManager
                    .getInstance();
                    mInstance.updateFromNet();
                }
            }
        }
        return mInstance;
    }

    private ProjectionMemberManager() {
    }
    
	/**
     * 往UI发送OKbindphone
     */
    public void sendAllMemberMsg() {
    	ArrayList<TvBindPhoneInfo> tvBindPhoneInfoList = new ArrayList<TvBindPhoneInfo>();
        // An empty map still reaches notifyMemberinfos, so listeners get an empty JSON list.
        if (phoneLoginMap == null || phoneLoginMap.size() <= 0) {
        } else {
        	Iterator it = phoneLoginMap.entrySet().iterator();
        	while (it.hasNext()) {
    			Map.Entry<String,TvBindPhoneInfo> entry = (Map.Entry<String,TvBindPhoneInfo>)it.next();
    			TvBindPhoneInfo tvBindPhoneInfo = entry.getValue();
                // Fields are normalized on the cached objects themselves, not on copies, so a save
                // that follows writes the changed values.
                if (TextUtils.isEmpty(tvBindPhoneInfo.phoneName)) {
                    tvBindPhoneInfo.phoneName = "";
                }
                if (tvBindPhoneInfo.qPic == null) {
                    tvBindPhoneInfo.qPic = "";
                }
                // 没有扫码绑定，phonename取的是qqnick
                if (TextUtils.isEmpty(tvBindPhoneInfo.qqNick)) {
                    // Example: qqNick "" and phoneName "Pixel" become qqNick "Pixel" and phoneName
                    // "".
                    tvBindPhoneInfo.qqNick = tvBindPhoneInfo.phoneName;
                    tvBindPhoneInfo.phoneName = "";
                }
                ProjectionLog.i(TAG,"notify member add name:" + tvBindPhoneInfo.qqNick + " guid:"
                        + tvBindPhoneInfo.phoneGuid + " img:" + tvBindPhoneInfo.qPic + "phoneName " + tvBindPhoneInfo.phoneName);
                tvBindPhoneInfoList.add(tvBindPhoneInfo);
    		}
        }
        notifyMemberinfos(tvBindPhoneInfoList);
    }
    
    /**
     * Del Phone
     * 
     * @param tvBindPhoneInfo
     * @param logOutOnly 仅仅登出
     * @param listener
     */
    public void delMember(final TvBindPhoneInfo tvBindPhoneInfo,
    final boolean logOutOnly, final OnMemberDelListener listener) {
        // A null argument returns at once, and the listener is never called.
        if (tvBindPhoneInfo == null) {
            ProjectionLog.i(TAG,"delMember error,tvBindPhoneInfo is null");
            return;
        }
        ProjectionLog.i(TAG,"call net cgi del phone:" + tvBindPhoneInfo.phoneGuid + " qqNick:" + tvBindPhoneInfo.qqNick);
        // All map reads and changes for a deletion happen on the main thread, the same thread the
        // network callbacks use.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                // With an empty map nothing happens and the listener is not called.
                if (tvBindPhoneInfo != null && phoneLoginMap != null && phoneLoginMap.size() > 0) {
                    final TvBindPhoneInfo info = phoneLoginMap
                    .get(tvBindPhoneInfo.getMarkKey());
                    if (info != null) {
                        // If the stored entry under the same key is not the same phone by isSame,
                        // nothing is removed and the listener is not called.
                        if (!info.isSame(tvBindPhoneInfo)) {
                            return;
                        }
                        if (!logOutOnly) {
                            // No fields are set on the request; the phone is identified by the
                            // toPhoneQUA argument passed with it.
                            DelPhoneBindTvRequest request = new DelPhoneBindTvRequest();
                            postProtocolManager.sendRequest(PostProtocolManager.getInstance().getCgiUrl(), 10000,
                                    PostProtocolManager.createRequestId(),
                                    request, tvBindPhoneInfo.toPhoneQUA(),
                                    null, new IPostProtocolListener() {

                                        @Override
                                        public void onPostProtocolRequestFinish(
                                        final int requestId,
                                        final int errCode,
                                        final JceStruct requestStruct,
                                        final JceStruct responseStruct) {
                                            // The reply is handed back to the main thread so the
                                            // removal and save do not run alongside other map
                                            // changes.
                                            mUiHandler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    ProjectionLog.i(TAG,"del request errcod:" + errCode);
                                                    if (errCode == 0) {
                                                        // This key equals info's key, because info was
                                                        // looked up by it.
                                                        phoneLoginMap
                                                        .remove(tvBindPhoneInfo
                                                        .getMarkKey());
                                                        save();
                                                        ProjectionLog.i(TAG,"delMember:"
                                                                + info.qqNick
                                                                + " guid:"
                                                                + info.phoneGuid);
                                                        if (listener != null) {
                                                            listener.onMemberDel(
                                                                    info, true);
                                                        }
                                                    } else {
                                                        if (listener != null) {
                                                            listener.onMemberDel(
                                                                    info, false);
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                    });
                        } else {
                            // Logout-only removes the local entry and saves without contacting the
                            // server, and reports success.
                            phoneLoginMap.remove(info.getMarkKey());
                            save();
                            ProjectionLog.i(TAG,"delMember:" + info.qqNick + " guid:"
                                    + info.phoneGuid);
                            if (listener != null) {
                                listener.onMemberDel(info, true);
                            }
                        }
                    } else {
                        if (listener != null) {
                            // No stored entry for the key: the listener gets a null info and
                            // false.
                            listener.onMemberDel(null, false);
                        }
                    }
                }
            }
        });
    }
    
	/**
	 * 通知已绑定成员的信息
	 */
	public void notifyMemberinfos(ArrayList<TvBindPhoneInfo> tvBindPhoneInfoList) {
		Intent intent = new Intent("projection_add_member");
		// The list is sent as Gson JSON under "member". setPackage limits delivery to receivers in
		// this app's package.
		intent.putExtra("member", new Gson().toJson(tvBindPhoneInfoList));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

    /**
     * 检测手机的状态
     *
     * @return PHONESTATUS_NEW,PHONESTATUS_EXIST or PHONESTATUS_UPDATE
     */
    public int checkPhoneStatus(TvBindPhoneInfo phoneinfo) {
    	int ret = PHONESTATUS_NEW;
		// Example: an entry with the same key, guid and nick but a different qPic gives
		// PHONESTATUS_UPDATE. The map is only read, never changed.
		TvBindPhoneInfo tvBindPhoneInfo = phoneLoginMap.get(phoneinfo.getMarkKey());//先用key确定，再用后面的字段确定是否是一样的
        if (tvBindPhoneInfo == null) {
            ret = PHONESTATUS_NEW;
        } else if (tvBindPhoneInfo.phoneGuid.equals(phoneinfo.phoneGuid) &&
                tvBindPhoneInfo.qqNick.equals(phoneinfo.qqNick) &&
                tvBindPhoneInfo.qPic.equals(phoneinfo.qPic)) {
                ret = PHONESTATUS_EXIST;
        } else {
        	ret = PHONESTATUS_UPDATE;
        }
    	return ret;
    }

    /**
     * 从网络上更新列表
     */
    public void updateFromNet() {
        String url = PostProtocolManager.getInstance().getCgiUrl();
        ProjectionLog.i(TAG,"getMembet updateFromNet:" + url);
        // Sends the shared GetPhoneListRequest field; no fields are set on it here, so every call
        // sends the same object.
        postProtocolManager.sendRequest(url, 10000,
                PostProtocolManager.createRequestId(), request, null, null,
                updateIPostProtocolListener);
    }
    
    private IPostProtocolListener updateIPostProtocolListener = new IPostProtocolListener() {
        @Override
        public void onPostProtocolRequestFinish(int requestId,
        final int errCode, final JceStruct requestStruct,
        final JceStruct responseStruct) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectionLog.d(TAG,"getMember errCode:" + errCode);
                    // On success the map is cleared before the response is checked. A null
                    // response therefore leaves the in-memory list empty, while the stored copy
                    // stays as it was because save is skipped.
                    if (errCode == 0) {
                        phoneLoginMap.clear();
                        if (responseStruct != null) {
                            GetPhoneListResponse response = (GetPhoneListResponse) responseStruct;
                            List<TvBindPhoneInfo> tvBindPhoneInfoList = response.vecTvBindPhoneInfo;
                            // An empty server list broadcasts nothing, but the save below still
                            // runs and writes phoneSize 0 after deleting the old slots.
                            if (tvBindPhoneInfoList == null || tvBindPhoneInfoList.size() <= 0) {
                                ProjectionLog.i(TAG,"getMember  get phone list empty");
                            }else {
                                for (int i = 0; i < tvBindPhoneInfoList.size(); i++) {
                                    ProjectionLog.i(TAG,"getMember put " + tvBindPhoneInfoList.get(i).getMarkKey() + " name:" + tvBindPhoneInfoList.get(i).qqNick);
                                    // If two entries share a mark key, the later one replaces the
                                    // value but keeps the position of the first, as LinkedHashMap
                                    // does on re-put.
                                    phoneLoginMap.put(tvBindPhoneInfoList.get(i).getMarkKey(),tvBindPhoneInfoList.get(i));
                                }
                                sendAllMemberMsg();
                            }
                            save();
                        } else {
                            ProjectionLog.e(TAG,"getMember response is null");
                        }
                    } else if (errCode == -822 || errCode == -800) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        updateFromNet();
                    } else {
                        // Other errors broadcast the same member action with isSucc false and no
                        // member list.
                        ProjectionLog.e(TAG,"getMember fail " + errCode);
                        Intent intent = new Intent("projection_add_member");
                        intent.putExtra("isSucc", false);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    };


    public Map<String, TvBindPhoneInfo> getBingdingList() {
        // Returns the live map, not a copy, so a caller's changes alter the cache without being
        // saved.
        return phoneLoginMap;
    }


    /**
     * 添加绑定的手机
     *
     * @return 已绑定过时返回false
     */
    public boolean addBinding(TvBindPhoneInfo tvBindPhoneInfo) {
    	// A null argument changes nothing and still returns true. A key that is already present
    	// returns false before any change.
    	if (tvBindPhoneInfo != null) {
    		if (phoneLoginMap.get(tvBindPhoneInfo.getMarkKey()) != null) {
    			return false;
    		}
    		// Rebuilds the map so the new phone comes first. Example: with A and B stored, adding
    		// C gives the order C, A, B.
    		Map<String, TvBindPhoneInfo> map = new LinkedHashMap<String, TvBindPhoneInfo>();
    		map.putAll(phoneLoginMap);
    		phoneLoginMap.clear();
    		phoneLoginMap.put(tvBindPhoneInfo.getMarkKey(),tvBindPhoneInfo);//新绑定的手机放到list的前头
    		phoneLoginMap.putAll(map);
	        save();
    	}
        return true;
    }

    public boolean updateBind(TvBindPhoneInfo tvBindPhoneInfo) {
        // Replaces the value under an existing key and keeps its position. It does not save, so
        // the change lives in memory until the next save.
        TvBindPhoneInfo info = phoneLoginMap.get(tvBindPhoneInfo.getMarkKey());//更新必须新的存的和旧的key一样
        if (info == null) {
            return false;
        }
        phoneLoginMap.put(tvBindPhoneInfo.getMarkKey(), tvBindPhoneInfo);
        return true;
    }

	/** 
	 * 序列化TvBindPhoneInfo
	 * 
	 * @param tvBindPhoneInfo
	 * @return String
	 */
	private String serialize(TvBindPhoneInfo tvBindPhoneInfo) throws IOException {
		// Java-serialized bytes are turned into chars one to one through ISO-8859-1, so every byte
		// value has a char. URL-encoding then turns control and non-ASCII chars into percent
		// escapes before the string is stored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		String serStrTemp = "";
		oos.writeObject(tvBindPhoneInfo);
		// 返回是ISO-8859-1的编码格式
		serStrTemp = baos.toString("ISO-8859-1");
		serStrTemp = java.net.URLEncoder.encode(serStrTemp, "UTF-8");
		oos.close();
		baos.close();
		return serStrTemp;
	}

	/** 
	 * 反序列化TvBindPhoneInfo
	 * 
	 * @param serStr
	 * @return TvBindPhoneInfo
	 */
	private TvBindPhoneInfo deSerialization(String serStr) throws IOException, ClassNotFoundException {
		TvBindPhoneInfo tvBindPhoneInfo;
		// Exactly reverses serialize: URL-decode, then ISO-8859-1 getBytes gives back the original
		// serialized bytes.
		String redStr = java.net.URLDecoder.decode(serStr, "UTF-8");
		ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(bais);
		tvBindPhoneInfo = (TvBindPhoneInfo) ois.readObject();
		ois.close();
		bais.close();
		return tvBindPhoneInfo;
	}

    public void save(){
    	// Must run before phoneSize is overwritten, because it reads the old count to find which
    	// slots to delete.
    	removeOldBindPhone();
		SharedPreferences sp = context.getSharedPreferences("projection",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("phoneSize", phoneLoginMap.size());
		if (phoneLoginMap.size() > 0) {
			int i = 0;
        	Iterator it = phoneLoginMap.entrySet().iterator();
        	while (it.hasNext()) {
	        	try {
	    			Map.Entry<String,TvBindPhoneInfo> entry = (Map.Entry<String,TvBindPhoneInfo>)it.next();
					// The key's i++ is evaluated before serialize runs. If serialization throws,
					// that slot index is skipped and left unwritten, but phoneSize still counts
					// it, and read passes over the missing slot.
					editor.putString("phoneLogin_" + (i ++), serialize(entry.getValue()));
				} catch (IOException e) {
					e.printStackTrace();
				} 
	        }
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
    }
    
    private void removeOldBindPhone() {
    	SharedPreferences sp = context.getSharedPreferences("projection",Context.MODE_PRIVATE);
        // Example: stored phoneSize 5 and 3 phones in the map delete phoneLogin_3 and
        // phoneLogin_4. Slots 0 to 2 are overwritten by save.
        int size = sp.getInt("phoneSize", 0);
        if (size <= phoneLoginMap.size()) {
        	return;
        }
		Editor editor = sp.edit();
		String key = "";
        for (int i = 0; i < size - phoneLoginMap.size(); i++) {
        	key = "phoneLogin_" + (i + phoneLoginMap.size());
			ProjectionLog.i(TAG,"removeOldBindPhone key:" + key);
        	editor.remove(key);
        }
		editor.commit();
    }

    private void read() {
		SharedPreferences sp = context.getSharedPreferences("projection",Context.MODE_PRIVATE);
        // Missing slots and entries that fail to deserialize are skipped. If two slots share a
        // mark key, the later one wins.
        int size = sp.getInt("phoneSize", 0);
		String getStr = "";
		ProjectionLog.i(TAG,"read bindPhone size:" + size);
		for(int i = 0; i < size; i ++){
	        getStr = sp.getString("phoneLogin_" + i, null);
	        if (getStr != null) {
	        	try {
					TvBindPhoneInfo tvBindPhoneInfo = deSerialization(getStr);
			        ProjectionLog.i(TAG,"read phoneLogin :" + tvBindPhoneInfo.qqNick);
		        	phoneLoginMap.put(tvBindPhoneInfo.getMarkKey(), tvBindPhoneInfo);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
	        }
		}
    }

    /**
     * 绑定列表更新回调
     */
    public interface OnMemberUpdateListener {
        public void onMemberUpdate(boolean keepSession);
    }

    /**
     * 删除手机的回调
     */
    public interface OnMemberDelListener {
        /**
         * Called with the removed info and true when the entry was removed, and with false when
         * the server returned an error or no entry matched; in the no-match case info is null.
         */
        public void onMemberDel(TvBindPhoneInfo tvBindPhoneInfo,
        boolean keepSession);
    }
}
