/*
 * Params formatter whose parent formatter is chosen once, in the constructor, from the element
 * format mode. All further formatting behaviour comes from DtParamsFormatter.
 */
package com.tencent.qqlivetv.datong;

import com.tencent.qqlive.module.videoreport.dtreport.constants.DTConfigConstants;
import com.tencent.qqlive.module.videoreport.dtreport.formatter.DTParamsFlattenFormatter;
import com.tencent.qqlive.module.videoreport.dtreport.formatter.DTParamsNewsFlattenFormatter;
import com.tencent.qqlive.module.videoreport.utils.IFormatter;

public class DtFormatterConfig extends DtParamsFormatter {

    public DtFormatterConfig(@DTConfigConstants.ElementFormatMode int elementFormatMode) {
        // The parent is fixed at construction, so each instance keeps one mode for its whole life.
        setParentFormatter(createFormatter(elementFormatMode));
    }

    private IFormatter createFormatter(@DTConfigConstants.ElementFormatMode int elementFormatMode) {
        // mode 2 uses the news flatten formatter, every other mode the plain one
        if (elementFormatMode != 2) {
            return new DTParamsFlattenFormatter();
        }
        return new DTParamsNewsFlattenFormatter();
    }

}
