/*
 * Builds the danmaku comment-list request URL from the video identifiers and playback position,
 * then turns the JSON reply into a DMCommentListResponse. parse reads errCode into mReturnCode
 * and, only when it is zero, maps the JSON through parseJsonToList and parseJsonToDMComment into
 * DMComment objects. It then converts each one through getDanmakuItem into a TVDanmakuItem
 * carrying timing, colors and a DanmakuNode. The node holds avatar, level and back-head image
 * stubs, and is marked updated when a loaded image arrives. The two default drawables given to the
 * constructor supply the shared special-line background and the fallback avatar bitmap.
 */
package com.tencent.qqlivetv.model.danmaku.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.danmaku.DanmakuSetting;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;
import com.tencent.qqlivetv.model.danmaku.node.DanmakuNode;
import com.tencent.qqlivetv.model.danmaku.node.DrawableStub;
import com.tencent.qqlivetv.model.danmaku.node.NetworkDrawableStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment step request.
 */
public class DanmakuStepRequest extends BaseRequest<DMCommentListResponse> {

    private static final String TAG = "DanmakuStepRequest";


    private int mResouceType;
    private String mVid = "";
    private String mCid = "";
    private String mColumnId = "";
    private int mVideoType = -1;
    private String mDMKey = "";
    private boolean mIsFirst;
    /**
     * Sent as start_time in the request URL; it is not changed after construction.
     */
    private int mCurrentPosition;
    /**
     * Used only for special-line items that also have a parsed background color.
     */
    private Drawable mDefaultBgDrawable;
    /**
     * Serves as the fallback avatar only when it is a BitmapDrawable; any other Drawable type is
     * ignored.
     */
    private Drawable mDefaultDrawable;
    private int mDMNormalRow;
    private int mDMSpacerRow;

    /**
     * Stores arguments as given; null strings are tolerated here because makeRequestUrl
     * substitutes an empty value for each of them.
     */
    public DanmakuStepRequest(int resouceType, String vid, String cid, String column, int videoType, String dmKey,
                              boolean isFirst, int startTime, int dmNormalRow, int dmSpacerRow,
                              Drawable defaultThumb, Drawable defaultBg) {
        mResouceType = resouceType;
        mVid = vid;
        mCid = cid;
        mColumnId = column;
        mVideoType = videoType;
        mDMKey = dmKey;
        mIsFirst = isFirst;
        mCurrentPosition = startTime;
        mDMNormalRow = dmNormalRow;
        mDMSpacerRow = dmSpacerRow;
        mDefaultDrawable = defaultThumb;
        mDefaultBgDrawable = defaultBg;
    }

    @Override
    public DMCommentListResponse parse(String strResult) throws JSONException {
        DMCommentListResponse response = null;
        if (TextUtils.isEmpty(strResult)) {
            TVCommonLog.e(TAG, TAG + " empty string! s=" + strResult);
        } else {

            final JSONObject jsonObj = new JSONObject(strResult);
            // mReturnCode is set before the zero check, so a caller can read the server's failure
            // code even when null is returned.
            mReturnCode = jsonObj.getInt("errCode");
            if (mReturnCode == 0) {
                response = parseJsonToList(jsonObj);
                if (response != null) {
                    final List<DMComment> comments = response.getCommentList();
                    final ArrayList<TVDanmakuItem> items = new ArrayList<>();
                    for (DMComment comment : comments) {
                        TVDanmakuItem item = getDanmakuItem(comment);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    response.setDanmakuItems(items);
                }
            }
        }
        return response;
    }

    /**
     * Uses the strict get* accessors throughout, so one malformed comment aborts the whole list.
     * Comments keep the order of the JSON array.
     */
    private DMCommentListResponse parseJsonToList(JSONObject jsonObj) throws JSONException {
        DMCommentListResponse response = new DMCommentListResponse();
        response.setDwNextTimeDur(jsonObj.getInt("dwNextTimeDur"));
        response.setbContinued(jsonObj.getInt("bContinued"));
        JSONArray commentListJSONArray = jsonObj.getJSONArray("commentList");
        ArrayList<DMComment> commentList = new ArrayList<>();
        for (int i = 0; i < commentListJSONArray.length(); i++) {
            DMComment comment = parseJsonToDMComment(commentListJSONArray.getJSONObject(i));
            commentList.add(comment);
        }
        response.setCommentList(commentList);
        return response;
    }

    /**
     * Every field is required; a comment lacking any one of these keys makes the whole parse fail.
     */
    private DMComment parseJsonToDMComment(JSONObject jsonObj) throws JSONException {
        DMComment comment = new DMComment();
        comment.setDdwCommentId(jsonObj.getLong("ddwCommentId"));
        comment.setDdwTargetId(jsonObj.getLong("ddwTargetId"));
        comment.setsContent(jsonObj.getString("sContent"));
        comment.setDdwUin(jsonObj.getLong("ddwUin"));
        comment.setDwIsFriend(jsonObj.getInt("dwIsFriend"));
        comment.setDwIsOp(jsonObj.getInt("dwIsOp"));
        comment.setDwIsSelf(jsonObj.getInt("dwIsSelf"));
        comment.setDwTimePoint(jsonObj.getInt("dwTimePoint"));
        comment.setDwUpCount(jsonObj.getInt("dwUpCount"));
        comment.setDdwPostTime(jsonObj.getInt("ddwPostTime"));
        comment.setStrNickName(jsonObj.getString("strNickName"));
        comment.setStrHeadUrl(jsonObj.getString("strHeadUrl"));
        comment.setStrQQHeadUrl(jsonObj.getString("strQQHeadUrl"));
        comment.setStrGiftUrl(jsonObj.getString("strGiftUrl"));
        comment.setDwFirstTag(jsonObj.getInt("dwFirstTag"));
        comment.setHighlightColor(jsonObj.getString("highlightColor"));
        comment.setTextColor(jsonObj.getString("textColor"));
        comment.setStrHlwLevelPic(jsonObj.getString("strHlwLevelPic"));

        comment.setStrBubbleId(jsonObj.getString("strBubbleId"));
        comment.setStrDanmuBackPic(jsonObj.getString("strDanmuBackPic"));
        comment.setStrDanmuBackColor(jsonObj.getString("strDanmuBackColor"));
        comment.setStrDanmuBackHeadPic(jsonObj.getString("strDanmuBackHeadPic"));
        comment.setDwDanmuContentType(jsonObj.getInt("dwDanmuContentType"));
        comment.setDwPriority(jsonObj.getInt("dwPriority"));

        return comment;
    }

    @Override
    protected String makeRequestUrl() {
        // The query parameters are appended after the prefix constant, then the shared suffix. The
        // boolean becomes 1 or 0, so isFirst=true yields "&first=1".
        StringBuilder builder = new StringBuilder(UrlConstants.CGIPrefix.URL_DANMAKU_COMMENT_LIST)
                .append("&resouce_type=").append(mResouceType)
                .append("&vid=").append(mVid == null ? "" : mVid)
                .append("&cid=").append(mCid == null ? "" : mCid)
                .append("&column_id=").append(mColumnId == null ? "" : mColumnId)
                .append("&video_type=").append(mVideoType)
                .append("&dmkey=").append(mDMKey == null ? "" : mDMKey)
                .append("&start_time=").append(mCurrentPosition)
                .append("&first=").append(mIsFirst ? 1 : 0)
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return TAG;
    }

    /**
     * Static, so it keeps only the node and no reference to the request.
     */
    private static final class DanmakuImageListener implements NetworkDrawableStub.OnLoaderListener {

        final DanmakuNode node;

        public DanmakuImageListener(DanmakuNode node) {
            this.node = node;
        }

        @Override
        public void onLoad(ImageLoader.ImageContainer response) {
            // A null bitmap leaves the node's updated flag untouched, so a failed load causes no
            // redraw request.
            if (response.getBitmap() != null) {
                node.setUpdated(true);
            }
        }
    }

    /**
     * Three separate paths are taken. Opening (first-tag) items get only an avatar. Other items
     * with a parsable background color get gradient or solid colors plus avatar, level and
     * back-head images. Everything else becomes a plain text node.
     */
    private TVDanmakuItem getDanmakuItem(DMComment dmComment) {
        TVDanmakuItem item = new TVDanmakuItem(dmComment.getDdwCommentId(), dmComment.getsContent());
        // An op value of 2 or 6 marks a special line, which later gets the shared background and
        // no fallback avatar bitmap.
        boolean isSpecialLine = dmComment.getDwIsOp() == 2 || dmComment.getDwIsOp() == 6;

        item.setTargetId(dmComment.getDdwTargetId());
        item.setSpecialLine(isSpecialLine);
        // The time point is scaled by 1000, so 12 becomes 12000. For opening items this is
        // overwritten just below.
        item.setOffsetTime(dmComment.getDwTimePoint() * 1000);
        item.setFirst(dmComment.getDwFirstTag() == 1);
        if (dmComment.getDwFirstTag() == 1) {
            // Opening items start at offset 0, and their late time is Integer.MAX_VALUE.
            item.setOffsetTime(0L);
            item.setLateTime(Integer.MAX_VALUE);
        }

        DrawableStub bgDrawable = null;
        NetworkDrawableStub iconDrawable = null;
        NetworkDrawableStub levelDrawable = null;
        NetworkDrawableStub backHeadDrawable = null;

        //颜色渐变功能支持
        int[] colorList = null;
        DanmakuSetting setting = DanmakuSettingManager.getInstance().getDanmakuSetting();
        // With alpha 255, a six-digit code such as "ff0000" becomes opaque 0xFFFF0000. An
        // unparsable code leaves white.
        int textColor = Color.WHITE;
        if (!TextUtils.isEmpty(dmComment.getTextColor())) {
            textColor = convertColor(dmComment.getTextColor(), 255, textColor);
        }

        /**
         * 开场弹幕不走改版的逻辑
         */
        if (dmComment.getDwFirstTag() == 1) {
            // Prefers the QQ avatar URL over the plain head URL. When both are empty, no icon is
            // created, and colorList stays null for these items.
            String qqHeadUrl = null;
            if (!TextUtils.isEmpty(dmComment.getStrQQHeadUrl())) {
                qqHeadUrl = dmComment.getStrQQHeadUrl();
            } else if (!TextUtils.isEmpty(dmComment.getStrHeadUrl())) {
                qqHeadUrl = dmComment.getStrHeadUrl();
            }
            if (!TextUtils.isEmpty(qqHeadUrl)) {
                iconDrawable = new NetworkDrawableStub();
                iconDrawable.initWithUrl(qqHeadUrl, null);
            }
        } else {
            /**
             * 背景色的解析，正常弹幕的情况
             */
            if (!TextUtils.isEmpty(dmComment.getStrDanmuBackColor())) {
                // Splits on a single space. Two parts give a two-color gradient with alpha 242, so
                // "ff0000 00ff00" gives 0xF2FF0000 and 0xF200FF00. One part gives a solid color
                // with alpha 204. Any other count, such as a double space producing three parts,
                // leaves colorList null.
                String[] array = dmComment.getStrDanmuBackColor().split(" ");
                if (array.length == 2 && !TextUtils.isEmpty(array[0]) && !TextUtils.isEmpty(array[1])) {
                    colorList = new int[2];
                    colorList[0] = convertColor(array[0], 242, 0xf2ce008a);
                    colorList[1] = convertColor(array[1], 242, 0xf2ff3a6e);
                    TVCommonLog.i(TAG, "[DM] getDanmakuItem with double color "
                            + dmComment.getStrQQHeadUrl() + ", op=" + dmComment.getDwIsOp());
                } else if (array.length == 1 && !TextUtils.isEmpty(array[0])) {
                    colorList = new int[1];
                    colorList[0] = convertColor(array[0], 204, 0xccffcc33);
                }
            }

            // Images are attached only when a background color was parsed; without one, the node
            // carries just the text and its color.
            if (colorList != null) {
                if (item.isSpecialLine() && mDefaultBgDrawable != null) {
                    //特殊的弹幕用统一的背景
                    bgDrawable = new DrawableStub();
                    bgDrawable.initWithDrawable(mDefaultBgDrawable);
                }

                String url = null;
                if (!TextUtils.isEmpty(dmComment.getStrQQHeadUrl())) {
                    url = dmComment.getStrQQHeadUrl();
                } else if (!TextUtils.isEmpty(dmComment.getStrHeadUrl())) {
                    url = dmComment.getStrHeadUrl();
                }
                // The icon stub is created even when both URLs are empty, so url may be null here.
                iconDrawable = new NetworkDrawableStub();
                if (item.isSpecialLine()) {
                    iconDrawable.initWithUrlCircle(url, null);
                } else {
                    Bitmap defaultBmp = null;
                    // The instanceof test already excludes null, so only a BitmapDrawable can
                    // supply the placeholder bitmap.
                    if (mDefaultDrawable != null && mDefaultDrawable instanceof BitmapDrawable) {
                        defaultBmp = ((BitmapDrawable) mDefaultDrawable).getBitmap();
                    }
                    iconDrawable.initWithUrlCircle(url, defaultBmp);
                }

                if (!TextUtils.isEmpty(dmComment.getStrHlwLevelPic())) {
                    levelDrawable = new NetworkDrawableStub();
                    levelDrawable.initWithUrl(dmComment.getStrHlwLevelPic(), null);
                }
                if (!TextUtils.isEmpty(dmComment.getStrDanmuBackHeadPic())) {
                    backHeadDrawable = new NetworkDrawableStub();
                    backHeadDrawable.initWithUrl(dmComment.getStrDanmuBackHeadPic(), null);
                }
            }
        }


        // Any decoration not set above is passed as null, along with the current global danmaku
        // setting.
        DanmakuNode node = new DanmakuNode(colorList, iconDrawable, backHeadDrawable, levelDrawable, dmComment.getsContent(),
                item.isSpecialLine(), textColor, setting, bgDrawable);
        // Only the icon and back-head stubs notify the node on load; the level image gets no
        // listener.
        if (iconDrawable != null) {
            iconDrawable.setOnLoaderListener(new DanmakuImageListener(node));
        }
        if (backHeadDrawable != null) {
            backHeadDrawable.setOnLoaderListener(new DanmakuImageListener(node));
        }
        item.setDanmakuNode(node);
        return item;
    }

    /**
     * An optional "0x" prefix is stripped, and the rest is parsed as hex through Long so that
     * eight-digit values above Integer.MAX_VALUE fit. The cast then keeps the low 32 bits.
     */
    private int convertColor(String colorString, int alpha, int defaultColor) {
        int color = defaultColor;
        if (TextUtils.isEmpty(colorString)) {
            // With an empty string, the default color keeps its RGB and only its alpha byte is
            // replaced.
            if (alpha > 0) {
                color = (alpha << 24) | (color & 0x00FFFFFF);
            }
        } else {
            if (colorString.startsWith("0x")) {
                colorString = colorString.substring(2);
            }
            try {
                color = (int) Long.parseLong(colorString, 16);
                // The forced alpha applies only to six-digit input. Eight-digit input such as
                // "CC336699" keeps its own alpha, giving 0xCC336699.
                if (colorString.length() == 6 && (alpha > 0)) {
                    color = (alpha << 24) | (color & 0x00FFFFFF);
                }
            } catch (NumberFormatException e) {
                //不合法的数据这样处理
            }
        }
        return color;
    }


}
