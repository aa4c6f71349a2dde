/*
 * Picks one standard output size for a media composition. The composition overload gathers the
 * display size of each usable video clip and passes the sizes as an array to the array overload.
 * That overload does three things. It folds each size's aspect class (1 = 16:9, 2 = 4:3, 3 = 1:1,
 * 4 = 3:4, 5 = 9:16) into one common class. It buckets the smallest short side into a 480, 720 or
 * 1080 tier and caps it at 720. It then returns a copy of the matching preset. Missing or empty
 * input falls back to 16:9 at 480P.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.strategy;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKEmptyTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKDefinitionStrategy;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认清晰度转换
 * 标准清晰度：       有9:16、3:4、1:1、4:3、16:9比例的情况
 * 标准清晰度高度：   480P、720P、1080P
 * 标清比例定义：
 *  1 : 16:9
 *  2 : 4:3
 *  3 : 1:1
 *  4 : 3:4
 *  5 : 9:16
 *
 * 标清高度定义：
 *  480P    = 480;
 *  720P    = 720;
 *  1080P   = 1080;
 */
public class TVKDefaultDefinitionStrategy implements ITVKDefinitionStrategy
{
    private static String FILE = "TVKDefaultDefinitionStrategy.java";
    private static String TAG = "mediaComposition";

    /**
     * Returns the shared 16:9 480P preset itself, not a copy, when the composition is null, has no
     * video track list, has an empty one, or has no qualifying clip.
     */
    @Override
    public Definition convertStandardDefinition(ITVKMediaComposition mediaComposition)
    {
        if(mediaComposition == null)
        {
            return ITVKDefinitionStrategy.STANDARD_16_9_RATIO_480P;
        }

        if(mediaComposition.getAllVideoTracks() == null)
        {
            return ITVKDefinitionStrategy.STANDARD_16_9_RATIO_480P;
        }

        if(mediaComposition.getAllVideoTracks().size() == 0)
        {
            return ITVKDefinitionStrategy.STANDARD_16_9_RATIO_480P;
        }

        List<Definition> definitionList = new ArrayList<>();
        for(ITVKMediaTrack trackInfo : mediaComposition.getAllVideoTracks())
        {
            List<ITVKMediaTrackClip> trackClipList = trackInfo.getAllTrackClips();
            for(ITVKMediaTrackClip trackClip : trackClipList)
            {
                // Null clips and empty placeholder clips have no picture size, so they take no
                // part in choosing the output size.
                if(trackClip == null || trackClip instanceof TVKEmptyTrackClip)
                {
                    continue;
                }

                if(trackClip.getMediaInfo() == null)
                {
                    continue;
                }

                //只处理媒体类型为1的片段
                if(trackClip.getMediaType() != 1)
                {
                    continue;
                }

                // A clip rotated by 90 or 270 degrees shows its height as its width, so the stored
                // dimensions are swapped; e.g. a 1920x1080 clip rotated 90 counts as 1080x1920 and
                // later classes as 9:16.
                if(trackClip.getMediaInfo().videoRotation == 90 || trackClip.getMediaInfo().videoRotation == 270)
                {
                    definitionList.add(new Definition(trackClip.getMediaInfo().videoHeight, trackClip.getMediaInfo().videoWidth));
                }
                else
                {
                    definitionList.add(new Definition(trackClip.getMediaInfo().videoWidth,
                            trackClip.getMediaInfo().videoHeight));
                }
            }
        }

        if(definitionList.size() > 0)
        {
            // Copies the list into an array in clip order; the first entry is the size the array
            // overload falls back to when no preset matches.
            Definition[] mediaInfos = new Definition[definitionList.size()];
            for(int i=0; i<mediaInfos.length; i++)
            {
                mediaInfos[i] = definitionList.get(i);
            }
            return convertStandardDefinition(mediaInfos);
        }

        return ITVKDefinitionStrategy.STANDARD_16_9_RATIO_480P;
    }

    /**
     * Returns a new Definition on every path, so callers can change the result without touching
     * the presets; a null or empty array gives a copy of 16:9 480P.
     */
    @Override
    public Definition convertStandardDefinition(Definition[] definitions)
    {
        if(definitions == null || definitions.length == 0)
        {
            return new Definition(STANDARD_16_9_RATIO_480P.width, STANDARD_16_9_RATIO_480P.height);
        }

        //公有比例
        int commonRatio = convertStandardRatio(definitions);

        //最小高度
        int minHeight = definitions[0].height < definitions[0].width ? definitions[0].height:definitions[0].width;
        // The smaller side of each size counts as its height, so portrait and landscape clips
        // compare alike; the minimum over all sizes sets the tier, so one low-resolution clip
        // lowers the whole output.
        for(int i=1; i<definitions.length; i++)
        {
            int height = definitions[i].height < definitions[i].width ? definitions[i].height:definitions[i].width;
            if(minHeight > height)
            {
                minHeight = height;
            }
        }

        // Buckets the short side: 900 and up becomes 1080, 600 to 899 becomes 720, and anything
        // lower, zero included, becomes 480; e.g. sizes 1920x1080 and 1280x720 give a minimum of
        // 720, which stays 720.
        if(minHeight >= 900)
        {
            minHeight = 1080;
        }
        else if(minHeight >= 600)
        {
            minHeight = 720;
        }
        else
        {
            minHeight = 480;
        }

        // Logging only; each size is classified again just to print its class.
        for(Definition definition: definitions)
        {
            LogUtil.log(TAG, "definition.width : " + definition.width + " - definition.height :"
                    + definition.height + " - definition.ratio : " + ratioToString(convertStandardRatio(definition)));
        }

        LogUtil.log(TAG, "definition common ratio : " + ratioToString(commonRatio) + " - min height :"
        + heightToString(minHeight));

        //高度上限为720p
        if(minHeight > 720)
        {
            LogUtil.log(TAG, "[min height :" + minHeight + " >  max limited :"
                    + 720 + ", down to max limited.");
            // After this cap minHeight is 480 or 720; e.g. a lone 1080x1920 clip lands in the 1080
            // tier, is lowered here, and yields the 9:16 720P preset.
            minHeight = 720;
        }

        // Each class and tier pair maps to the preset of the same name, copied rather than
        // returned by reference.
        if(commonRatio == 1 && minHeight == 480)
        {
            return new Definition(STANDARD_16_9_RATIO_480P.width, STANDARD_16_9_RATIO_480P.height);
        }

        if(commonRatio == 1 && minHeight == 720)
        {
            return new Definition(STANDARD_16_9_RATIO_720P.width, STANDARD_16_9_RATIO_720P.height);
        }

        if(commonRatio == 1 && minHeight == 1080)
        {
            return new Definition(STANDARD_16_9_RATIO_1080P.width, STANDARD_16_9_RATIO_1080P.height);
        }

        if(commonRatio == 2 && minHeight == 480)
        {
            return new Definition(STANDARD_4_3_RATIO_480P.width, STANDARD_4_3_RATIO_480P.height);
        }

        if(commonRatio == 2 && minHeight == 720)
        {
            return new Definition(STANDARD_4_3_RATIO_720P.width, STANDARD_4_3_RATIO_720P.height);
        }

        if(commonRatio == 3 && minHeight == 480)
        {
            return new Definition(STANDARD_1_1_RATIO_480P.width, STANDARD_1_1_RATIO_480P.height);
        }

        if(commonRatio == 3 && minHeight == 720)
        {
            return new Definition(STANDARD_1_1_RATIO_720P.width, STANDARD_1_1_RATIO_720P.height);
        }

        if(commonRatio == 3 && minHeight == 1080)
        {
            return new Definition(STANDARD_1_1_RATIO_1080P.width, STANDARD_1_1_RATIO_1080P.height);
        }

        if(commonRatio == 4 && minHeight == 480)
        {
            return new Definition(STANDARD_3_4_RATIO_480P.width, STANDARD_3_4_RATIO_480P.height);
        }

        if(commonRatio == 4 && minHeight == 720)
        {
            return new Definition(STANDARD_3_4_RATIO_720P.width, STANDARD_3_4_RATIO_720P.height);
        }

        if(commonRatio == 5 && minHeight == 480)
        {
            return new Definition(STANDARD_9_16_RATIO_480P.width, STANDARD_9_16_RATIO_480P.height);
        }

        if(commonRatio == 5 && minHeight == 720)
        {
            return new Definition(STANDARD_9_16_RATIO_720P.width, STANDARD_9_16_RATIO_720P.height);
        }

        if(commonRatio == 5 && minHeight == 1080)
        {
            return new Definition(STANDARD_9_16_RATIO_1080P.width, STANDARD_9_16_RATIO_1080P.height);
        }

        // If no class and tier pair matched, the first input size is returned unchanged.
        return new Definition(definitions[0].width, definitions[0].height);
    }

    /**
     * Folds the classes left to right through the private pairwise rule; null or empty gives 16:9
     * (1); e.g. 16:9, 4:3, 16:9 gives 1 with 2 = 2, then 2 with 1 = 2.
     */
    @Override
    public int convertStandardRatio(Definition[] definitions)
    {
        if(definitions == null || definitions.length == 0)
        {
            return 1;
        }

        if(definitions.length == 1)
        {
            return convertStandardRatio(definitions[0]);
        }

        int commonRatio = convertStandardRatio(definitions[0]);
        for(int i = 1; i<definitions.length; i++)
        {
            commonRatio = convertStandardRatio(commonRatio, convertStandardRatio(definitions[i]));
        }

        return commonRatio;
    }

    @Override
    public int convertStandardRatio(Definition definition)
    {
        if(definition == null)
        {
            return 1;
        }

        // Width over height; a zero height makes this infinite or NaN.
        double ratio = definition.width/(double)definition.height;
        try
        {
            // BigDecimal rejects NaN and infinity with NumberFormatException, so the catch leaves
            // the ratio unrounded: a zero height with positive width still classes as 16:9, while
            // 0x0 fails every comparison below and classes as 9:16.
            BigDecimal b   =   new BigDecimal(ratio);
            ratio   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The thresholds are compared with the ratio rounded to two places, so 1.165, 0.875 and
        // 0.655 act as 1.17, 0.88 and 0.66. The bands are 1.54 and up for 16:9, 1.17 to 1.53 for
        // 4:3, 0.88 to 1.16 for 1:1, 0.66 to 0.87 for 3:4, and lower for 9:16. For example,
        // 1280x720 rounds to 1.78 and gives 1, 640x480 gives 1.33 and 2, and 720x1280 gives 0.56
        // and 5.
        if(ratio >= 1.75)
        {
            return 1;
        }
        else if(ratio >= 1.54)
        {
            return 1;
        }
        else if(ratio >= 1.33)
        {
            return 2;
        }
        else if(ratio >= 1.165)
        {
            return 2;
        }
        else if(ratio >= 1.0)
        {
            return 3;
        }
        else if(ratio >= 0.875)
        {
            return 3;
        }
        else if(ratio >= 0.75)
        {
            return 4;
        }
        else if(ratio >= 0.655)
        {
            return 4;
        }

        return 5;
    }

    /**
     * Merges two classes toward square. Equal classes stay as they are, and any 1:1 wins. Two
     * portrait classes keep 4 over 5, two landscape classes keep 2 over 1, and a landscape class
     * with a portrait one gives 1:1; e.g. 16:9 with 9:16 gives 3.
     */
    private int convertStandardRatio(int ratio1, int ratio2)
    {
        if(ratio1 == ratio2)
        {
            return ratio1;
        }

        if(ratio1 == 3 || ratio2 == 3)
        {
            return 3;
        }

        if(ratio1 > 3 && ratio2 > 3)
        {
            return ratio1 > ratio2 ? ratio2:ratio1;
        }

        if(ratio1 < 3 && ratio2 < 3)
        {
            return ratio1 > ratio2 ? ratio1:ratio2;
        }

        return 3;
    }

    /**
     * Log label only; any height other than the three tiers prints "No Standard Define".
     */
    private String heightToString(int height)
    {
        if(height == 1080)
        {
            return "STANDARD_HEIGHT_1080P";
        }

        if(height == 720)
        {
            return "STANDARD_HEIGHT_720P";
        }

        if(height == 480)
        {
            return "STANDARD_HEIGHT_480P";
        }

        return "No Standard Define";
    }

    /**
     * Log label only; classes outside 1 to 5 print "No Standard Define".
     */
    private String ratioToString(int ratio)
    {
        if(ratio == 1)
        {
            return "STANDARD_RATIO_16 : 9";
        }

        if(ratio == 2)
        {
            return "STANDARD_RATIO_4 : 3";
        }

        if(ratio == 3)
        {
            return "STANDARD_RATIO_1 : 1";
        }

        if(ratio == 4)
        {
            return "STANDARD_RATIO_3 : 4";
        }

        if(ratio == 5)
        {
            return "STANDARD_RATIO_9 : 16";
        }

        return "No Standard Define";
    }
}
