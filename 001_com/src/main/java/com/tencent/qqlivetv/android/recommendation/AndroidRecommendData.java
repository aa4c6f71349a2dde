package com.tencent.qqlivetv.android.recommendation;

/**
 * 推荐位的一条内容：AndroidRecommendResponse 从 comm_item 中取出的 id、图片、标题、副标题和跳转 uri
 */
public class AndroidRecommendData {
    public String id;
    public String imageUrl;
    public String title;
    public String subTitle;
    public String uri;

}
