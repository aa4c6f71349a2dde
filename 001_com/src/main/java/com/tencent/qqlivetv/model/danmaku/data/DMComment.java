package com.tencent.qqlivetv.model.danmaku.data;

/**
 * One danmaku comment as the step request parses it from the "commentList" array; the fields keep
 * the key names of the reply. The display item is built from it by the request and the data manager.
 */
public class DMComment {
    private long ddwCommentId;
    private long ddwTargetId;
    private String sContent;
    private long ddwUin;
    private int dwIsFriend;
    private int dwIsOp;
    private int dwIsSelf;
    private int dwTimePoint;
    private int dwUpCount;
    private long ddwPostTime;
    private String strNickName;
    private String strHeadUrl;
    private String strQQHeadUrl;
    private String strGiftUrl;
    private int dwFirstTag;
    private String highlightColor;
    private String textColor;
    private String strHlwLevelPic;
    private String strBubbleId;
    private String strDanmuBackPic;
    private String strDanmuBackColor;
    private String strDanmuBackHeadPic;
    private int dwDanmuContentType;
    private int dwPriority;

    public long getDdwCommentId() {
        return ddwCommentId;
    }

    public void setDdwCommentId(long ddwCommentId) {
        this.ddwCommentId = ddwCommentId;
    }

    public long getDdwTargetId() {
        return ddwTargetId;
    }

    public void setDdwTargetId(long ddwTargetId) {
        this.ddwTargetId = ddwTargetId;
    }

    public String getsContent() {
        return sContent;
    }

    public void setsContent(String sContent) {
        this.sContent = sContent;
    }

    public void setDdwUin(long ddwUin) {
        this.ddwUin = ddwUin;
    }

    public void setDwIsFriend(int dwIsFriend) {
        this.dwIsFriend = dwIsFriend;
    }

    public int getDwIsOp() {
        return dwIsOp;
    }

    public void setDwIsOp(int dwIsOp) {
        this.dwIsOp = dwIsOp;
    }

    public void setDwIsSelf(int dwIsSelf) {
        this.dwIsSelf = dwIsSelf;
    }

    public int getDwTimePoint() {
        return dwTimePoint;
    }

    public void setDwTimePoint(int dwTimePoint) {
        this.dwTimePoint = dwTimePoint;
    }

    public void setDwUpCount(int dwUpCount) {
        this.dwUpCount = dwUpCount;
    }

    public void setDdwPostTime(long ddwPostTime) {
        this.ddwPostTime = ddwPostTime;
    }

    public void setStrNickName(String strNickName) {
        this.strNickName = strNickName;
    }

    public String getStrHeadUrl() {
        return strHeadUrl;
    }

    public void setStrHeadUrl(String strHeadUrl) {
        this.strHeadUrl = strHeadUrl;
    }

    public String getStrQQHeadUrl() {
        return strQQHeadUrl;
    }

    public void setStrQQHeadUrl(String strQQHeadUrl) {
        this.strQQHeadUrl = strQQHeadUrl;
    }

    public void setStrGiftUrl(String strGiftUrl) {
        this.strGiftUrl = strGiftUrl;
    }

    public int getDwFirstTag() {
        return dwFirstTag;
    }

    public void setDwFirstTag(int dwFirstTag) {
        this.dwFirstTag = dwFirstTag;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getStrHlwLevelPic() {
        return strHlwLevelPic;
    }

    public void setStrHlwLevelPic(String strHlwLevelPic) {
        this.strHlwLevelPic = strHlwLevelPic;
    }

    public void setStrBubbleId(String strBubbleId) {
        this.strBubbleId = strBubbleId;
    }

    public void setStrDanmuBackPic(String strDanmuBackPic) {
        this.strDanmuBackPic = strDanmuBackPic;
    }

    public String getStrDanmuBackColor() {
        return strDanmuBackColor;
    }

    public void setStrDanmuBackColor(String strDanmuBackColor) {
        this.strDanmuBackColor = strDanmuBackColor;
    }

    public String getStrDanmuBackHeadPic() {
        return strDanmuBackHeadPic;
    }

    public void setStrDanmuBackHeadPic(String strDanmuBackHeadPic) {
        this.strDanmuBackHeadPic = strDanmuBackHeadPic;
    }

    public void setDwDanmuContentType(int dwDanmuContentType) {
        this.dwDanmuContentType = dwDanmuContentType;
    }

    public void setDwPriority(int dwPriority) {
        this.dwPriority = dwPriority;
    }
}
