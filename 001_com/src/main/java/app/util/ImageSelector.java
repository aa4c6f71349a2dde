/*
 * Picks one image URL from a JSON object's "pic_" keys by closeness of width. findImageUrl decodes
 * each key into a width and height, packed into one int by parsePicKey, and collects them as
 * candidates. selectImage sorts the candidates by width in place and looks for a target width with
 * binarySearch. The target is 890 for tag 1 and 460 for tag 3. If the chosen candidate's URL is
 * empty, a neighbouring candidate is taken instead.
 */
package app.util;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class ImageSelector {

    public static class ImageCandidate {
        public int width;
        public int height;
        public String url;

        public ImageCandidate(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    /**
     * Orders by ascending width; equal widths keep their relative order because Collections.sort
     * is stable.
     */
    static class WidthComparator implements Comparator<ImageCandidate> {

            @Override
        public int compare(ImageCandidate lhs, ImageCandidate rhs) {
            if (lhs.width < rhs.width) {
                return -1;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Expects a list sorted by width. It returns an exact match, or else the last probed element,
     * which is the nearest narrower or wider neighbour of the target. For widths 330, 472, 710 and
     * target 460: 472 is too wide, so end becomes 0; 330 is too narrow, so start becomes 1, and
     * 330 is returned. It returns null only for an empty list.
     */
    private static ImageCandidate binarySearch(ArrayList<ImageCandidate> imgCandidates,
            int width) {
        int len = imgCandidates.size();
        int start = 0;
        int end = len - 1;
        int middle = 0;

        ImageCandidate middleCandidate = null;

        while (start <= end) {
            middle = (start + end) / 2;
            middleCandidate = imgCandidates.get(middle);
            if (middleCandidate.width == width) {
                // 命中
                return middleCandidate;
            } else if (middleCandidate.width > width) {
                // 从前半部分查找元素
                end = middle - 1;
            } else {
                // 从后半部分查找元素
                start = middle + 1;
            }
        }
        return middleCandidate;
    }

    public static ImageCandidate selectImage(ArrayList<ImageCandidate> imgCandidates, int tag)
    {
        // Null or empty input is rejected, and the caller's list is reordered by the sort.
        if (imgCandidates == null || imgCandidates.size() == 0) {
            throw new IllegalArgumentException();
        }

        Collections.sort(imgCandidates, new WidthComparator());
        ImageCandidate finalImg = null;
        if (1 == tag) {
            finalImg = binarySearch(imgCandidates, 890);

        } else if (3 == tag) {
            finalImg = binarySearch(imgCandidates, 460);
        }
        // Any tag other than 1 or 3 leaves finalImg null, so the narrowest candidate is returned
        // and an error is logged.
        if (finalImg == null) {
            TVCommonLog.e("ImageSelector", "not find suitable img!!!!!");
            finalImg = imgCandidates.get(0);
        } else if (TextUtils.isEmpty(finalImg.url) && imgCandidates.size() > 1) {
            // An empty URL is replaced by the next wider candidate, or by the next narrower one
            // when it is already the widest. The replacement's URL is not checked again.
            int index = imgCandidates.indexOf(finalImg);
            if (index == imgCandidates.size() - 1) {
                index--;
            } else {
                index++;
            }
            finalImg = imgCandidates.get(index);
        }
        return finalImg;
    }

    public static String findImageUrl(JSONObject left, char split) {
        ArrayList<ImageCandidate> posterImgCandidates = new ArrayList<ImageSelector.ImageCandidate>();
        Iterator<String> keys = left.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith("pic_")) {
                // Keys without a parseable width and height are skipped.
                Integer pickey = parsePicKey(key, split);

                if (null != pickey) {
                    // Width is in the low 16 bits and height in the upper bits, so widths from 0
                    // to 65535 come back unchanged.
                    int width = (pickey & 0xFFFF);
                    int height = (pickey >> 16);

                    posterImgCandidates.add(new ImageCandidate(width, height, left.optString(key)));
                }
            }
        }
        ImageCandidate finalImg = null;
        if (posterImgCandidates.size() > 0) {
            // Tag 3 aims for a width of 460; null is returned when no key qualified.
            finalImg = ImageSelector.selectImage(posterImgCandidates, 3);
        }

        if (null != finalImg) {
            return finalImg.url;
        }
        return null;
    }

    // pic_330_490 or pic_472*710
    private static Integer parsePicKey(String key, char split) {
        // Width is the number between the first '_' and the next split character, and height is
        // everything after it. For "pic_472*710" with split '*' that gives 472 and 710, packed as
        // 472 | (710 << 16). Non-numeric parts are caught and yield null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Integer result = null;
        int index0 = key.indexOf('_');
        int index1 = key.indexOf(split, index0 + 1);
        if (index0 != -1 && index1 != -1) {
            try {
                int widht = Integer.valueOf(key.substring(index0 + 1, index1));
                int hight = Integer.valueOf(key.substring(index1 + 1));
                result = (widht | (hight << 16));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
