// Stand-in for the reporting SDK's DTConfigConstants: the annotation that marks element format mode values.
package com.tencent.qqlive.module.videoreport.dtreport.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface DTConfigConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface ElementFormatMode {
    }
}
