/*
 * Immutable result of an IPC operation: an int code, with 0 meaning success, plus optional typed
 * data. Factories build success and error results, and a table turns codes into names for logs.
 * ofError logs each error as it is built, and codeToBundle lets a code be sent back across the
 * binder without its data.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * 所有IPC调用返回结果
 */
public class IPCResult<T> {
    public final int code;
    public final T data;

    private IPCResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    static <T> IPCResult<T> of(int code, T data) {
        return new IPCResult<T>(code, data);
    }

    public static <T> IPCResult<T> ofData(T data) {
        return of(0, data);
    }

    /**
     * Error results always carry null data.
     */
    static <T> IPCResult<T> ofError(int code) {
        ALog.w("IPCResult", "ofError " + translateCode(code));
        return of(code, null);
    }

    static <T> IPCResult<T> ofSuccess(T data) {
        return of(0, data);
    }

    public String codeDescription() {
        return translateCode(code);
    }

    /**
     * Only the code is written, under "code", which is the key IPCModuleProxy reads back.
     */
    Bundle codeToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        return bundle;
    }

    public boolean hasSuccessData() {
        return code == 0 && data != null;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * True only for a success code whose data is Boolean.TRUE; null or false data gives false.
     */
    boolean toBoolean() {
        return code == 0 && Boolean.TRUE.equals(data);
    }

    /**
     * Codes with no entry, e.g. 999, map to "UNKNOWN".
     */
    public static String translateCode(int code) {
        switch (code) {
            case 0: return "SUCCESS";
            case 401: return "ERROR_IPC_RESULT_NULL";
            case 101: return "ERROR_IPC_UNINITIALIZED";
            case 302: return "ERROR_CALL_NO_SUCH_METHOD";
            case 102: return "ERROR_LOCAL_UNCONNECTED";
            case 103: return "ERROR_LOCAL_CONNECTING";
            case 104: return "ERROR_CONNECTION_DIED";
            case 105: return "ERROR_REMOTE_DISCONNECTED";
            case 301: return "ERROR_CALL_REMOTE_EXCEPTION";
            case 303: return "ERROR_CALL_UNSUPPORTED_TYPE";
            case 304: return "ERROR_CALL_METHOD_EXCEPTION";
            case 201: return "ERROR_MODULE_NOT_FOUND";
            case 202: return "ERROR_MODULE_BE_REMOVED";
            case 501: return "ERROR_PUBLISH_EVENT_INVALID";
            case 502: return "ERROR_PUBLISH_NOT_ALL_SUCCESS";
            default: return "UNKNOWN";
        }
    }
}
