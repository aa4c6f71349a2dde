// Stand-in for the reporting SDK's IReportDelegatePage: a page object that says whether it reports as the current page.
package com.tencent.qqlive.module.videoreport.page;

public interface IReportDelegatePage {

    boolean isSupportReportCurrentPage();
}
