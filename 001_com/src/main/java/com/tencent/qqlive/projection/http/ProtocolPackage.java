/*
 * Static helpers that convert between JCE structs and the byte buffers sent over HTTP, using UTF-8
 * as the server encoding throughout. For requests, packageRequest wraps a command struct in a
 * RequestCommand whose head carries command id, task id, app id, phone QUA, login tokens and TV
 * info, and buildPostData encodes that envelope to bytes. For responses, unpackageResponse decodes
 * the ResponseCommand envelope and unpageageJceResponse decodes a body into the response class
 * paired by name with the request class. getCmdId and createFromRequest both rely on request class
 * names ending in Request.
 */
package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.jce.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.jce.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.jce.RequestHead;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;
import com.tencent.qqlive.projection.videoprojection.jce.VideoProjectionJCECmd;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProtocolPackage {

    public static final String ServerEncoding = "utf-8";

    /**
     * Returns null when cmdRequest is null; otherwise the head is filled from the arguments and
     * the body is the command encoded on its own, giving encoded bytes nested inside the outer
     * envelope.
     */
    public static RequestCommand packageRequest(int cmdId, int taskId, JceStruct cmdRequest, String appId,
            PhoneQUA stPhoneQUA, ArrayList<PhoneLoginToken> vecPhoneLoginToken, TVInfo stTVInfo) {
        RequestCommand requestCmd = null;
        byte[] body = null;

        if (cmdRequest == null) {
            return null;
        } else {
            requestCmd = new RequestCommand();
            requestCmd.head = createRepHead(cmdId, taskId, appId, stPhoneQUA, vecPhoneLoginToken, stTVInfo);

            body = jceStructToUTF8Byte(cmdRequest);

            if (body != null) {

                requestCmd.body = body;

            }
        }

        return requestCmd;
    }

    /**
     * Encodes the whole envelope, head and already-encoded body together; a null command gives
     * null.
     */
    public static byte[] buildPostData(RequestCommand requestCmd) {
        byte[] postData = null;
        if (requestCmd == null)
            return null;

        postData = jceStructToUTF8Byte(requestCmd);
        return postData;
    }

    public static ResponseCommand unpackageResponse(byte[] responseBuffer) {
        // Buffers under 4 bytes are rejected before parsing, and a parse exception is logged and
        // also yields null, so callers see null in both cases.
        if (responseBuffer == null || responseBuffer.length < 4) {
            ProjectionLog.i("Projection", "unpackageResponse responseBuffer null or too little");
            return null;
        }

        ResponseCommand responseCmd = new ResponseCommand();

        try {
            JceInputStream bis = new JceInputStream(responseBuffer);
            bis.setServerEncoding(ServerEncoding);

            responseCmd.readFrom(bis);

        } catch (Exception e) {
            ProjectionLog.i("Projection", "unpackageResponse Exception:" + e.getMessage());
            e.printStackTrace();
            responseCmd = null;
        }

        return responseCmd;
    }

    /**
     * Same checks and decoding as unpackageResponse, but into a Push2TVResponse; its failure log
     * reuses the unpackageResponse text.
     */
    public static Push2TVResponse readPush2TvResponse(byte[] responseBuffer) {
        if (responseBuffer == null || responseBuffer.length < 4) {
            ProjectionLog.i("Projection", "readPush2TvResponse responseBuffer null or too little");
            return null;
        }

        Push2TVResponse response = new Push2TVResponse();

        try {
            JceInputStream bis = new JceInputStream(responseBuffer);
            bis.setServerEncoding(ServerEncoding);

            response.readFrom(bis);

        } catch (Exception e) {
            ProjectionLog.i("Projection", "unpackageResponse Exception:" + e.getMessage());
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Drops the last seven characters (the length of Request) without checking the suffix, so a
     * simple name PlayRequest gives Play, which is looked up in VideoProjectionJCECmd; returns -1
     * when no command matches. The simple name must be at least seven characters long.
     */
    public static int getCmdId(JceStruct cmdRequest) {

        String className = cmdRequest.getClass().getSimpleName();

        className = className.substring(0, className.length() - "Request".length());

        VideoProjectionJCECmd jce = VideoProjectionJCECmd.convert(className);

        return jce != null ? jce.value() : -1;
    }

    /**
     * Returns null for a null request or buffer, when no paired response class can be created, or
     * when decoding fails; a non-null loader is used to find the response class.
     */
    public static JceStruct unpageageJceResponse(JceStruct JceRequestStruct, byte[] responseBuffer, ClassLoader loader) {
        if (JceRequestStruct == null || null == responseBuffer) {
            return null;
        }

        JceStruct jceRespBodyStruct = createFromRequest(JceRequestStruct, loader);

        if (jceRespBodyStruct == null) {
            ProjectionLog.i("Projection", "unpageageJceResponse createFromRequest fail");
            return null;
        }

        try {
            JceInputStream bis = new JceInputStream(responseBuffer);
            bis.setServerEncoding(ServerEncoding);

            jceRespBodyStruct.readFrom(bis);

        } catch (Exception e) {
            ProjectionLog.i("Projection", "unpageageJceResponse Exception:" + e.getMessage());

            e.printStackTrace();
            jceRespBodyStruct = null;
        }

        return jceRespBodyStruct;
    }

    public static byte[] jceStructToUTF8Byte(JceStruct jceStruct) {
        if (jceStruct == null)
            return null;

        JceOutputStream jos = new JceOutputStream();
        jos.setServerEncoding(ServerEncoding);
        jceStruct.writeTo(jos);
        return jos.toByteArray();
    }

    private static RequestHead createRepHead(int cmdId, int taskId, String appId, PhoneQUA stPhoneQUA,
            ArrayList<PhoneLoginToken> vecPhoneLoginToken, TVInfo stTVInfo) {
        RequestHead stRequestHead = new RequestHead();

        stRequestHead.requestId = taskId;
        stRequestHead.cmdId = cmdId;
        stRequestHead.appId = appId;
        stRequestHead.phoneQua = stPhoneQUA;
        stRequestHead.vecPhoneLoginToken = vecPhoneLoginToken;
        stRequestHead.stTVInfo = stTVInfo;

        return stRequestHead;
    }

    /**
     * Uses the fully qualified name, so the response class must sit in the same package:
     * a.b.XRequest maps to a.b.XResponse. The class needs an accessible no-argument constructor
     * for newInstance, and any failure returns null.
     */
    private static JceStruct createFromRequest(JceStruct JceRequestStruct, ClassLoader loader) {
        if (JceRequestStruct != null) { // 选用相关的响应包结构
            String requstName = JceRequestStruct.getClass().getName();
            requstName = requstName.substring(0, requstName.length() - "Request".length());
            String strResponseClassNmae = requstName + "Response";
            Class<?> responseClass = null;
            try {
                if (null == loader)
                    responseClass = Class.forName(strResponseClassNmae);
                else {
                    responseClass = Class.forName(strResponseClassNmae, true, loader);
                }
                return (JceStruct) responseClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Scans only the fields declared by the object's own class, not inherited ones, for one named
     * errCode of type int or Integer, and returns its value. Returns 0 when obj is null, no such
     * field exists, the value is a null Integer, or reading fails.
     */
    public static int getErrCodeFromObject(Object obj) {
        int nErrCode = 0;
        if (obj == null)
            return nErrCode;

        Field[] classFields = obj.getClass().getDeclaredFields();
        for (int i = 0; i < classFields.length; i++) {
            classFields[i].setAccessible(true); // 设置些属性是可以访问的
            // 得到属性
            String strFildName = classFields[i].getName();

            if (strFildName.equals("errCode")
                    && (classFields[i].getType().getName().equals(Integer.class.getName()) || classFields[i].getType()
                            .getName().equals("int"))) {
                try {
                    Object value = classFields[i].get(obj);
                    nErrCode = value != null ? ((Integer) value).intValue() : 0;
                    return nErrCode;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return nErrCode;
    }
}
