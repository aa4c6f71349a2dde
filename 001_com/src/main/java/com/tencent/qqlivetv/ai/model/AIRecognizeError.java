package com.tencent.qqlivetv.ai.model;

/**
 * Error of a recognition session: its code (101/102 network, 203/204 screenshot, 301 data, as
 * AIRecognizeSessionLogger.AIRecognizeResultType.fromError reads them) and message.
 */
public class AIRecognizeError {
    public int code;
    public String message;

    public AIRecognizeError() {
    }

    public AIRecognizeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AIRecognizeError{code=" + code + ", message=" + message + "}";
    }
}
