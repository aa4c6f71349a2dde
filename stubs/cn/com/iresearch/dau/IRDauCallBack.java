// Stand-in for the iResearch DAU SDK's IRDauCallBack: the outcome of a daily-active report.
package cn.com.iresearch.dau;

public interface IRDauCallBack {

    void preReport();

    void reportSuccess();

    void reportFail(String reason);
}
