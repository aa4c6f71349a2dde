/*
 * Bridges the player SDK's HTTP processor interface to the app's request layer, but only for
 * synchronous GET and POST. Those two methods forward to RequestProxy.sendSync with a method code,
 * the URL, the headers, an optional body and a timeout. Every other method either does nothing or
 * logs a "not supported" error.
 */
package app.dorrovex;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.util.Map;

public class HttpProcessorImpl implements ITVKHttpProcessor {
    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void cancelRequest(String str) {
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void deleteAsync(String str, Map<String, String> map, int i, ITVKHttpProcessor.ITVKHttpCallback iDorroVexCallback) {
        TVCommonLog.e("PlayerAdHttpProcessor", "deleteAsync: not supported");
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public ITVKHttpProcessor.HttpResponse deleteSync(String str, Map<String, String> map, int i) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // The error is logged and null is returned, so the caller receives no response object.
        TVCommonLog.e("PlayerAdHttpProcessor", "deleteSync: not supported");
        return null;
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void getAsync(String str, Map<String, String> map, int i, ITVKHttpProcessor.ITVKHttpCallback iDorroVexCallback) {
        // No request is made and the callback is never called.
        TVCommonLog.e("PlayerAdHttpProcessor", "getAsync: not supported");
    }

    /**
     * Passes 0 and a null body to RequestProxy.sendSync, where postSync passes 1 and its body.
     */
    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public ITVKHttpProcessor.HttpResponse getSync(String url, Map<String, String> map, int requestTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        return RequestProxy.sendSync(0, url, map, null, requestTimeoutMs);
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void httpGetCommonSync(String str, Map<String, String> map, int i, ITVKHttpProcessor.IWriteCallback iWriteCallback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // Nothing is written through the write callback.
        TVCommonLog.e("PlayerAdHttpProcessor", "httpGetCommonSync: not supported");
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void httpPostCommonSync(String str, Map<String, String> map, byte[] bArr, int i, ITVKHttpProcessor.IWriteCallback iWriteCallback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        TVCommonLog.e("PlayerAdHttpProcessor", "httpPostCommonSync: not supported");
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void postAsync(String str, Map<String, String> map, byte[] bArr, int i, ITVKHttpProcessor.ITVKHttpCallback iDorroVexCallback) {
        TVCommonLog.e("PlayerAdHttpProcessor", "postAsync: not supported");
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public ITVKHttpProcessor.HttpResponse postSync(String url, Map<String, String> map, byte[] bArr, int requestTimeoutMs) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // The body bytes and timeout are passed to RequestProxy unchanged. The response, or an
        // InvalidResponseCodeException, comes straight from sendSync.
        return RequestProxy.sendSync(1, url, map, bArr, requestTimeoutMs);
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void putAsync(String str, Map<String, String> map, byte[] bArr, int i, ITVKHttpProcessor.ITVKHttpCallback iDorroVexCallback) {
        // Like the other async methods here, this returns without calling the callback.
        TVCommonLog.e("PlayerAdHttpProcessor", "putAsync: not supported");
    }

    @Override // com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor
    public void putSync(String str, Map<String, String> map, byte[] bArr, int i) throws ITVKHttpProcessor.InvalidResponseCodeException {
        // No request is sent. The error log is the only effect.
        TVCommonLog.e("PlayerAdHttpProcessor", "putSync: not supported");
    }
}
