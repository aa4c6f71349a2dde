/*
 * Forwards network and foreground/background changes to the download manager obtained from
 * `FactoryManager`. A network change pushes numeric events and updates the Wi-Fi flag in
 * `DownloadProxy`. On status 2 it may also start a time check on a new thread. Calls on a lazily
 * created shared instance.
 */
package com.tencent.httpproxy.utils;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IDownloadEventChangeListener;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.vinfo.CheckTime;

public class DownloadEventChangeListenerImp implements IDownloadEventChangeListener{
	
	private static DownloadEventChangeListenerImp mDownloadEvent;
	/**
	 * The instance is created on first call and reused afterwards.
	 */
	public static DownloadEventChangeListenerImp getInstance() {
		if(mDownloadEvent == null)
			mDownloadEvent = new DownloadEventChangeListenerImp();
		return mDownloadEvent;
	}
	
	@Override
	public void onNetworkChange(int oldstatus, int newstatus) {
	    //网络状态变化，往下载模块发送事件
		if(newstatus == 1){
			// Traced by status: 1 pushes 1, 10 and then 10 again from the else branch below, 2
			// pushes 2 then 9, and any other value pushes 2 then 10.
			FactoryManager.getDownloadManager().pushEvent(1);
			FactoryManager.getDownloadManager().pushEvent(10);
		} else {
			FactoryManager.getDownloadManager().pushEvent(2);
		}
		
		if(newstatus == 2){
			FactoryManager.getDownloadManager().pushEvent(9);
			DownloadProxy.setWifi(true);			
			// The time request runs on a fresh thread only while `CheckTime` has not reported
			// success, so reconnecting after a success starts no request.
			if(!CheckTime.getInstance().getIsSuccess()){
			    try{
				     new Thread(new Runnable(){
		                    @Override
		                    public void run() {
		                        CheckTime.getInstance().executeRequest();           
		                    }
	                }).start();
			    } catch (Throwable e) {
                    e.printStackTrace();
	            }
		    }
			
		} else {
			FactoryManager.getDownloadManager().pushEvent(10);
			DownloadProxy.setWifi(false);
		}
	}
	@Override
	public void onSwitchFront() {
	    //APP切换到前台，往下载模块发送事件
		try{
		    // Failures from the download manager are caught and printed, so a lifecycle callback
		    // never throws to its caller.
		    FactoryManager.getDownloadManager().appToFront();
	    } catch (Throwable e) {
            e.printStackTrace();
        }
		
	}
	@Override
	public void onSwitchBackground() {
	    //APP切换到后台，往下载模块发送事件
		try{
		    FactoryManager.getDownloadManager().appToBack();
	    } catch (Throwable e) {
            e.printStackTrace();
        }
	}

}
