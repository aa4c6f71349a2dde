/*
 * Holds what one pop-up shows: seconds on screen (20 unless set), a picture URL, an exit button,
 * an optional jump button and report properties. OpAlertHelper fills it from a push message,
 * OpAlertDialog reads it, and OpAlert reads activity_id from its properties. The nested Button
 * keeps a type (TYPE_EXIT or TYPE_JUMP), a label and an action URI.
 */
package com.tencent.qqlivetv.opalert;

import java.util.Properties;

/**
 * 运营活动引导窗对应的数据类
 *
 */
public class OpAlertData {
    //显示时间
    private int showtime = 20;
    //显示的图片
    private String pic;
    //退出按钮
    private Button exitBtn;
    //跳转按钮
    private Button jumpBtn;


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    /**
     * Seconds; OpAlertDialog multiplies this by 1000 and caps the result at ten minutes.
     */
    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }


    public Button getExitBtn() {
        return exitBtn;
    }

    public void setExitBtn(Button exitBtn) {
        this.exitBtn = exitBtn;
    }

    public Button getJumpBtn() {
        return jumpBtn;
    }

    public void setJumpBtn(Button jumpBtn) {
        this.jumpBtn = jumpBtn;
    }

    public Properties getProperties() {
        return mProperties;
    }

    public void setProperties(Properties properties) {
        this.mProperties = properties;
    }

    /**
     * Report properties; they are passed to the show and click statistics and searched for
     * activity_id.
     */
    private Properties mProperties;

    public static class Button {
        public static final int TYPE_EXIT = 0;
        public static final int TYPE_JUMP = 1;
        private String actionUri;
        private String text;
        private int type;

        public String getActionUri() {
            return actionUri;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Button{" +
                    "actionUri='" + actionUri + '\'' +
                    ", text='" + text + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Leaves out mProperties, so log lines show only the display fields.
     */
    @Override
    public String toString() {
        return "OpAlertData{" +
                "showtime=" + showtime +
                ", pic='" + pic + '\'' +
                ", exitBtn=" + exitBtn +
                ", jumpBtn=" + jumpBtn +
                '}';
    }
}
