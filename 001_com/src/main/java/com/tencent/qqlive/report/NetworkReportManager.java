/*
 * Collects network response reports in one shared instance and passes them on as a local broadcast
 * in batches of ten. init must run once to supply the Context before addReport. addReport appends
 * under the instance lock; on reaching ten, it broadcasts the batch under the report action and
 * bundle key and empties the buffer.
 */
package com.tencent.qqlive.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.qqlivetv.capability.model.ResponseReportData;

import java.util.ArrayList;

public class NetworkReportManager{

	public static final String REPORT_NETWORK_QUALITY_ACTION = "com.lanvenex.CGI_ACCESS_QUALITY";
	public static final String REPORT_INTENT_BUNDLE_KEY = "report_list";
	private static final int MAX_REPORT_ARRAY_SIZE = 10;

	private Context mContext;
	/**
	 * Volatile so the flag set by init is seen by addReport on other threads.
	 */
	private volatile boolean isInit = false;
	
	private static NetworkReportManager sInstance = null;
	private ArrayList<ResponseReportData> mReportDataList = new ArrayList<ResponseReportData>();
	
	
	private NetworkReportManager(){
	}
	
	public synchronized static NetworkReportManager getInstance(){
		if(null == sInstance){
			sInstance = new NetworkReportManager();
		}
		
		return sInstance;
	}
	
	public void init(Context context){
		this.mContext = context;
		isInit = true;
	}
	
	public synchronized void addReport(ResponseReportData responseReportData){
		if(!isInit){
			throw new RuntimeException("Please call init before use it!");
		}
		
		mReportDataList.add(responseReportData);
		
		if(mReportDataList.size() >= MAX_REPORT_ARRAY_SIZE){
			// A separate copy is broadcast so that clearing the buffer next cannot empty the list
			// given to receivers. With fewer than ten reports nothing is sent yet.
			ArrayList<ResponseReportData> reportList = new ArrayList<ResponseReportData>();
			for(ResponseReportData reportData : mReportDataList){
				reportList.add(reportData);
			}
			
			broadcastReportDatas(reportList);
			mReportDataList.clear();
		}
	}
	
	private void broadcastReportDatas(ArrayList<ResponseReportData> reportDataList){
		Intent intent = new Intent();
        intent.setAction(REPORT_NETWORK_QUALITY_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(REPORT_INTENT_BUNDLE_KEY, reportDataList);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
