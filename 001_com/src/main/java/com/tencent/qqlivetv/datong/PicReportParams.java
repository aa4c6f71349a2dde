/*
 * Report module info that carries a picture type set by the constructor.
 */
package com.tencent.qqlivetv.datong;

/**
 * 图片上报参数类
 *
 */
public class PicReportParams extends ReportModuleInfo {

    public String picType = "pic";

    public PicReportParams(String picType) {
        this.picType = picType;
    }
}
