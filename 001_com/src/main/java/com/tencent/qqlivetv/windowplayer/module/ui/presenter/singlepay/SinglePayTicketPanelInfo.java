/*
 * Gson model for one ticket panel's content: background, titles, texts, button labels, and the
 * ticket image with its rotation settings. Missing strings and lists stay null, and missing
 * numbers stay 0. toString prints every field for logs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SinglePayTicketPanelInfo {
    @SerializedName("ticket_background")
    public String ticketBackground;
    @SerializedName("main_title")
    public String mainTitle;
    @SerializedName("main_content")
    public String mainContent;
    @SerializedName("sub_content")
    public String subContent;

    /**
     * 按钮文案
     */
    @SerializedName("buttons")
    public List<String> buttons;

    @SerializedName("ticket_img")
    public String ticketImage;
    /**
     * Without these keys rotateCenter is 0 and rotateDegree is 0.0.
     */
    @SerializedName("ticket_image_rotate_center")
    public int rotateCenter;
    @SerializedName("ticket_image_rotate_degree")
    public float rotateDegree;

    @Override
    public String toString() {
        return "SinglePayTicketPanelInfo{" +
                "ticketBackground='" + ticketBackground + '\'' +
                ", mainTitle='" + mainTitle + '\'' +
                ", mainContent='" + mainContent + '\'' +
                ", subContent='" + subContent + '\'' +
                ", buttonText=" + buttons +
                ", ticketImage='" + ticketImage + '\'' +
                ", rotateCenter=" + rotateCenter +
                ", rotateDegree=" + rotateDegree +
                '}';
    }
}
