package com.tencent.qqlivetv.model.sports.bean;

/**
 * Header of a sports CGI response: return code, error code, message and server cost.
 */
public class ResponseDataHeader {
    private int ret;
    private int code;
    private String msg = "";
    private int costtime;

    public int getRet() {
        return ret;
    }

    public int getCode() {
        return code;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCosttime(int costtime) {
        this.costtime = costtime;
    }
}
