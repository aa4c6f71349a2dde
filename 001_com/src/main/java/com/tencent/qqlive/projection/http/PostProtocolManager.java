/*
 * Process-wide singleton that sends JCE-encoded POST requests and keeps the endpoint settings they
 * need. sendRequest builds a PostNetWorkTask from the cached TV info and app id. It records the
 * task with its result listener in a concurrent map keyed by task id, then submits it to a fixed
 * thread pool. When the task reports back through a work listener (this manager or one the caller
 * supplies), the entry is removed and the result listener is told. CGI host, long-poll host, extra
 * info, app id and TV info are each cached in a field and lazily loaded from, or written through
 * to, the "projection" SharedPreferences, so ProjectManager's context must be available before any
 * setter and every getter except getCgiHost.
 */
package com.tencent.qqlive.projection.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostProtocolManager implements IPostWorkListener
{
    /**
     * Default connect_time used by the sendRequest overload that targets the CGI URL.
     */
    public static final int DEFAULT_CONNECTTIME = 300000;

    /**
     * Size of the fixed pool in mExecutors; at most this many requests run at once and the rest
     * wait in the pool's queue.
     */
    static final int            MAX_RUNNING_THREAD = 20;
    private static PostProtocolManager _instance           = null;
    private static final String TAG                    = "Projection";
    private static final String LONGPOLL              = "/airplay/longpoll/connect";
    private static final String CGI                    = "/airplay/videopro/pro_logic_cgi";
    /**
     * Each of these caches is null until loaded from preferences or set; null means "not read
     * yet", so a value that is absent from preferences is looked up again on every call.
     */
    private String mLongPollHost                       = null;
    private String mCgiHost                            = null;
    private String mExtraInfo                          = null;

    private String mAppId                              = null;

    private TVInfo tvInfo;
    private ApiHttpClient                                        mHttpClient            = new ApiHttpClient();
    protected ExecutorService                                    mExecutors             = Executors.newFixedThreadPool(MAX_RUNNING_THREAD);
    /**
     * Pending requests keyed by task id; an entry lives from sendRequest until completion or
     * cancelRequest removes it, so a late completion for a cancelled id finds nothing and no
     * listener fires.
     */
    private ConcurrentHashMap<Integer, PostProtocolRequestStruct> mRequetMap            = new ConcurrentHashMap<Integer, PostProtocolRequestStruct>();


    private PostProtocolManager()
    {
    }


    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static PostProtocolManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new PostProtocolManager();
        }

        return _instance;
    }

    public ConcurrentHashMap<Integer, PostProtocolRequestStruct> getRequestMap()
    {
        return this.mRequetMap;
    }


    /**
     * Shared counter for createRequestId; only that synchronized method changes it.
     */
    static int mRequestId = 1;

    /**
     * Pre-increments, so the first id returned is 2; when the int overflows past Integer.MAX_VALUE
     * to a negative value it restarts at 1, keeping ids positive.
     */
    public synchronized static int createRequestId()
    {
        mRequestId++;
        if (mRequestId < 1)
        {
            mRequestId = 1;
        }

        return mRequestId;
    }


    /**
     * Passes this manager as the work listener, so completion goes through onNetWorkFinish below.
     */
    public int sendRequest(String host, int connect_time,int taskId, JceStruct cmdRequest, PhoneQUA qua,
            ArrayList<PhoneLoginToken> token, IPostProtocolListener ipListener)
    {
        return sendRequest(host, connect_time,taskId, cmdRequest, qua, token, ipListener, this);
    }

    public int sendRequest(int taskId, JceStruct cmdRequest, PhoneQUA qua,
            ArrayList<PhoneLoginToken> token, IPostProtocolListener ipListener)
    {
        // Targets getCgiUrl() with DEFAULT_CONNECTTIME; the URL is empty when no CGI host is
        // stored.
        return sendRequest(getCgiUrl(),DEFAULT_CONNECTTIME, taskId, cmdRequest, qua, token, ipListener, this);
    }

    /**
     * pListener receives the decoded result; ipListener receives the raw completion and decides
     * when to call pListener: this manager calls it at once, StatusReport may retry first. Returns
     * the caller's taskId rather than a new one, so callers must supply distinct ids, for example
     * from createRequestId.
     */
    public int sendRequest(String host, int connect_time,int taskId, JceStruct cmdRequest, PhoneQUA qua,
            ArrayList<PhoneLoginToken> token, IPostProtocolListener pListener, IPostWorkListener ipListener)
    {
        PostNetWorkTask task = createNetWorkTask(host, connect_time,taskId, cmdRequest, qua, token, ipListener);
        PostProtocolRequestStruct requestStruct = new PostProtocolRequestStruct();
        requestStruct.mIPostProtocolListener = pListener;
        requestStruct.mPostWorkTask = task;
        // Registered before submit so that a fast completion can find the entry; put replaces any
        // earlier entry with the same id.
        mRequetMap.put(task.getTaskId(), requestStruct);
        mExecutors.submit(task);



        return taskId;
    }

    private PostNetWorkTask createNetWorkTask(String host, int connect_time,int taskId, JceStruct cmdRequest,
            PhoneQUA qua, ArrayList<PhoneLoginToken> token, IPostWorkListener ipListener)
    {
        // Every task shares the one client held by mHttpClient.
        PostNetWorkTask task = new PostNetWorkTask(host, mHttpClient.getHttpClient(), taskId, connect_time);
        task.setCmdRequest(cmdRequest);
        // TV info and app id are read when the task is created, so later setter calls affect only
        // requests sent afterwards.
        task.setTvInfo(getTvInfo());
        task.setQua(qua);
        task.setAppId(getAppId());
        task.setTokenList(token);
        task.setIPostWorkListener(ipListener);
        task.setHttpHeaders(new HashMap<String, String>());
        return task;
    }

    /**
     * cancel send requst
     * @param taskId
     */
    public void cancelRequest(int taskId)
    {
        // Removing the entry first means the result listener is not called even if the task still
        // finishes.
        PostProtocolRequestStruct requestStruct = mRequetMap.remove(Integer.valueOf(taskId));
        if (requestStruct != null)
        {
            
            requestStruct.mPostWorkTask.cancelTask();
        }
    }

    @Override
    public void onNetWorkFinish(
            PostNetWorkTask _requestTask, 
            int nAsyncTaskId,
            int nErrCode,
            JceStruct jceRequestStruct, 
            ResponseHead respHead,
            JceStruct JceRespBodyStruct)
    {
        // remove() makes delivery one-shot: a second finish for the same id, or one after
        // cancelRequest, is ignored.
        PostProtocolRequestStruct protocolRequestStruct = mRequetMap.remove(Integer.valueOf(nAsyncTaskId));

        if (protocolRequestStruct != null)
        {
            IPostProtocolListener ipListener = protocolRequestStruct.mIPostProtocolListener;
            if (ipListener != null)
            {
                ipListener.onPostProtocolRequestFinish(nAsyncTaskId, nErrCode, jceRequestStruct, JceRespBodyStruct);
            }
        }
    }
    
    
    
    /**
     * Builds host plus the CGI path, adding guid and qua query parameters from the TV info when
     * one is stored; host H with no TV info gives H followed by /airplay/videopro/pro_logic_cgi.
     * The values are appended without URL encoding.
     */
    public String getCgiUrl()
    {
    	String url = "";
    	if (!TextUtils.isEmpty(getCgiHost())){
    		url =getCgiHost() + CGI;
    		// getTvInfo() is called for its lazy load from preferences, which fills the tvInfo
    		// field read on the next line.
    		if(getTvInfo() != null){
    			url += "?guid=" + tvInfo.tvGuid + "&qua=" + tvInfo.tvQua;
    		}
    	}
    	return url;
    }
    public String getCgiHost() {
    	// Unlike the other getters, tolerates a null context, in which case it returns null and
    	// leaves the cache unset.
    	if(mCgiHost == null){
    		if(ProjectManager.getContext() != null){
    			SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
    			if(sp != null){
    				mCgiHost = sp.getString("mCgiHost",null);
    			}
    		}
    		ProjectionLog.i(TAG, "getCgiHost:" + mCgiHost);
    	}
    	
		return mCgiHost;
	}
	

	/**
	 * Updates the cache and persists synchronously with commit(); the other setters follow the
	 * same pattern under their own keys.
	 */
	public void setCgiHost(String mCgiHost) {
	
		this.mCgiHost = mCgiHost;
		SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mCgiHost", mCgiHost);
		editor.commit();
	}

	
	public String getExtraInfo(){
		if(mExtraInfo == null){
			SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
			mExtraInfo = sp.getString("ExtraInfo",null);
			
			
			ProjectionLog.i(TAG, "ExtraInfo:" + mExtraInfo);
		}
		return mExtraInfo;
		
	}
	
	public void setExtraInfo(String extraInfo){
		this.mExtraInfo = extraInfo;
		SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ExtraInfo", extraInfo);
		editor.commit();
	}
	
	public String getLongPollHost() {
		if(mLongPollHost == null){
			SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
			mLongPollHost = sp.getString("mLongPollHost",null);
			ProjectionLog.i(TAG, "getLongPollHost:" + mLongPollHost);
		}
		return mLongPollHost;
	}
	

	public void setLongPollHost(String LongPollHost) {
		this.mLongPollHost = LongPollHost;
		SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mLongPollHost", LongPollHost);
		editor.commit();
	}
	
	/**
	 * Appends the long-poll path to the host with no null check, so a host should have been set in
	 * this or an earlier session.
	 */
	public String getLongPullUrl()
	{
		return getLongPollHost()+LONGPOLL;
	}
	
	public void setAppId(String appId){
		this.mAppId = appId;
		SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("appId", appId);
		editor.commit();
	}
	
	/**
	 * get app id
	 */
	public String getAppId()
	{
		if(mAppId == null){
			SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
			mAppId = sp.getString("appId",null);
			ProjectionLog.i(TAG, "appId:" + mAppId);
		}
		
		return mAppId;
	}
	
	/**
	 * Also persists the info through save(), replacing the stored copy.
	 */
	public void setTvInfo(TVInfo info){
		this.tvInfo = info;
		save();
	}
	
	/**
	 * Loads from preferences on first use; stays null if nothing is stored or the stored text
	 * cannot be decoded, and then each call tries the read again.
	 */
	public TVInfo getTvInfo(){
		if(tvInfo == null){
			read();
		}
		return tvInfo;
	}

	/**
	 * Java-serializes the object, maps each byte to one char through ISO-8859-1 (a one-to-one
	 * mapping), then URL-encodes it so the binary data can be kept as a preference string;
	 * deSerialization undoes the steps in reverse order.
	 */
	private String serialize(TVInfo object) throws IOException {  
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);  
		objectOutputStream.writeObject(object);  
		String serStr = byteArrayOutputStream.toString("ISO-8859-1");  
		serStr = URLEncoder.encode(serStr, "UTF-8");  
		objectOutputStream.close();  
		byteArrayOutputStream.close();  
		return serStr;  
	}

	private TVInfo deSerialization(String serialized) throws IOException,ClassNotFoundException
	{
		String redStr = URLDecoder.decode(serialized, "UTF-8");  
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));  
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);  
		TVInfo info = (TVInfo)objectInputStream.readObject();  
		objectInputStream.close();  
		byteArrayInputStream.close();
		return info;
	}

	/**
	 * A serialization failure is only printed; commit still runs with nothing put, so the
	 * previously stored value stays.
	 */
	public void save(){
		if(tvInfo != null){
			SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			try {
				editor.putString("tvInfo", serialize(tvInfo));
			} catch (IOException e) {
				e.printStackTrace();
			}           
			editor.commit(); 
		}
	}



	/**
	 * Decode errors are printed and leave tvInfo as it was.
	 */
	private void read(){
		SharedPreferences sp = ProjectManager.getContext().getSharedPreferences("projection", Context.MODE_PRIVATE);
		String savedInfo = sp.getString("tvInfo", null);
		if (savedInfo != null) { 
			try {
				tvInfo = this.deSerialization(savedInfo);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	} 
}
