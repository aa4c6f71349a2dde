/*
 * Gson model for the pay-state body: pay and update status, title, the two optional panel
 * payloads, and tip texts. The view model and check-state module branch on payStatus 2 or 3 and
 * need updateStatus 1 before a check-in; toString is used in logs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SinglePayData {
    /**
     * Numeric fields default to 0 when absent, which none of the branches treat as 2 or 3.
     */
    @SerializedName("single_pay_status")
    @SinglePayStatus
    public int payStatus;
    @SerializedName("update_status")
    public int updateStatus;

    @SerializedName("title")
    public String title;

    /**
     * These two fields feed the detail and player panel LiveData in the view model.
     */
    @SerializedName("detail_panel")
    @Nullable
    public SinglePayTicketPanelInfo detailPanel;
    @SerializedName("player_panel")
    @Nullable
    public SinglePayTicketPanelInfo playerPanel;

    /**
     * The cover title text for the small player; the toast text is parsed as HTML before it is
     * shown.
     */
    @SerializedName("tiny_player_tips")
    public String tinyPlayerTips;
    @SerializedName("toast")
    public String toastTips;

    @Override
    public String toString() {
        return "SinglePayData{" +
                "payStatus=" + payStatus +
                ", updateStatus=" + updateStatus +
                ", title='" + title + '\'' +
                ", detailTicket=" + detailPanel +
                ", playerTicket=" + playerPanel +
                ", tinyPlayerTips='" + tinyPlayerTips + '\'' +
                ", toastTips=" + toastTips + '\'' +
                '}';
    }
}
