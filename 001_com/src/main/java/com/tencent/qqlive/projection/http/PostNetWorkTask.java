/*
 * Sends one request struct as a binary HTTP POST and reports the outcome to a listener through
 * onFinish. Callers set the request struct (required) and any optional command id, headers, app
 * id, QUA, token list and TV info through the setters, then run the task as a Runnable. run()
 * packs the request with ProtocolPackage, executes it on the HttpClient passed to the constructor,
 * reads the whole body into a growable buffer and unpacks it. It reports 0 with the response head
 * and struct on success, or a local negative code or non-200 status otherwise. cancelTask() may be
 * called from another thread to abort the in-flight post and drop the listener.
 */
package com.tencent.qqlive.projection.http;

import android.os.SystemClock;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class PostNetWorkTask implements Runnable {

    /**
     * Shared client; the constructor writes its timeout parameters, so every other task built on
     * the same client sees the most recent value.
     */
    private HttpClient mHttpClient;
    private int mTaskId;
    protected int netWorkRequestTime;
    /**
     * Set by cancelTask and read once in run, before the post is built.
     */
    private boolean mIsCanceled;
    private HttpPost mHttpPost;
    private JceStruct mCmdRequest;
    private String appId;
    private PhoneQUA qua;
    private ArrayList<PhoneLoginToken> tokenList;
    private TVInfo tvInfo;
    /**
     * -1 means not yet known; run then derives the id from the request struct.
     */
    private int mCmdId = -1;
    // default buffer size read from socket
    private int DEFAULT_BUFFER_SIZE = 2048;
    private HashMap<String, String> mHttpHeaders;
    private String mPostUrl;
    /**
     * Cleared by cancelTask, so no callback reaches the caller once a task is cancelled.
     */
    private IPostWorkListener mIPostWorkListener;
    private byte[] bytes;

    /**
     * The same netWorkRequestTime is used for both the connect and the socket-read timeout, which
     * the Apache parameters take in milliseconds.
     */
    public PostNetWorkTask(String url, HttpClient httpClient, int taskId, int netWorkRequestTime) {
        this.mTaskId = taskId;
        this.mHttpClient = httpClient;
        this.mIsCanceled = false;
        this.netWorkRequestTime = netWorkRequestTime;
        this.mPostUrl = url;
        this.mHttpClient.getParams().setParameter("http.connection.timeout", this.netWorkRequestTime);
        this.mHttpClient.getParams().setParameter("http.socket.timeout", this.netWorkRequestTime);
    }

    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public void run() {
        // A missing client, URL or request is reported as -802 after a 50 ms pause rather than
        // thrown.
        if (mHttpClient == null || mPostUrl == null || mCmdRequest == null) {
            SystemClock.sleep(50);
            onFinish(-802, null, null, null);
            return;
        }

        // An id preset through setCmdId skips the lookup; if the lookup also yields -1 the task
        // fails with -864.
        if (mCmdId == -1) {
            mCmdId = ProtocolPackage.getCmdId(this.mCmdRequest);
            if (mCmdId == -1) {
                onFinish(-864, null, null, null);
                return;
            }
        }

        // Cancellation is checked only here; after this point cancelTask works by aborting
        // mHttpPost, which surfaces as one of the exceptions caught below.
        if (mIsCanceled) {
            SystemClock.sleep(50);
            onFinish(-801, null, null, null);
            return;
        }

        HttpPost httpPost = new HttpPost(mPostUrl);
        // Kept in a field so that cancelTask can abort this post from another thread.
        mHttpPost = httpPost;
        httpPost.addHeader("Content-Type", "application/octet-stream");
        httpPost.addHeader("Connection", "Keep-Alive");
        // Asking for identity encoding keeps the response body as raw bytes for ProtocolPackage to
        // unpack.
        httpPost.addHeader("Accept-Encoding","identity");
        // addHeader appends, so a custom header with the same name as a default above is sent
        // twice rather than replacing it.
        addHttpHeader(httpPost, mHttpHeaders);
        
        InputStream in = null;
        HttpEntity httpEntity = null;
        try {
            // 包数据开始 
            byte[] data =
                    ProtocolPackage.buildPostData(ProtocolPackage.packageRequest(mCmdId, getTaskId(), mCmdRequest, appId, qua, tokenList, tvInfo));
            if (bytes != null && bytes.length > 0) {
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
                httpPost.setEntity(byteArrayEntity);
            }
            // A request that ProtocolPackage cannot pack is reported as -863 and nothing is sent.
            if (data == null) {
                onFinish(-863, null, null, null);
                return;
            }
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
            httpPost.setEntity(byteArrayEntity);
            // 包数据结束
            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            // For a non-200 reply the HTTP status itself is reported, for example 404, and the
            // entity is kept so the finally block can consume it.
            if (httpResponse == null) {
                onFinish(-841, null, null, null);
                return;
            } else if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpEntity = httpResponse.getEntity();
                onFinish(httpResponse.getStatusLine().getStatusCode(), null, null, null);
                return;
            }
            httpEntity = httpResponse.getEntity();
            if (httpEntity == null) {
                onFinish(-840, null, null, null);
                return;
            }
            long contentLength = httpEntity.getContentLength();
            // getContentLength returns a negative value when the length is unknown, such as a
            // chunked reply, so the initial capacity falls back to 2048 bytes.
            if (contentLength < 0) {
                ProjectionLog.e("Projection", "ContentLength is error["
                        + contentLength + "],use default buffer size "
                        + DEFAULT_BUFFER_SIZE);
                contentLength = DEFAULT_BUFFER_SIZE;
            }

            ByteArrayBuffer buffer = new ByteArrayBuffer((int) contentLength);

            in = httpEntity.getContent();

            // 从网络上一个字节一个字节读取效率太低，我们开一个临时字节数组，在网络上一次
            // 读取多个字节，再从临时字节数组把数据复制到 ByteArrayBuffer中
            byte[] buff_temp = new byte[DEFAULT_BUFFER_SIZE];

            int totalDataLength = 0;
            int dateLengh = 0;
            ByteArrayBuffer arrayBuffer = buffer;

            // When the data read exceeds the expected length the buffer is replaced by one sized
            // to the running total. For example, with contentLength 100 a first read of 2048 bytes
            // gives a new 2048-byte buffer, and a following read of 500 bytes copies those 2048
            // bytes into a 2548-byte buffer before appending.
            while ((dateLengh = in.read(buff_temp)) != -1) {
                totalDataLength += dateLengh;
                if (totalDataLength > contentLength) {
                    ProjectionLog.e("Projection", "arrayBuffer["
                                    + contentLength + "] is too small,use the new one["
                                    + totalDataLength + "]");
                    int save_len = arrayBuffer.length();
                    ByteArrayBuffer tmpArrayBuffer = null;
                    if (save_len > 0) {
                        tmpArrayBuffer = new ByteArrayBuffer(
                                arrayBuffer.length());
                        tmpArrayBuffer.append(arrayBuffer.buffer(), 0,
                                arrayBuffer.length());
                        ProjectionLog.e("Projection", "arrayBuffer length["
                                        + arrayBuffer.length() + "] tmpArrayBuffer length["
                                        + tmpArrayBuffer.length() + "]");
                    }

                    arrayBuffer = new ByteArrayBuffer(totalDataLength);
                    contentLength = totalDataLength;

                    if (tmpArrayBuffer != null) {
                        ProjectionLog.e("Projection", "new arrayBuffer length["
                                        + arrayBuffer.length() + "]");
                        arrayBuffer.append(tmpArrayBuffer.buffer(), 0,
                                tmpArrayBuffer.length());

                        ProjectionLog.e("Projection", "copy after,new arrayBuffer length["
                                        + arrayBuffer.length() + "]");
                    }
                }
                arrayBuffer.append(buff_temp, 0, dateLengh);
            }

            // The backing array of the last buffer is what gets unpacked.
            byte[] datas = arrayBuffer.buffer();
            int onRespErrorCode;
            int[] errorCodeReturnAdd = new int[1];
            ResponseCommand responseCommand = ProtocolPackage
                    .unpackageResponse(datas);
            if (responseCommand != null) {

                // A response with no head is reported as -840, the same code as a missing entity.
                if (responseCommand.head != null) {
                    int errCode = responseCommand.head.errCode;
                    // A nonzero errCode from the server is passed straight to the listener as the
                    // result code.
                    if (errCode == 0) {
                        if (null == responseCommand.body
                                || responseCommand.body.length == 0) {
                            onRespErrorCode = -872;
                        } else {
                            // The body is decoded against the type of the original request struct;
                            // an empty body gives -872 and a failed decode -862.
                            JceStruct response =
                                    ProtocolPackage
                                            .unpageageJceResponse(
                                                    this.mCmdRequest,
                                                    responseCommand.body, null);
                            if (null != response) {
                                onFinish(0, null, responseCommand.head, response);
                            } else {
                                onFinish(-862, null, null, null);
                            }
                            return;
                        }
                    } else {
                        onRespErrorCode = errCode;
                    }

                } else {
                    onRespErrorCode = -840;
                }

            }
            // unpack error codes are shifted into their own range
            else {
                // For example, a value of 5 would be reported as 1000005 and -3 as -1000003; zero
                // leaves the generic unpack failure -861.
                if (errorCodeReturnAdd[0] > 0) {
                    onRespErrorCode = 1000000 + errorCodeReturnAdd[0];
                } else if (errorCodeReturnAdd[0] < 0) {
                    onRespErrorCode = -1000000 + errorCodeReturnAdd[0];
                } else {
                    onRespErrorCode = -861;
                }
            }

            onFinish(onRespErrorCode, null, null, null);
            return;

        } catch (MalformedURLException e) {
            ProjectionLog.e("Projection", "MalformedURLException "
                    + e.getMessage());
            onFinish(-820, null, null, null);
        } catch (ClientProtocolException e) {
            ProjectionLog.e("Projection", "ClientProtocolException "
                    + e.getMessage());
            onFinish(-821, null, null, null);
        } catch (ConnectTimeoutException e_time) {
            ProjectionLog.e("Projection", "ConnectTimeoutException "
                    + e_time.getMessage());
            onFinish(-822, null, null, null);
        } catch (ConnectException e_connect) {
            ProjectionLog.e("Projection", "ConnectException "
                    + e_connect.getMessage());
            onFinish(-824, null, null, null);
        } catch (SocketTimeoutException ste) {
            ProjectionLog.e("Projection", "SocketTimeoutException "
                    + ste.getMessage());
            onFinish(-823, null, null, null);
        } catch (SocketException se_time) {
            ProjectionLog.e("Projection", "SocketException "
                    + se_time.getMessage());
            onFinish(-825, null, null, null);
        } catch (IOException e) {
            ProjectionLog.e("Projection", "IOException "
                    + e.getMessage());
            onFinish(-826, null, null, null);
        } catch (Exception e) {
            ProjectionLog.e("Projection", "Exception " + e.getMessage());
            onFinish(-827, e, null, null);
        } catch (Throwable t) {
            ProjectionLog.e("Projection", "Throwable " + t.getMessage());
            onFinish(-827, new RuntimeException(t), null, null);
        } finally {
            // Consuming the entity on every exit, including the non-200 path, lets the client
            // release the connection for reuse.
            if (httpEntity != null) {
                try {
                    httpEntity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Because the listener is cleared first, a cancelled task reports to nobody, even though run
     * still calls onFinish with -801 or an exception code.
     */
    public void cancelTask() {
        this.mIsCanceled = true;
        mIPostWorkListener = null;
        if (mHttpPost != null) {
            mHttpPost.abort();
            mHttpPost = null;
        }
    }

    /**
     * The map is stored by reference and read only when run builds the post.
     */
    public void setHttpHeaders(HashMap<String, String> headerMap) {
        mHttpHeaders = headerMap;
    }

    public void setIPostWorkListener(IPostWorkListener listener) {
        mIPostWorkListener = listener;
    }

    /**
     * A null map adds nothing; each entry becomes one extra request header in the map's iteration
     * order.
     */
    private void addHttpHeader(HttpPost httpPost,
                               HashMap<String, String> httpHeadersMap) {
        if (httpPost == null || httpHeadersMap == null) {
            return;
        }
        Iterator<?> iterator = httpHeadersMap.entrySet().iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> kv = (Map.Entry<String, String>) iterator
                    .next();

            httpPost.addHeader(kv.getKey().toString(),
                    kv.getValue().toString());
        }
    }

    /**
     * The listener receives the task, its id, the code, the original request struct, and a head
     * and response that are non-null only on success.
     */
    protected void onFinish(int errCode, Exception e, ResponseHead head, JceStruct response) {
        if (e != null) {
            ProjectionLog.e("Projection", e.toString());
        }

        if (mIPostWorkListener != null) {
            mIPostWorkListener.onNetWorkFinish(this, mTaskId, errCode, mCmdRequest, head, response);
        }
    }

    /**
     * Setting a non-negative id here makes run skip ProtocolPackage.getCmdId.
     */
    public void setCmdId(int cmdId) {
        this.mCmdId = cmdId;
    }

    /**
     * Required before run; without it the task finishes with -802.
     */
    public void setCmdRequest(JceStruct cmdRequest) {
        this.mCmdRequest = cmdRequest;
    }

    public void setTvInfo(TVInfo tvInfo) {
        this.tvInfo = tvInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQua(PhoneQUA qua) {
        this.qua = qua;
    }

    public void setTokenList(ArrayList<PhoneLoginToken> tokenList) {
        this.tokenList = tokenList;
    }
}
