// Stand-in for the reporting SDK's DTReportComponent: the settings the app starts the SDK with.
package com.tencent.qqlive.module.videoreport.dtreport;

import com.tencent.qqlive.module.videoreport.ILogger;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.FocusPolicy;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;
import com.tencent.qqlive.module.videoreport.utils.IDetectionInterceptor;
import com.tencent.qqlive.module.videoreport.utils.IExposurePageFinder;
import com.tencent.qqlive.module.videoreport.utils.IFormatter;

/**
 * Only the parts that this stand-in uses are kept (formatter, reporter, logger); the collection
 * settings are accepted and have no effect, as nothing is collected.
 */
public final class DTReportComponent {

    private final IDTParamProvider provider;
    private IFormatter formatter;
    private IDTReport report;
    private ILogger logger;

    private DTReportComponent(IDTParamProvider provider) {
        this.provider = provider;
    }

    public static Builder builder(IDTParamProvider provider) {
        return new Builder(provider);
    }

    public IFormatter getFormatter() {
        return formatter;
    }

    public IDTReport getReport() {
        return report;
    }

    public ILogger getLogger() {
        return logger;
    }

    public static final class Builder {
        private final DTReportComponent component;

        Builder(IDTParamProvider provider) {
            component = new DTReportComponent(provider);
        }

        public Builder formatter(IFormatter formatter) {
            component.formatter = formatter;
            return this;
        }

        public Builder dtReport(IDTReport report) {
            component.report = report;
            return this;
        }

        public Builder setLogger(ILogger logger) {
            component.logger = logger;
            return this;
        }

        public Builder elementFormatMode(int mode) {
            return this;
        }

        public Builder enablePageLink(boolean enable) {
            return this;
        }

        public Builder elementExposePolicy(ExposurePolicy policy) {
            return this;
        }

        public Builder elementClickPolicy(ClickPolicy policy) {
            return this;
        }

        public Builder elementFocusPolicy(FocusPolicy policy) {
            return this;
        }

        public Builder appTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder appTimeReportTimePinInterval(int seconds) {
            return this;
        }

        public Builder audioTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder pageExposureInterval(long millis) {
            return this;
        }

        public Builder pageExposureMinRate(double rate) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder setDetectionInterceptor(IDetectionInterceptor interceptor) {
            return this;
        }

        public Builder customExposurePageFinder(IExposurePageFinder finder) {
            return this;
        }

        public Builder videoHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder setVideoPageSwitch(int mode) {
            return this;
        }

        public Builder setIsAsyncExposureOpt(boolean async) {
            return this;
        }

        public Builder enablePageExposureCorrection(boolean enable) {
            return this;
        }

        public Builder setAsyncExposureTraverseOpt(boolean async) {
            return this;
        }

        public DTReportComponent build() {
            return component;
        }
    }
}
