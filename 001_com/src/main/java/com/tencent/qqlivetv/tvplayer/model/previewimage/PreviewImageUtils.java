/*
 * Turns a video's preview playlist string into PreviewData and does the arithmetic behind
 * thumbnail previews: how many there are, which sprite sheet holds each one, that sheet's URL and
 * the tile's place in it. getPreviewData picks the XML parser when previewPLType is 2 and the JSON
 * parser otherwise, and both fill the same PreviewData fields. getTotalPreviewNum sizes the
 * preview list from the duration and the interval cd, and isNeedShowPreview combines that count
 * with device checks. getUrl builds a sheet URL through getSeq, and getPreviewItemImage crops one
 * tile from a downloaded sheet. All members are static and no state is kept between calls.
 */
package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PreviewImageUtils {
    private static String TAG = "PreviewImageUtils";

    /**
     * Keys read from each pd entry. The XML parser matches element names ignoring case, while the
     * JSON parser needs the exact keys.
     */
    private static final String TAG_PD = "pd";
    private static final String TAG_CD = "cd";
    private static final String TAG_COLUMN = "c";
    private static final String TAG_FILE_NAME = "fn";
    private static final String TAG_HEIGHT = "h";
    private static final String TAG_ROW = "r";
    private static final String TAG_URL = "url";
    private static final String TAG_WIDTH = "w";

    /**
     * Appended after the sheet number in every URL built by getUrl.
     */
    private static final String PIC_URL_SUFFIX = ".jpg/0";

    /**
     * Index of the pd element the XML parser prefers; when there are fewer elements it takes the
     * last one.
     */
    private static final int DEFINITION_COUNT = 7;

    /**
     * Added to counts and positions throughout; with its value 0 the counts equal the raw preview
     * total.
     */
    public static final int EDGE_COUNT = 0;

    private PreviewImageUtils() {
    }

    ;

    /**
     * build PreviewData
     */
    public static PreviewData getPreviewData(TVMediaPlayerVideoInfo videoInfo) {
        // Returns null when videoInfo is null, when either the playlist string or previewLnk is
        // empty, or when parsing fails.
        PreviewData previewData = null;
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "getPreviewData videoInfo == null");
            return previewData;
        }
        TVCommonLog.i(TAG, "previewPLString = " + videoInfo.previewPLString + ""
                + ",previewPLType = " + videoInfo.previewPLType + ""
                + ",previewLnk = " + videoInfo.previewLnk + ","
        );
        if (videoInfo.getCurrentVideo() != null) {
            TVCommonLog.i(TAG, "getPreviewData,videoInfo.title=" + videoInfo.getCurrentVideo().title);
        }
        if (!TextUtils.isEmpty(videoInfo.previewPLString) && !TextUtils.isEmpty(videoInfo.previewLnk)) {
            if (videoInfo.previewPLType == 2) { // TypeXML
                previewData = buildPreviewDataFromXML(videoInfo.previewPLString);
                if (previewData != null) {
                    TVCommonLog.i(TAG, "TYPE_XML mPreviewData != null");
                } else {
                    TVCommonLog.i(TAG, "TYPE_XML mPreviewData == null");
                }
            } else {
                TVCommonLog.i(TAG, "videoInfo.getmPLType() != TVK_NetVideoInfo.TYPE_XML");
                // Any type other than 2 goes to the JSON parser, which returns data without an
                // isValid check.
                previewData = buildPreviewDataFromJSON(videoInfo.previewPLString);
            }
        }
        return previewData;
    }

    /**
     * build PreviewData from the last "pd" entry of a JSON string
     */
    private static PreviewData buildPreviewDataFromJSON(String previewPLString) {

        if (TextUtils.isEmpty(previewPLString)) {
            TVCommonLog.i(TAG, "buildPreviewDataFromJSON previewPLString = NULL");
            return null;
        }
        PreviewData previewData = null;
        try {
            // Expects a JSON array whose first element is an object holding a pd array; only that
            // first element is read, and an empty array gives null.
            final JSONArray jsonElements = new JSONArray(previewPLString);
            int bodyLength = jsonElements.length();
            if (bodyLength == 0) {
                TVCommonLog.i(TAG, "buildPreviewDataFromJSON bodyLength == 0");
                return null;
            }
            final JSONObject body = (JSONObject) jsonElements.get(0);
            if (!body.has(TAG_PD)) {
                TVCommonLog.i(TAG, "buildPreviewDataFromJSON pd = NULL");
                return null;
            }
            if (body != null) {
                TVCommonLog.i(TAG, "body != null");
            }
            final JSONArray pdArray = body.getJSONArray(TAG_PD);
            if (pdArray == null) {
                TVCommonLog.i(TAG, "buildPreviewDataFromJSON pd = NULL");
                return null;
            }

            int groupDataLength = pdArray.length();
            TVCommonLog.i(TAG, "groupDataLength = " + groupDataLength);
            if (groupDataLength > 0) {
                previewData = new PreviewData();
                // When there are several pd entries the last one is used. A missing key or a wrong
                // value type makes getInt or getString throw JSONException, which discards the
                // whole result.
                final JSONObject pdInfo = (JSONObject) pdArray.get(groupDataLength - 1);
                previewData.cd = pdInfo.getInt(TAG_CD);
                previewData.column = pdInfo.getInt(TAG_COLUMN);
                previewData.fileName = pdInfo.getString(TAG_FILE_NAME);
                previewData.row = pdInfo.getInt(TAG_ROW);
                previewData.height = pdInfo.getInt(TAG_HEIGHT);
                previewData.width = pdInfo.getInt(TAG_WIDTH);
                previewData.url = pdInfo.getString(TAG_URL);
            }
        } catch (JSONException jsonException) {
            TVCommonLog.e(TAG, "buildPreviewDataFromJSON JSONException");
            previewData = null;
        }
        if (previewData == null) {
            TVCommonLog.i(TAG, "buildPreviewDataFromJSON previewData == null");
        } else {
            TVCommonLog.i(TAG, "buildPreviewDataFromJSON column = " + previewData.column +
                    ",row = " + previewData.row +
                    ",height = " + previewData.height +
                    ",cd = " + previewData.cd +
                    ",fileName = " + previewData.fileName +
                    ",url = " + previewData.url);
        }
        return previewData;
    }

    /**
     * build PreviewData from a "pd" element of an XML string
     */
    private static PreviewData buildPreviewDataFromXML(String previewPLString) {
        PreviewData previewData = null;
        // A failure in factory setup, parsing or reading children is caught by the outer handler
        // below, and the result then goes through the same validity check.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations where the parser supports it
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            TVCommonLog.i(TAG, "disallow-doctype-decl not supported");
        }
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder
                    .parse(new InputSource(new StringReader(previewPLString)));
            NodeList pdNodeList = doc.getElementsByTagName(TAG_PD);
            if (pdNodeList != null && pdNodeList.getLength() > 0) {
                // Example: with 3 pd elements the index is 2, the last one; with 10 elements it is
                // 7.
                Node pd = pdNodeList.item(DEFINITION_COUNT > pdNodeList.getLength() - 1 ? pdNodeList.getLength() - 1 : DEFINITION_COUNT);
                NodeList pdChildrens = pd.getChildNodes();
                // Created before the children are read, so an empty pd element still yields an
                // object that the final isValid check has to reject.
                previewData = new PreviewData();
                if (pdChildrens != null && pdChildrens.getLength() > 0) {
                    int childNum = pdChildrens.getLength();
                    // Children are matched by name, and unknown names, including the #text nodes
                    // of whitespace, are skipped. A bad number or an empty text ends the loop
                    // early and leaves later fields at their defaults, while a child with no name
                    // discards everything.
                    for (int i = 0; i < childNum; ++i) {
                        Node pdChild = pdChildrens.item(i);
                        if (pdChild.getNodeName() == null) {
                            TVCommonLog.e(TAG, "pdChild.getNodeName() == null");
                            return null;
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_COLUMN)) {
                            String column = pdChild.getTextContent();
                            try {
                                previewData.column = Integer.parseInt(column);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "c NumberFormatException");
                                break;
                            }
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_CD)) {
                            String cd = pdChild.getTextContent();
                            try {
                                previewData.cd = Integer.parseInt(cd);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "cd NumberFormatException");
                                break;
                            }

                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_FILE_NAME)) {
                            String fileName = pdChild.getTextContent();
                            if (TextUtils.isEmpty(fileName)) {
                                TVCommonLog.e(TAG, "fn NumberFormatException");
                                break;
                            } else {
                                previewData.fileName = fileName;
                            }
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_HEIGHT)) {
                            String height = pdChild.getTextContent();
                            try {
                                previewData.height = Integer.parseInt(height);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "h NumberFormatException");
                                break;
                            }
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_ROW)) {
                            String row = pdChild.getTextContent();
                            try {
                                previewData.row = Integer.parseInt(row);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "r NumberFormatException");
                                break;
                            }
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_URL)) {
                            String url = pdChild.getTextContent();
                            if (TextUtils.isEmpty(url)) {
                                TVCommonLog.e(TAG, "url Exception: " + url);
                                break;
                            } else {
                                previewData.url = url;
                            }
                        } else if (pdChild.getNodeName().equalsIgnoreCase(TAG_WIDTH)) {
                            String width = pdChild.getTextContent();
                            try {
                                previewData.width = Integer.parseInt(width);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "W NumberFormatException");
                                break;
                            }
                        }
                    }
                }
            } else {
                previewData = null;
            }
        } catch (Exception exception) {
            TVCommonLog.e(TAG, "Exception = " + exception.getMessage());
        }
        // Only data that passes isValid leaves this method, unlike the JSON path.
        if (previewData == null || !previewData.isValid()) {
            return null;
        }
        TVCommonLog.i(TAG, "column = " + previewData.column +
                ",row = " + previewData.row +
                ",height = " + previewData.height +
                ",cd = " + previewData.cd +
                ",fileName = " + previewData.fileName +
                ",url = " + previewData.url);
        return previewData;
    }

    /**
     * Returns true only when both arguments are set, the device level is not 2, the
     * is_support_preview capability is not 0 (default 1), and at least five previews fit the
     * duration.
     */
    public static boolean isNeedShowPreview(TVMediaPlayerMgr tVMediaPlayerMgr, PreviewData previewData) {
        boolean flag = false;
        if (previewData == null || tVMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "isNeedShowPreview previewData == null || tVMediaPlayerMgr == null");
        } else {
            flag = !((AndroidNDKSyncHelper.getDevLevelStatic() == 2) || CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "is_support_preview", 1) == 0);
            int num = PreviewImageUtils.EDGE_COUNT + PreviewImageUtils.getTotalPreviewNum(tVMediaPlayerMgr.getDuration(), previewData);
            // Example: duration 30000 with cd 10 gives 30000/10/1000 + 1 = 4 previews, fewer than
            // 5, so previews stay off.
            if (num < 5 + EDGE_COUNT) {
                flag = false;
                TVCommonLog.i(TAG, "tVMediaPlayerMgr.getDuration() = " + tVMediaPlayerMgr.getDuration()
                        + ",getTotalPreviewNum < 5 " + ""
                );
            }
            TVCommonLog.i(TAG, "isNeedShowPreview=" + flag);
        }
        return flag;
    }

    /**
     * Maps a thumbnail index to its 1-based sheet number when each sheet holds totalImage
     * thumbnails. With totalImage 25, indexes 0 to 24 give 1 and 30 gives 2; a totalImage of 0
     * returns 0 instead of dividing by zero.
     */
    public static int getSeq(int position, int totalImage) {
        if (totalImage == 0) {
            return 0;
        }
        return position / totalImage + 1;
    }

    /**
     * get PreviewImage Url
     */
    public static String getUrl(String domain, String link, String fileName, int position, int totalImage) {
        TVCommonLog.i(TAG, "getUrl position=" + position + ",totalImage=" + totalImage);
        String url = null;
        // The URL joins domain, link, a dot, fileName, a dot, the sheet number and PIC_URL_SUFFIX,
        // with no other separator added, so any separator between domain and link must already be
        // part of one of them. For sheet 2 the URL ends in ".2.jpg/0".
        int seq = getSeq(position, totalImage);
        StringBuilder urlTmp = new StringBuilder();
        urlTmp.append(domain);
        urlTmp.append(link);
        urlTmp.append(".");
        urlTmp.append(fileName);
        urlTmp.append(".");
        urlTmp.append(seq);
        urlTmp.append(PIC_URL_SUFFIX);
        url = urlTmp.toString();
        TVCommonLog.i(TAG, "getUrl url =" + url);
        return url;
    }

    /**
     * get item image
     */
    public static Bitmap getPreviewItemImage(PreviewData previewData, Bitmap originBitmap, int position) {
        Bitmap bitmap = null;
        TVCommonLog.i(TAG, "getPreviewItemImage position" + position);
        // Returns null when the source bitmap or the data is missing, or when the column count is
        // not positive; the column check also prevents a division by zero below.
        if (originBitmap == null || previewData == null || previewData.column <= 0) {
            TVCommonLog.e(TAG, "originBitmap == null || previewData.column <= 0");
        } else {
            int width = previewData.width;
            int height = previewData.height;
            // Tiles are laid out row by row, with the tile's column at position % column and its
            // row at position / column. Example: column 5, width 160, height 90 and position 7
            // give x 320 and y 90.
            int y = (position / previewData.column) * height;
            int x = (position % previewData.column) * width;
            try {
                // createBitmap rejects a rectangle that reaches past the source bitmap; that
                // exception is caught and reported as null.
                bitmap = Bitmap.createBitmap(originBitmap, x, y, width, height);
            } catch (IllegalArgumentException e) {
                bitmap = null;
                TVCommonLog.e(TAG, "IllegalArgumentException bitmap == null");
                return bitmap;
            }

            if (bitmap == null) {
                TVCommonLog.i(TAG, "getPreviewItemImage bitmap == null");
            }
        }
        return bitmap;
    }

    /**
     * 获取预览图的总数
     */
    public static int getTotalPreviewNum(long duration, PreviewData previewData) {
        // Returns 0 for missing or invalid data and for a duration of zero or less, which callers
        // treat as no previews.
        if (previewData == null || !previewData.isValid() || duration <= 0) {
            TVCommonLog.i(TAG, "getTotalPreviewNum,totalNum=0,duration=" + duration);
            return 0;
        }
        // Both divisions truncate, and the +1 adds one more preview. Example: duration 125000 with
        // cd 10 gives 125000/10 = 12500, 12500/1000 = 12, then 13.
        int totalNum = (int) (duration / previewData.cd / 1000) + 1;
        TVCommonLog.i(TAG, "getTotalPreviewNum,duration=" + duration + ",cd=" + previewData.cd + ",totalNum=" + totalNum);
        return totalNum;
    }
}
