package com.tencent.qqlivetv.ai.model;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

/**
 * Action of an AI recognition button. Type 0 jumps through action, 1 votes with voteParam,
 * 2 shows toastMessage, 3 shows the vote success image, 4 shows qrCodeUrl with mainText.
 */
public class AIActionInfo {
    public int type;
    public String title;
    public Action action;
    public String voteParam;
    public String toastMessage;
    public String successImageUrl;
    public String qrCodeUrl;
    public String mainText;
}
