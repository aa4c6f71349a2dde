/*
 * Lets callers watch request start events in terms of ITVRequestBase rather than the volley
 * Request. EventListenerAdapter wraps one ITVEventListener and receives the volley EventListener
 * callbacks. For each one, it looks up the ITVRequestBase stored as a tag on the volley Request
 * and forwards the call only when that tag exists. Both hooks do nothing by default, so subclasses
 * override only the events they need.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.EventListener;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.util.Map;

/**
 * 事件监听器
 */
public abstract class ITVEventListener {
    /**
     * 开始请求callback
     *
     * @param request 请求
     */
    public void start(ITVRequestBase<?> request) {

    }

    /**
     * 请求开始
     *
     * @param request 请求base
     * @param url     请求地址
     * @param stack   类型
     * @param state   状态
     * @param headers 请求头
     */
    public void requestStart(ITVRequestBase<?> request, String url, HttpStackType stack, int state, Map<String, String> headers) {
    }

    /**
     * 监听器适配类
     *
     */
    static class EventListenerAdapter extends EventListener {

        private final ITVEventListener listener;

        public EventListenerAdapter(ITVEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void requestStart(Request<?> tag, HttpStackType stackType, int method, Map<String, String> headers) {
            ITVRequestBase<?> itvRequestBase = tag.getTag(ITVRequestBase.class);
            // Requests that carry no ITVRequestBase tag are skipped silently, so the wrapped
            // listener is never handed a null request.
            if (itvRequestBase != null) {
                listener.requestStart(itvRequestBase, tag.getUrl(), stackType, method, headers);
            }
        }

        @Override
        public void start(Request<?> request) {
            ITVRequestBase<?> itvRequestBase = request.getTag(ITVRequestBase.class);
            if (itvRequestBase != null) {
                listener.start(itvRequestBase);
            }
        }
    }
}
