/*
 * Represents a request outcome as exactly one of four states (empty, success, error or info). Each
 * state is a private subclass whose flag methods return true for its own state only. The static
 * factories build these states, and success and error never wrap null; they substitute a fixed
 * TVRespErrorData instead. ResultLiveData keeps readers from ever getting null by mapping null to
 * the shared empty result, and MutableResultLiveData is the only variant whose setValue is public.
 */
package com.tencent.qqlivetv.utils;

import androidx.lifecycle.LiveData;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.config2.PlayerUtils;

/**
 * 结果状态的封装，提供通用的静态构造方法
 * @param <T> 数据类型
 */
public abstract class NetworkResult<T> {
    /**
     * One shared instance serves every type argument because it holds no data.
     */
    private static final NetworkResult<?> EMPTY = new EmptyResult<>();

    /**
     * 单例的空结果
     * @return isEmpty()为true的状态
     */
    public static <T> NetworkResult<T> empty() {
        // The unchecked cast works for any T, since EmptyResult returns null from getData and
        // never stores a T.
        return (NetworkResult<T>) EMPTY;
    }

    /**
     * 持有空结果的可变LiveData
     */
    public static <T> MutableResultLiveData<T> emptyLiveData() {
        // The constructor stores the value through setValue, so like any LiveData.setValue it must
        // be called on the main thread.
        return new MutableResultLiveData<>(empty());
    }

    /**
     * 一个有数据的成功的状态，数据为null时返回错误状态
     */
    public static <T> NetworkResult<T> success(T data) {
        // A null payload becomes an error rather than a success, so isSuccess() implies that
        // getData() is non-null.
        if (data == null) {
            // This is the same fixed error data that error(null) uses.
            return new ErrorResult<>(new TVRespErrorData(6,
                    0,
                    "",
                    ""));
        }
        return new SuccessResult<>(data);
    }

    /**
     * 一个错误状态
     */
    public static <T> NetworkResult<T> error(TVRespErrorData error) {
        // A null error is replaced by the same placeholder as in success(null), so an error
        // state's getError() is never null.
        if (error == null)  {
            return new ErrorResult<>(new TVRespErrorData(6,
                    0,
                    "",
                    ""));
        }
        return new ErrorResult<>(error);
    }

    /**
     * 一个信息状态，具体信息由接口定义方约定
     */
    public static <T> NetworkResult<T> info(int which) {
        // which is stored as-is and returned by getCode(); every other state returns 0 there.
        return new InfoResult<>(which);
    }

    /**
     * @return 获取成功时的回调数据
     */
    public abstract T getData();

    /**
     * @return 获取错误时的错误信息
     */
    public abstract TVRespErrorData getError();

    /**
     * @return 获取信息状态持有的状态码
     */
    public abstract int getCode();

    /**
     * @return 含有空数据需求的状态描述
     */
    public abstract boolean isEmpty();

    /**
     * @return 含有错误异常需求的状态描述
     */
    public abstract boolean isError();

    /**
     * @return 含有其他信息需求的状态描述
     */
    public abstract boolean isInfo();

    /**
     * @return 含有明确结果需求的状态描述
     */
    public abstract boolean isSuccess();

    /**
     * getValue never returns null, even before any value is set, because it falls back to the
     * empty singleton.
     */
    public static class ResultLiveData<T> extends LiveData<NetworkResult<T>> {
        @Override
        public NetworkResult<T> getValue() {
            NetworkResult<T> value = super.getValue();
            if (value == null) {
                value = NetworkResult.empty();
            }
            return value;
        }

        /**
         * Protected, so only subclasses can publish; null is stored as the empty result rather
         * than as null.
         */
        protected void setValue(NetworkResult<T> v) {
            if (v == null) {
                v = NetworkResult.empty();
            }
            super.setValue(v);
        }
    }

    /**
     * Public setter for the owner; it forwards to ResultLiveData.setValue, which keeps the
     * null-to-empty mapping.
     */
    public static final class MutableResultLiveData<T> extends ResultLiveData<T> {
        public MutableResultLiveData(NetworkResult<T> v) {
            // Goes through ResultLiveData.setValue, so a null initial value becomes the empty
            // result.
            super.setValue(v);
        }

        @Override
        public void setValue(NetworkResult<T> v) {
            super.setValue(v);
        }
    }

    private static final class EmptyResult<T> extends NetworkResult<T> {

        @Override
        public T getData() {
            return null;
        }

        @Override
        public TVRespErrorData getError() {
            return null;
        }

        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean isError() {
            return false;
        }

        @Override
        public boolean isInfo() {
            return false;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public String toString() {
            return "Empty";
        }
    }

    private static final class SuccessResult<T> extends NetworkResult<T> {

        /**
         * Non-null by construction, since success() rejects null.
         */
        private final T data;

        private SuccessResult(T data) {
            this.data = data;
        }

        @Override
        public T getData() {
            return data;
        }

        @Override
        public TVRespErrorData getError() {
            return null;
        }

        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isError() {
            return false;
        }

        @Override
        public boolean isInfo() {
            return false;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public String toString() {
            // PlayerUtils.describe formats the payload for this log string.
            return "Success{" + PlayerUtils.describe(data) + '}';
        }
    }

    private static final class ErrorResult<T> extends NetworkResult<T> {
        /**
         * Never null when built through error() or success().
         */
        private final TVRespErrorData error;

        private ErrorResult(TVRespErrorData data) {
            this.error = data;
        }

        @Override
        public T getData() {
            return null;
        }

        @Override
        public TVRespErrorData getError() {
            return error;
        }

        /**
         * Error states report 0; only info states carry a meaningful code.
         */
        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isError() {
            return true;
        }

        @Override
        public boolean isInfo() {
            return false;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public String toString() {
            return "Error{" + error + '}';
        }
    }

    private static final class InfoResult<T> extends NetworkResult<T> {
        private final int code;

        private InfoResult(int code) {
            this.code = code;
        }

        @Override
        public T getData() {
            return null;
        }

        @Override
        public TVRespErrorData getError() {
            return null;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isError() {
            return false;
        }

        @Override
        public boolean isInfo() {
            return true;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public String toString() {
            return "Info{" + code + '}';
        }
    }

}
