// Stand-in for the Changhong (CHIQ) platform's information report service: no such platform here, so nothing is reported.
package com.tencent.qqlivetv.corphandle.changhong;

public class InformationReportCH {

    private static InformationReportCH instance;

    public static synchronized InformationReportCH getInstance() {
        if (instance == null) {
            instance = new InformationReportCH();
        }
        return instance;
    }

    public void startVideoVOD(String vid) {
    }

    public void quitVideoVOD(String vid) {
    }

    public void startVideoLB(String id) {
    }

    public void quitVideoLB(String id) {
    }

    public void addVideoFav(String cid) {
    }

    public void removeVideoFav(String cid) {
    }

    public void payVideo(String vid) {
    }

    public void loginUVip(String openId) {
    }
}
