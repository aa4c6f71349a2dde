// Stand-in for the reporting SDK's DTParamsNewsFlattenFormatter: the flat format of element format mode 2.
package com.tencent.qqlive.module.videoreport.dtreport.formatter;

public class DTParamsNewsFlattenFormatter extends DTParamsFlattenFormatter {
}
