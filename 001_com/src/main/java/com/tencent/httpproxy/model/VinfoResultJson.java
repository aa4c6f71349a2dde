/*
 * Turns a video-info server response into flat fields and renders them as a JSON text. The
 * constructor reads the base info, the selected format, the vid node and the URL list, copying or
 * summing values into fields that default to zero or empty strings. It also rebuilds each URL node
 * and its URL entries as the private holder classes `VInfoUrlNode` and `VInfoUrl`. `toString`
 * writes the fields into one JSON object. It calls `urlNodeToString`, which calls `urlToString`
 * for each node's URL array.
 */
package com.tencent.httpproxy.model;

import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

import java.util.ArrayList;
import java.util.List;

public class VinfoResultJson {
	boolean isSuccess = false;
	int errorCode = 0;
	int extendErrorCode = 0;
	int type = 0;
	int dlType = 0;
	int formatId = 0;
	int bitRate = 0;
	int ct = 0;
	int ch = 0;
	int duration = 0;
	int drm = 0;
	int encId = 0;
	int fp2p = 0;
	/**
	 * Stays -1 when no entry in `formatList` has `selected == 1`, because only that branch
	 * overwrites it.
	 */
	int profile = -1;
	/**
	 * `tm` falls back to the local clock when the server sends 0, while `serverTime` keeps the raw
	 * server value, so the two differ only in that case.
	 */
	long tm = 0;
	long fileSize = 0;
	long serverTime = 0;
	long headTime = 0;
	long tailTime = 0;
	String fileKey = "";
	String fileName = "";
    String format = "";
    String linkVid = "";
    String token = "";
    String tstId = "";
    String vid = "";
    String ip = "";
    
    List<VInfoUrlNode> vinfoUrls = new ArrayList<VInfoUrlNode>();
       
	/**
	 * A null response leaves every field at its default, so `isSuccess` is false and `vinfoUrls`
	 * is empty.
	 */
	public VinfoResultJson(TVK_GetInfoResponse result){
		if(result!=null){
			errorCode = result.baseInfo.em;
			extendErrorCode = result.baseInfo.exem;
            // Every entry with `selected == 1` overwrites the format fields, so if two are marked
            // selected, the later one in the list wins.
            for(int i = 0; i < result.formatList.size(); i++) {
                if (result.formatList.get(i).selected == 1){ 
                    formatId = result.formatList.get(i).formatID;
                    type =result.formatList.get(i).convType; 
                    bitRate = result.formatList.get(i).detail.bitrate;
                    drm = result.formatList.get(i).encrypt ;
                    format = result.formatList.get(i).name;
                    profile = result.formatList.get(i).profile;
                }
            }
            dlType = result.vidNode.containerType ;
            ct = result.vidNode.cookieTime ;
            ch = result.vidNode.limit ;
            
            // Duration and size are totals over all URL nodes: nodes of 120 and 60 seconds with
            // sizes 1000 and 500 give duration 180 and fileSize 1500.
            for(int i=0;i < result.urlList.size(); i++){
            	duration += result.urlList.get(i).duration ;
            	fileSize += result.urlList.get(i).fileSize ;
            }
            encId = result.vidNode.encID;
            fp2p = result.vidNode.p2p;
            tm = result.baseInfo.currentTime ;
            // Divides by 1000 so the fallback is in seconds, the same unit used when the server
            // value is present.
            if(tm==0) tm = System.currentTimeMillis()/1000;
            serverTime = result.baseInfo.currentTime ;
            headTime= result.vidNode.head;
            tailTime= result.vidNode.tail;
            fileKey = result.vidNode.fileKey;
            linkVid = result.vidNode.link;
            token = result.vidNode.drmKey;
            // The numeric test id is stored as its decimal string, so `toString` emits it quoted.
            tstId = Long.toString(result.baseInfo.testID);
            vid = result.vidNode.vid;
            ip = result.baseInfo.userIp;
            // Success depends only on the base error code being 0; `extendErrorCode` is not
            // consulted.
            if(result.baseInfo.em==0){
            	isSuccess = true;
            }
            
            // This second pass over `urlList` keeps each node separately, whereas the first pass
            // only summed them.
            for(int i=0;i < result.urlList.size(); i++){
            	TVK_URLNode urlNode = result.urlList.get(i);
            	List<VInfoUrl> urls = new ArrayList<VInfoUrl>();
            	for(int u=0;u < urlNode.urlList.size(); u++){
            		VInfoUrl vInfoUrl = new VInfoUrl(urlNode.urlList.get(u).url, urlNode.urlList.get(u).vt,
            				urlNode.urlList.get(u).m3u8);
            		urls.add(vInfoUrl);
            	}
            	
            	// Each node keeps its own duration, cast to int, beside the totals held by the
            	// outer fields.
            	VInfoUrlNode vInfoUrlNode = new VInfoUrlNode(urlNode.keyID, urlNode.md5, (int)urlNode.duration,
            			urlNode.fileSize, urls);
            	vinfoUrls.add(vInfoUrlNode);
            }
		}
	}
	
	/**
	 * One playable address of a node, with its `vt` and `m3u8` values copied from the response
	 * entry.
	 */
	private class VInfoUrl{
		String  url = "";
		int vt = 0;
		String m3u8 = "";
		public VInfoUrl(String url, int vt, String m3u8){
			this.url = url;
			this.vt = vt;
			this.m3u8 = m3u8;
		}
	}
	
	/**
	 * One file segment: its key id, md5, duration, size and the list of URLs that serve it.
	 */
	private class VInfoUrlNode{
		int duration;
		long fileSize;
		List<VInfoUrl> urls;
		String keyId;
		String md5;
		public VInfoUrlNode(String keyId, String md5, int duration,
				long fileSize, List<VInfoUrl> urls){
			this.duration = duration;
			this.fileSize = fileSize;
			this.urls = urls;
			this.keyId= keyId;
			this.md5 = md5;
		}
		
	}
	
	/**
	 * Builds the JSON by format string, so string fields go in as-is between quotes and
	 * `isSuccess` is written as 1 or 0. `profile` is formatted with %s, so it appears as a quoted
	 * number such as "-1".
	 */
	public String toString(){
		try{
		    String object = String.format(
                    "{"
                            +"\"isSuccess\":%d, "
                            +"\"errorCode\":%d, "
                            +"\"extendErrorCode\":%d, "
                            +"\"type\":%d, "
                            +"\"dlType\":%d, "
                            +"\"formatId\":%d, "
                            +"\"bitRate\":%d, "
                            +"\"ct\":%d, "
                            +"\"ch\":%d, "
                            +"\"duration\":%d, "
                            +"\"drm\":%d, "
                            +"\"tm\":%d, "
                            +"\"fileSize\":%d, "
                            +"\"serverTime\":%d, "
                            +"\"headTime\":%d, "
                            +"\"tailTime\":%d,"
                            +"\"vid\":\"%s\", "
                            +"\"fileKey\":\"%s\", "
                            +"\"ip\":\"%s\", "
                            +"\"fp2p\":%d,  "
                            +"\"fileName\":\"%s\", "
                            +"\"format\":\"%s\", "
                            +"\"profile\":\"%s\", "
                            +"\"linkVid\":\"%s\", "
                            +"\"token\":\"%s\", "
                            +"\"tstId\":\"%s\", "
                            +"\"encId\":%d, "
                            +"\"urlNodes\":%s"
                            +"}",
                    (isSuccess ? 1 : 0),
                    errorCode,
                    extendErrorCode,
                    type,
                    dlType,
                    formatId,
                    bitRate,
                    ct,
                    ch,
                    duration,
                    drm,
                    tm,
                    fileSize,
                    serverTime,
                    headTime,
                    tailTime,
                    vid,
                    fileKey,
                    ip,
                    fp2p,
                    fileName,
                    format,
                    profile,
                    linkVid,
                    token,
                    tstId,
                    encId,
                    urlNodeToString());
			return object;
		} catch (Throwable e) {
            // Any failure while formatting, including one raised inside the URL helpers, ends with
            // the empty string returned below instead of a thrown exception.
            e.printStackTrace();
        }
		return "";
	}
	
	/**
	 * Returns "[]" for no nodes. Otherwise each node is written as an object, with a trailing
	 * comma on every index but the last, and null entries are skipped.
	 */
	private String urlNodeToString() {
        if (vinfoUrls.isEmpty()) {
            return "[]";
        }
        String s = "[";
        for (int i = 0; i < vinfoUrls.size(); i++) {
            VInfoUrlNode node = vinfoUrls.get(i);
            if (node == null) {
                continue;
            }
            if (i == vinfoUrls.size() - 1) {
                s += String.format(
                        "{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"}",
                        node.duration, node.fileSize, urlToString(node.urls), node.keyId, node.md5);
            } else {
                s += String.format(
                        "{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"},",
                        node.duration, node.fileSize, urlToString(node.urls), node.keyId, node.md5);
            }
        }
        s += "]";
        return s;
    }
    
    /**
     * Same layout as `urlNodeToString`, one object per URL with a comma after all but the last.
     * Entries are not checked for null here.
     */
    private String urlToString(List<VInfoUrl> urls) {
        if (urls.isEmpty()) {
            return "[]";
        }
        String s = "[";
        for (int i = 0; i < urls.size(); i++) {
            VInfoUrl url = urls.get(i);
            if (i == urls.size() - 1) {
                s += String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"}", url.url, url.vt, url.m3u8);
            } else {
                s += String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"},", url.url, url.vt, url.m3u8);
            }
        }
        s += "]";
        return s;
    }
	
}
