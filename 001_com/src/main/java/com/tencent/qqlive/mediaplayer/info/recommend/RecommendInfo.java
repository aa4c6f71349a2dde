/*
 * Turns the recommendation server's JSON reply into a serializable result object, which also
 * carries a request id that parsing never sets. The string constructor runs parseJson. That method
 * escapes the text through Utils, then reads "ret". On zero it fills the total size, rtype and one
 * CoverItem per "cover_info" entry, all from the first "tablist" element. On a non-zero ret it
 * copies the code and "msg". Parse exceptions never leave the constructor; they become an
 * ErrorCodeUtil code plus the exception text, so callers must check getCgiCode. The no-argument
 * constructor leaves every field empty for callers that build a result through the setters.
 */
package com.tencent.qqlive.mediaplayer.info.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐实体类
 */
public class RecommendInfo implements Serializable {

    /**
     * Fixed stream version id; changing the fields without keeping compatibility can make
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 3969127751983075063L;

    private int mTotalSize;

    /**
     * Zero means success; any other value is the server's ret, a local code such as -10007 for
     * empty input, or a code mapped from a parse exception.
     */
    private int mCgiCode;

    private String mErrMsg;

    private String mRtype;

    /**
     * Parsing never touches this field; the caller sets it after construction to record which id
     * the reply belongs to.
     */
    private String mRequestVid;

    /**
     * Created eagerly, so the list is never null, even after a failed parse.
     */
    private ArrayList<CoverItem> coverItemList = new ArrayList<CoverItem>();

    public String getRequestVid() {
        return mRequestVid;
    }

    public void setRequestVid(String id) {
        this.mRequestVid = id;
    }

    public RecommendInfo() {
        
    }

    /**
     * Check getCgiCode afterwards, because malformed input is reported through the code and
     * message instead of an exception.
     */
    public RecommendInfo(String str) {

        parseJson(str);
    }

    private void parseJson(String recommendStr) {

        // Null or empty text sets only the code and message; total size stays 0 and the list stays
        // empty.
        if (TextUtils.isEmpty(recommendStr)) {
            mCgiCode = -10007;
            mErrMsg = "recommend, parseJson, argument str is empty";
            return;
        }

        try {
            recommendStr = Utils.escapeQZOutputJson(recommendStr);

            JSONObject json = new JSONObject(recommendStr);
            // getInt throws when "ret" is missing or not numeric, and that lands in the catch
            // block below.
            int ret = json.getInt("ret");
            if (ret == 0) {
                mCgiCode = 0;
                // Only the first tab is read; a missing or empty "tablist" throws, and the catch
                // then overwrites the 0 just stored with an error code.
                mTotalSize = json.getJSONArray("tablist").getJSONObject(0).optInt("total_size");
                mRtype = json.getJSONArray("tablist").getJSONObject(0).optString("rtype");
                // getJSONArray throws on a missing key, so an absent "cover_info" also ends in the
                // catch block with an error code.
                JSONArray coverJsonArray = json.getJSONArray("tablist").getJSONObject(0)
                        .getJSONArray("cover_info");
                if (coverJsonArray == null) {
                    return;
                }
                // id, timelong, vv and alginfo are optional and default to "" or 0. pic2url,
                // playurl, title and c_target_id are required, and a missing one throws mid-loop.
                // Items added before that point stay in the list even though the code becomes an
                // error.
                for (int i = 0; i < coverJsonArray.length(); i++) {
                    CoverItem coverItem = new CoverItem();
                    coverItem.setId(coverJsonArray.getJSONObject(i).optString("id"));
                    coverItem.setPic2url(coverJsonArray.getJSONObject(i).getString("pic2url"));
                    coverItem.setPlayUrl(coverJsonArray.getJSONObject(i).getString("playurl"));
                    coverItem.setTimeLong(coverJsonArray.getJSONObject(i).optLong("timelong"));
                    coverItem.setTitle(coverJsonArray.getJSONObject(i).getString("title"));
                    // vid and cid stay null when absent, unlike the opt fields, which default to
                    // empty.
                    if (coverJsonArray.getJSONObject(i).has("vid")) {
                        coverItem.setVid(coverJsonArray.getJSONObject(i).getString("vid"));
                    }
                    if (coverJsonArray.getJSONObject(i).has("cid")) {
                        coverItem.setCid(coverJsonArray.getJSONObject(i).getString("cid"));
                    }
                    coverItem.setVv(coverJsonArray.getJSONObject(i).optLong("vv"));
                    coverItem.setAlginfo(coverJsonArray.getJSONObject(i).optString("alginfo"));
                    coverItem.setTargetid(coverJsonArray.getJSONObject(i).getString("c_target_id"));
                    // The danmu flag is true only for exactly 1; an absent key reads as 0 and
                    // gives false.
                    if (coverJsonArray.getJSONObject(i).optInt("c_danmu_status") != 1) {
                        coverItem.setDanmustate(false);
                    } else {
                        coverItem.setDanmustate(true);
                    }

                    // VIP is set only when c_imgtag.tag_1.param exists and is non-empty, e.g.
                    // {"tag_1":{"param":""}} leaves it false.
                    if (coverJsonArray.getJSONObject(i).has("c_imgtag")) {
                        // 通过判断是否有会员，进行区分显示
                        JSONObject obj = coverJsonArray.getJSONObject(i)
                                .getJSONObject("c_imgtag");
                        if (obj.has("tag_1")) {
                            JSONObject obj2 = obj.getJSONObject("tag_1");
                            if (obj2.has("param")) {
                                if (!TextUtils.isEmpty(obj2.getString("param"))) {
                                    coverItem.setVip(true);
                                }
                            }
                        }
                    }

                    // Reached only after every required field was read, so a failing entry is
                    // never added.
                    addCoverItem(coverItem);
                }
            } else {
                mCgiCode = ret;
                // getString throws when "msg" is missing, and the catch then replaces the server's
                // ret with a mapped error code.
                mErrMsg = json.getString("msg");
            }
        } catch (Exception e) {
            mCgiCode = ErrorCodeUtil.getErrCodeByThrowable(e);
            mErrMsg = e.toString();
        }

    }

    public int getCgiCode() {

        return mCgiCode;
    }

    public void setCgiCode(int cgiCode) {

        this.mCgiCode = cgiCode;
    }

    public String getErrMsg() {

        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {

        this.mErrMsg = errMsg;
    }

    public void setTotalSize(int size) {

        this.mTotalSize = size;
    }

    public int getTotalSize() {

        return mTotalSize;
    }

    public void setRtype(String rtype) {

        this.mRtype = rtype;
    }

    public String getRtype() {

        return mRtype;
    }

    /**
     * Appends as given, with no duplicate or null check.
     */
    public void addCoverItem(CoverItem item) {
        coverItemList.add(item);
    }

    /**
     * Returns the live list, so caller changes affect this object.
     */
    public ArrayList<CoverItem> getCoverItemsList() {
        return coverItemList;
    }

    /**
     * One recommended entry. Its flags default to false, and the exposure flag is only ever set
     * from outside parsing.
     */
    public static class CoverItem implements Serializable {

        private static final long serialVersionUID = 6444997356702399328L;

        private String id;

        private String vid;

        private String cid;

        private String pic2url;

        private String playUrl;

        private long timeLong;

        private String title;

        private long vv;
        
        private String alginfo;
        
        private String targetid;
        
        private boolean isExposuer;
        
        private boolean isVip;

        private boolean danmustate;
        
        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean isVip) {
            this.isVip = isVip;
        }

        public boolean isExposuer() {
            return isExposuer;
        }

        public void setExposuer(boolean isExposuer) {
            this.isExposuer = isExposuer;
        }

        {
            isExposuer = false;
            isVip = false;
        }
        
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVid() {
            return vid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCid() {
            return cid;
        }

        public void setPic2url(String pic2url) {
            this.pic2url = pic2url;
        }

        public String getpic2url() {
            return pic2url;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setTimeLong(long timeLong) {
            this.timeLong = timeLong;
        }

        /**
         * This no-argument overload returns the stored duration; it sets nothing.
         */
        public long setTimeLong() {
            return timeLong;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setVv(long vv) {
            this.vv = vv;
        }

        public long getVv() {
            return vv;
        }
        
        public void setAlginfo(String alginfo) {
            this.alginfo = alginfo;
        }
        
        public String getAlginfo() {
            return alginfo;
        }

        public String getTargetid() {
            return targetid;
        }

        public void setTargetid(String targetid) {
            this.targetid = targetid;
        }

        public boolean isDanmustate() {
            return danmustate;
        }

        public void setDanmustate(boolean danmustate) {
            this.danmustate = danmustate;
        }

    }
}
