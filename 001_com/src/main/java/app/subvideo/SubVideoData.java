/*
 * One parsed item of the sub-video response, filled by SubVideoRequest.parse and merged by vid
 * into matching collection videos by SubVideoManager. extendFields holds at most an Integer under
 * "type".
 */
package app.subvideo;

import com.lanvenex.video.data.jce.BottomTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubVideoData {
    public String duration;
    public HashMap<String, Object> extendFields;
    public String filterTag;
    public ArrayList<BottomTag> bottomTags;
    public ArrayList<String> disabledFunctions;
    public List<LanguageInfo2> languageInfos;
    public String picUrl;
    public int recordHistoryType;
    public int recordHistory;
    public String vtPicUrl;
    public int contentType;
    public String title;
    public String vid;
}
