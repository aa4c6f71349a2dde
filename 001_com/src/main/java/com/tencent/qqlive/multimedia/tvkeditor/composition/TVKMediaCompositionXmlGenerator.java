/*
 * Turns editing data (single clips, multi-segment clips, whole compositions and audio-mix
 * settings) into XML strings, using Android's XmlSerializer to write into an in-memory
 * StringWriter. Each public build method first checks for null or empty input and returns an empty
 * string in that case, then writes a root element (assets, CLIPMP4 or effects), walks its tracks
 * and clips, and returns the text it has built up. All clip output goes through
 * dealClipWithInterval, which picks a writer by the clip's concrete class and passes on
 * intervalDuration, the amount of timeline time to cut from the clip's end. buildAudioEffectXml
 * writes its volume elements through dealAudioVolumeXml. Only static constants are kept, and every
 * call creates its own serializer and writer.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition;

import android.util.Xml;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMixInputParams;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.compositor.TVKAudioMixInputParams;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 通过编辑相关数据结构生成xml的工具类
 */
public class TVKMediaCompositionXmlGenerator
{
    /**
     * Log tag that dealClipWithInterval passes to LogUtil.d when it drops a clip with no duration.
     */
    private static final String TAG           = "MediaPlayerMgr";
    private static final String FILE    = "MediaCompositionDataSourceGenerator.java";
    /**
     * Root element of each document built by the clip and composition builders; the value is
     * "assets" even though the constant name reads differently.
     */
    private static final String XML_TAG_ASSERT = "assets";
    private static final String XML_TAG_VIDEO_TRACK = "video_track";
    private static final String XML_TAG_VIDEO_TRACKS = "video_tracks";
    private static final String XML_TAG_AUDIO_TRACK = "audio_track";
    private static final String XML_TAG_AUDIO_TRACKS = "audio_tracks";
    private static final String XML_TAG_TRACK_ID = "track_id";
    private static final String XML_TAG_TRACK_CLIP = "track_clip";
    /**
     * This element holds EMPTY_CLIP_FLAG for blank clips, which have no path or source times, and
     * NORMAL_CLIP_FLAG for clips that carry a file path and start/end times.
     */
    private static final String XML_TAG_CLIP_PLACE_HOLDER = "clip_placeHolder";
    private static final String XML_TAG_CLIP_ID = "clip_id";
    private static final String XML_TAG_CLIP_PATH = "clip_path";
    private static final String XML_TAG_CLIP_START_TIME = "clip_startTimeMs";
    private static final String XML_TAG_CLIP_END_TIME = "clip_endTimeMs";
    private static final String XML_TAG_CLIP_PLAY_TIME = "clip_playTimeMs";
    /**
     * Encoding named in each document's XML declaration. The output goes to a StringWriter, so
     * this name only labels the returned string and does not encode any bytes.
     */
    private static final String XML_TAG_UTF8 = "UTF-8";
    private static final String EMPTY_CLIP_FLAG = "1";
    private static final String NORMAL_CLIP_FLAG = "0";
    /**
     * A volume element groups a start time, end time, start level and end level. Constant-volume
     * entries use the same level for both ends.
     */
    private static final String XML_TAG_VOLUME = "volume";
    private static final String XML_TAG_VOLUME_START_TIME = "volume_startTimeMs";
    private static final String XML_TAG_VOLUME_END_TIME = "volume_endTimeMs";
    private static final String XML_TAG_VOLUME_START_VOLUME = "volume_start";
    private static final String XML_TAG_VOLUME_END_VOLUME = "volume_end";
    /**
     * Root of the documents built by buildAudioEffectXml, in place of the assets root.
     */
    private static final String XML_TAG_EFFECT = "effects";
    private static final String AUDIO_UN_LOOP_VAL = "0";
    private static final String AUDIO_LOOP_VAL = "1";
    /**
     * 根据音频轨片段生成xml数据
     * @param clip  音频轨片段
     * @return      合成后的xml数据
     * @throws IOException
     */
    public static final String buildXmlPathFromAudioClip(ITVKMediaTrackClip clip)
            throws IOException
    {
        // A null clip gives an empty string, not an empty document, so callers must handle "" as
        // well as XML text.
        if(null == clip)
        {
            return "";
        }

        // 只处理音频类型(2)的片段
        if(clip.getMediaType() != 2)
        {
            return "";
        }

        String mediaPath;
        // Output shape: assets > audio_tracks > audio_track > track_clip. Unlike
        // buildAssetXmlFromComposition, no track_id element is written. If dealClipWithInterval
        // drops the clip, the audio_track element stays empty and the document is still returned.
        XmlSerializer assetSerializer = Xml.newSerializer();
        StringWriter assertDataWriter = new StringWriter();
        assetSerializer.setOutput(assertDataWriter);

        // Writes the declaration with UTF-8 and standalone set to true; it must come before the
        // first start tag.
        assetSerializer.startDocument(XML_TAG_UTF8, true);
        assetSerializer.startTag("", XML_TAG_ASSERT);

        assetSerializer.startTag("", XML_TAG_AUDIO_TRACKS);

        assetSerializer.startTag("", XML_TAG_AUDIO_TRACK);
        // An interval of 0 writes the clip untrimmed, with its full end time and timeline
        // duration.
        dealWithAudioClip(assetSerializer,clip);
        assetSerializer.endTag("", XML_TAG_AUDIO_TRACK);

        assetSerializer.endTag("", XML_TAG_AUDIO_TRACKS);
        assetSerializer.endTag("", XML_TAG_ASSERT);

        assetSerializer.endDocument();
        // The result is XML text held in memory, not a filesystem path, despite the method name.
        mediaPath = assertDataWriter.toString();
        return mediaPath;
    }

    /**
     * 根据视频轨片段生成xml数据
     * @param clip  视频轨片段
     * @return      合成后的xml数据
     * @throws IOException
     */
    public static final String buildXmlPathFromVideoClip(ITVKMediaTrackClip clip)
            throws IOException
    {
        if(null == clip)
        {
            return "";
        }

        // 只处理视频类型(1)的片段
        if(clip.getMediaType() != 1)
        {
            return "";
        }

        String mediaPath;
        // Same structure as the audio builder, but uses the video_tracks and video_track elements
        // and accepts only media type 1.
        XmlSerializer assetSerializer = Xml.newSerializer();
        StringWriter assertDataWriter = new StringWriter();
        assetSerializer.setOutput(assertDataWriter);

        assetSerializer.startDocument(XML_TAG_UTF8, true);
        assetSerializer.startTag("", XML_TAG_ASSERT);

        assetSerializer.startTag("", XML_TAG_VIDEO_TRACKS);

        assetSerializer.startTag("", XML_TAG_VIDEO_TRACK);
        // Video and audio clips share the same writer, so the track_clip content does not depend
        // on the track kind.
        dealWithVideoClip(assetSerializer,clip);
        assetSerializer.endTag("", XML_TAG_VIDEO_TRACK);

        assetSerializer.endTag("", XML_TAG_VIDEO_TRACKS);
        assetSerializer.endTag("", XML_TAG_ASSERT);

        assetSerializer.endDocument();
        mediaPath = assertDataWriter.toString();
        return mediaPath;
    }

    /**
     * 生成媒体轨片段的xml数据
     * @param videoClip     视频轨片段
     * @param audioClip     音频轨片段
     * @return              合成的xml数据
     * @throws IOException
     */
    public static final String buildXmlPathFromMediaTrackClip(ITVKMediaTrackClip videoClip,ITVKMediaTrackClip audioClip)
            throws IOException
    {
        // The result is empty only when both clips are null; a single null clip just leaves out
        // its track block.
        if(null == videoClip && null == audioClip)
        {
            return "";
        }

        String mediaPath;
        XmlSerializer assetSerializer = Xml.newSerializer();
        StringWriter assertDataWriter = new StringWriter();
        assetSerializer.setOutput(assertDataWriter);

        assetSerializer.startDocument(XML_TAG_UTF8, true);
        assetSerializer.startTag("", XML_TAG_ASSERT);

        // A non-null clip with the wrong media type (video must be 1) is skipped without notice,
        // so the result can be an assets root with no tracks inside.
        if(null != videoClip )
        {
            // 构造视频轨
            if(videoClip.getMediaType() == 1)
            {
                assetSerializer.startTag("", XML_TAG_VIDEO_TRACKS);

                assetSerializer.startTag("", XML_TAG_VIDEO_TRACK);
                dealWithVideoClip(assetSerializer, videoClip);
                assetSerializer.endTag("", XML_TAG_VIDEO_TRACK);

                assetSerializer.endTag("", XML_TAG_VIDEO_TRACKS);
            }
        }

        // Audio is written after video, so in the output video_tracks always comes before
        // audio_tracks when both are present.
        if(null != audioClip)
        {
            // 构造音频轨
            if(audioClip.getMediaType() == 2)
            {
                assetSerializer.startTag("", XML_TAG_AUDIO_TRACKS);

                assetSerializer.startTag("", XML_TAG_AUDIO_TRACK);
                dealWithAudioClip(assetSerializer, audioClip);
                assetSerializer.endTag("", XML_TAG_AUDIO_TRACK);

                assetSerializer.endTag("", XML_TAG_AUDIO_TRACKS);
            }
        }

        assetSerializer.endTag("", XML_TAG_ASSERT);

        assetSerializer.endDocument();
        mediaPath = assertDataWriter.toString();
        return mediaPath;
    }

    /**
     * 构造多轨的xml数据
     * @param multiTrackClip    多轨片段
     * @return                  多轨xml数据
     * @throws IOException
     */
    public static final String buildXmlPathFromMultiTrackClip(TVKMultiTrackClip multiTrackClip)
            throws IOException
    {
        if(null == multiTrackClip)
        {
            return "";
        }

        String mediaPath;

        // Both arrays must be present and non-empty. The loop below reads them with the same
        // index, so filePaths needs at least as many entries as mediaInfos.
        if (null == multiTrackClip.getMediaInfos() ||
                null == multiTrackClip.getFilePaths() ||
                0 == multiTrackClip.getMediaInfos().length ||
                0 == multiTrackClip.getFilePaths().length)
        {
            return "";
        }

        // 如果只有一个split，则无需构造xml，直接返回该文件路径
        if (multiTrackClip.getMediaInfos().length == 1 ||
                multiTrackClip.getFilePaths().length == 1)
        {
            return multiTrackClip.getFilePaths()[0];
        }

        XmlSerializer assetSerializer = Xml.newSerializer();
        StringWriter assertDataWriter = new StringWriter();
        assetSerializer.setOutput(assertDataWriter);
        assetSerializer.startDocument(XML_TAG_UTF8, true);

        // CLIPMP4 layout: a VERSION element with text 2, then one CLIPINFO per segment with
        // DURATION, CLIPSIZE and URL. This is a different format from the assets documents.
        assetSerializer.startTag("", "CLIPMP4");
        assetSerializer.startTag("", "VERSION");
        assetSerializer.text( "2");
        assetSerializer.endTag("", "VERSION");
        assetSerializer.startTag("", "CLIPSINFO");
        for(int i = 0;i<multiTrackClip.getMediaInfos().length;i++)
        {
            assetSerializer.startTag("", "CLIPINFO");
            assetSerializer.startTag("", "DURATION");
            // mediaDuration is multiplied by 1000L before it is written; the text is
            // String.valueOf of the product.
            assetSerializer.text( String.valueOf(multiTrackClip.getMediaInfos()[i].mediaDuration*1000L));
            assetSerializer.endTag("", "DURATION");
            assetSerializer.startTag("", "CLIPSIZE");
            // File.length() gives the size in bytes, or 0 when the path does not exist, so a
            // missing local file shows up as CLIPSIZE 0 rather than throwing.
            assetSerializer.text( String.valueOf(new File(multiTrackClip.getFilePaths()[i]).length()));
            assetSerializer.endTag("", "CLIPSIZE");
            assetSerializer.startTag("", "URL");
            // The path goes through a File object, so the URL text is the path as File stores it,
            // with separators normalized, not the raw input.
            assetSerializer.text( String.valueOf((new File(multiTrackClip.getFilePaths()[i])).getPath()));
            assetSerializer.endTag("", "URL");
            assetSerializer.endTag("", "CLIPINFO");

        }
        assetSerializer.endTag("", "CLIPSINFO");
        assetSerializer.endTag("", "CLIPMP4");
        assetSerializer.endDocument();
        mediaPath = assertDataWriter.toString();
        return mediaPath;
    }

    /**
     * 根据ITVKMediaComposition构造assert xml数据
     * @param media     ITVKMediaComposition
     * @return          assert xml数据
     * @throws IOException
     */
    public static final String buildAssetXmlFromComposition(ITVKMediaComposition media) throws IOException
    {
        if(null == media)
        {
            return "";
        }

        // Tracks come from two separate lists. Each list is filtered again by media type below, so
        // a track in the wrong list is skipped rather than written under the wrong element.
        List<ITVKMediaTrack> videoTracks = media.getAllVideoTracks();
        List<ITVKMediaTrack> audioTracks = media.getAllAudioTracks();

        if ((null == videoTracks || videoTracks.size() == 0)
                && (null == audioTracks || audioTracks.size() == 0))
        {
            // 没有任何轨道时返回空
            return "";
        }
        // This cast requires the concrete TVKMediaComposition class. Any other
        // ITVKMediaComposition throws ClassCastException here, after the empty checks have passed.
        TVKMediaComposition tvkMediaComposition = (TVKMediaComposition) media;
        // Both totals are read up front because each one is the cut limit for the other kind of
        // track under the duration strategies below.
        long videoDuration = tvkMediaComposition.getVideoDuration();
        long audioDuration = tvkMediaComposition.getAudioDuration();
        String mediaPath = "";
        ITVKMediaTrack videoTrack;
        ITVKMediaTrack audioTrack;
        XmlSerializer assetSerializer = Xml.newSerializer();
        StringWriter assertDataWriter = new StringWriter();
        assetSerializer.setOutput(assertDataWriter);
        assetSerializer.startDocument(XML_TAG_UTF8, true);
        assetSerializer.startTag("", XML_TAG_ASSERT);

        if (null != videoTracks && videoTracks.size() > 0)
        {
            assetSerializer.startTag("", XML_TAG_VIDEO_TRACKS);

            // 构造视频轨
            for(ITVKMediaTrack videoTrackTmp : videoTracks)
            {
                // Media type 1 marks video. Any other type in the video list is passed over, and
                // no element is written for it.
                if (videoTrackTmp.getMediaType() != 1)
                {
                    //非视频轨，继续下一条
                    continue;
                }
                videoTrack = videoTrackTmp;
                assetSerializer.startTag("", XML_TAG_VIDEO_TRACK);

                // track_id is written before the clips, so each video_track element starts with
                // its id.
                assetSerializer.startTag("", XML_TAG_TRACK_ID);
                assetSerializer.text(Integer.toString(videoTrack.getTrackId()));
                assetSerializer.endTag("", XML_TAG_TRACK_ID);

                // With the "base_audio" strategy, a video track longer than the audio total is cut
                // to the audio total. Under any other strategy, or when the track fits, every clip
                // is written whole.
                if(TVKMediaPlayerConfig.PlayerConfig.composition_duration_strategy.getValue().equals("base_audio")
                        && videoTrack.getTimelineDuration() > audioDuration)
                {
                    // rightDuration is the running timeline total of the clips seen so far on this
                    // track.
                    long rightDuration = 0;
                    List<ITVKMediaTrackClip> clips = videoTrack.getAllTrackClips();
                    for(ITVKMediaTrackClip clip : clips)
                    {
                        rightDuration += clip.getTimelineDuration();
                        // Example with audio total 10000 and clip durations 4000, 4000, 4000: the
                        // totals are 4000 and 8000, so the first two clips are written whole. The
                        // third brings the total to 12000, so it is cut by 2000 and plays for
                        // 2000.
                        if(rightDuration > audioDuration)
                        {
                            //裁剪，duration过长
                            long intervalDuration = rightDuration - audioDuration;
                            // The cut clip is the last one written; break drops every later clip
                            // on the track, so the track ends at the audio total.
                            dealClipWithInterval(assetSerializer,clip,intervalDuration);
                            break;
                        }
                        else
                        {
                            // This clip ends at or before the limit, so it is written untrimmed
                            // and the loop continues.
                            dealWithVideoClip(assetSerializer,clip);
                        }
                    }
                }
                else
                {
                    // 该轨道下所有片段
                    for (ITVKMediaTrackClip clip : videoTrack.getAllTrackClips())
                    {
                        // No cutting applies: every clip on the track is written through the
                        // shared writer with interval 0.
                        dealWithVideoClip(assetSerializer, clip);
                    }
                }
                assetSerializer.endTag("", XML_TAG_VIDEO_TRACK);

            }

            assetSerializer.endTag("", XML_TAG_VIDEO_TRACKS);

        }

        if(null != audioTracks && audioTracks.size() > 0)
        {
            assetSerializer.startTag("", XML_TAG_AUDIO_TRACKS);

            // 构造音频轨
            for(ITVKMediaTrack audioTrackTmp : audioTracks)
            {
                // Media type 2 marks audio; tracks of any other type in the audio list are passed
                // over.
                if(audioTrackTmp.getMediaType() != 2)
                {
                    // 该轨道并非音频轨，直接进行下一条记录
                    continue;
                }
                audioTrack = audioTrackTmp;
                assetSerializer.startTag("", XML_TAG_AUDIO_TRACK);

                assetSerializer.startTag("", XML_TAG_TRACK_ID);
                assetSerializer.text(Integer.toString(audioTrack.getTrackId()));
                assetSerializer.endTag("", XML_TAG_TRACK_ID);

                // Mirror of the video branch: with the "base_video" strategy, an audio track
                // longer than the video total is cut to the video total. The same running-total
                // and cut-then-break steps apply.
                if(TVKMediaPlayerConfig.PlayerConfig.composition_duration_strategy.getValue().equals("base_video")
                        && audioTrack.getTimelineDuration() > videoDuration)
                {
                    long rightDuration = 0;
                    // 该轨道下所有片段
                    for (ITVKMediaTrackClip clip : audioTrack.getAllTrackClips())
                    {
                        rightDuration += clip.getTimelineDuration();
                        if(rightDuration > videoDuration)
                        {
                            //裁剪，duration过长
                            long intervalDuration = rightDuration - videoDuration;
                            // The overshoot past the video total is cut from this clip's end, and
                            // later clips are not written.
                            dealClipWithInterval(assetSerializer,clip,intervalDuration);
                            break;
                        }
                        else
                        {
                            dealWithAudioClip(assetSerializer,clip);
                        }
                    }
                }
                else
                {
                    for(ITVKMediaTrackClip clip : audioTrack.getAllTrackClips())
                    {
                        // Untrimmed path: each clip is written in list order with interval 0.
                        dealWithAudioClip(assetSerializer,clip);
                    }
                }

                assetSerializer.endTag("", XML_TAG_AUDIO_TRACK);
            }

            assetSerializer.endTag("", XML_TAG_AUDIO_TRACKS);
        }

        // Closes the root after both track groups, so the root is well formed even when every
        // track was skipped by type.
        assetSerializer.endTag("", XML_TAG_ASSERT);

        assetSerializer.endDocument();
        mediaPath = assertDataWriter.toString();
        return mediaPath;
    }

    /**
     * 根据ITVKAudioMix构造音效数据
     * @param audioMix                  ITVKAudioMix
     * @param composition               ITVKMediaComposition
     * @return                          音效xml数据
     * @throws IOException
     */
    public static final String buildAudioEffectXml(ITVKAudioMix audioMix, ITVKMediaComposition composition) throws IOException
    {
        if(null == audioMix || null == composition)
        {
            return "";
        }

        // The composition's audio tracks only decide whether any output is made. The tracks
        // actually written come from the mix parameters, each of which names its own track.
        List<ITVKMediaTrack> tracks = composition.getAllAudioTracks();
        if(null == tracks || tracks.size() == 0)
        {
            return "";
        }

        // With no mix parameters there is nothing to describe, so the result is an empty string
        // and no effects document at all.
        List<ITVKAudioMixInputParams> audioMixInputParamsList = audioMix.getAllAudioMixInputParams();
        if(null == audioMixInputParamsList || audioMixInputParamsList.size() == 0)
        {
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(XML_TAG_UTF8, true);

        serializer.startTag("", XML_TAG_EFFECT);

        serializer.startTag("", XML_TAG_AUDIO_TRACKS);
        for(ITVKAudioMixInputParams params : audioMixInputParamsList)
        {
            // Null entries and entries without a track are skipped. This also ensures
            // dealAudioVolumeXml gets a non-null track when it reads the track's timeline
            // duration.
            if(null != params && null != params.getTrack())
            {
                serializer.startTag("", XML_TAG_AUDIO_TRACK);

                serializer.startTag("", XML_TAG_TRACK_ID);
                // The id comes from the track held by the params, not from the composition's track
                // list.
                serializer.text(Integer.toString(params.getTrack().getTrackId()));
                serializer.endTag("", XML_TAG_TRACK_ID);

                // The cast requires every entry to be a TVKAudioMixInputParams, because the volume
                // ramp list is read from that class.
                dealAudioVolumeXml(serializer,(TVKAudioMixInputParams)params);

                serializer.endTag("", XML_TAG_AUDIO_TRACK);
            }
        }
        serializer.endTag("", XML_TAG_AUDIO_TRACKS);

        serializer.endTag("", XML_TAG_EFFECT);

        serializer.endDocument();

        return writer.toString();
    }

    /** 处理音频片段 */
    private static void dealWithAudioClip(XmlSerializer serializer,ITVKMediaTrackClip clip) throws IOException
    {
        // Audio clips go through the shared writer with interval 0, so they are written without
        // any cut.
        dealClipWithInterval(serializer,clip,0);
    }

    /** 处理视频片段 */
    private static void dealWithVideoClip(XmlSerializer serializer,ITVKMediaTrackClip clip) throws IOException
    {
        // Video clips use the same path as audio clips; only the enclosing track element differs.
        dealClipWithInterval(serializer,clip,0);
    }

    /** 根据给定的duration，截取片段duration，生成assert */
    private static void dealClipWithInterval(XmlSerializer serializer,ITVKMediaTrackClip clip,long intervalDuration)
            throws IOException
    {
        // This check runs before the class dispatch, so a clip of any kind with a non-positive
        // original duration produces no track_clip element, while the enclosing track element is
        // still written.
        if(clip.getOriginalDuration() <= 0)
        {
            // 时长为0的片段直接丢弃
            LogUtil.d(TAG, "clip duration is 0 , drop it , file name :" + clip.getFilePath());
            return;
        }

        // Picks a writer by concrete class. A clip that is none of these four classes writes
        // nothing and logs nothing.
        if(clip instanceof TVKEmptyTrackClip)
        {
            dealEmptyTrackClip(serializer,clip,intervalDuration);
        }
        else if(clip instanceof TVKMediaCompositionTrackClip)
        {
            dealNormalTrackClip(serializer,clip,intervalDuration);
        }
        else if(clip instanceof TVKMultiTrackClip)
        {
            dealMultiTrackClip(serializer,clip,intervalDuration);
        }
        else if(clip instanceof TVKOnlineMultiTrackClip)
        {
            dealOnlineMultiTrackClip(serializer,clip,intervalDuration);
        }
    }

    /** 处理空白的clip，生成xml */
    private static void dealEmptyTrackClip(XmlSerializer serializer,ITVKMediaTrackClip clip,long intervalDuration)
            throws IOException
    {
        // A blank clip gets only an id, placeholder flag 1 and a play time; it has no path and no
        // source start or end.
        serializer.startTag("", XML_TAG_TRACK_CLIP);

        serializer.startTag("", XML_TAG_CLIP_ID);
        serializer.text(Integer.toString(clip.getClipId()));
        serializer.endTag("", XML_TAG_CLIP_ID);

        serializer.startTag("", XML_TAG_CLIP_PLACE_HOLDER);
        serializer.text(EMPTY_CLIP_FLAG);
        serializer.endTag("", XML_TAG_CLIP_PLACE_HOLDER);

        serializer.startTag("", XML_TAG_CLIP_PLAY_TIME);
        // A positive interval shortens the play time; for example, a timeline duration of 3000
        // with an interval of 1000 gives 2000. An interval of 0 or less writes the full duration.
        if(intervalDuration > 0)
        {
            serializer.text(Long.toString(clip.getTimelineDuration()-intervalDuration));
        }
        else
        {
            serializer.text(Long.toString(clip.getTimelineDuration()));
        }
        serializer.endTag("", XML_TAG_CLIP_PLAY_TIME);

        serializer.endTag("", XML_TAG_TRACK_CLIP);
    }

    /** 处理普通的clip，生成xml */
    private static void dealNormalTrackClip(XmlSerializer serializer,ITVKMediaTrackClip clip,long intervalDuration)
            throws IOException
    {
        long endTime;
        long playTime;
        // A normal clip writes id, flag 0, path and start time, then an end time and play time
        // that depend on whether a cut applies.
        serializer.startTag("", XML_TAG_TRACK_CLIP);

        serializer.startTag("", XML_TAG_CLIP_ID);
        serializer.text(Integer.toString(clip.getClipId()));
        serializer.endTag("", XML_TAG_CLIP_ID);

        serializer.startTag("", XML_TAG_CLIP_PLACE_HOLDER);
        serializer.text(NORMAL_CLIP_FLAG);
        serializer.endTag("", XML_TAG_CLIP_PLACE_HOLDER);

        serializer.startTag("", XML_TAG_CLIP_PATH);
        serializer.text(clip.getFilePath());
        serializer.endTag("", XML_TAG_CLIP_PATH);

        serializer.startTag("", XML_TAG_CLIP_START_TIME);
        // The source start time is never changed by a cut; only the end time is pulled in.
        serializer.text(Long.toString(clip.getStartTime()));
        serializer.endTag("", XML_TAG_CLIP_START_TIME);

        // Cut at normal speed, where the timeline duration equals end minus start: both values
        // drop by the interval. For example, start 1000, end 6000, timeline 5000 and interval 2000
        // give end 4000 and play time 3000.
        if(intervalDuration > 0)
        {
            //有裁剪
            if(clip.getTimelineDuration() == (clip.getEndTime() - clip.getStartTime()))
            {
                //不是倍速的，直接减
                endTime = clip.getEndTime() - intervalDuration;
                playTime = clip.getTimelineDuration() - intervalDuration;
            }
            else
            {
                playTime = clip.getTimelineDuration() - intervalDuration;
                // Cut at changed speed: the interval is turned into a fraction of the timeline and
                // that fraction is taken off the source span. For example, start 0, end 10000,
                // timeline 5000 and interval 1000 give play time 4000, factor 0.2 and end time
                // 10000 - 2000 = 8000.
                float factor = (float)intervalDuration / (float)clip.getTimelineDuration();
                endTime = clip.getEndTime() - (long)(factor * (float)(clip.getEndTime() - clip.getStartTime()));
            }
            serializer.startTag("", XML_TAG_CLIP_END_TIME);
            serializer.text(Long.toString(endTime));
            serializer.endTag("", XML_TAG_CLIP_END_TIME);

            serializer.startTag("", XML_TAG_CLIP_PLAY_TIME);
            serializer.text(Long.toString(playTime));
            serializer.endTag("", XML_TAG_CLIP_PLAY_TIME);
        }
        else
        {
            //无裁剪
            serializer.startTag("", XML_TAG_CLIP_END_TIME);
            // No cut: the clip's own end time and timeline duration are written as they are.
            serializer.text(Long.toString(clip.getEndTime()));
            serializer.endTag("", XML_TAG_CLIP_END_TIME);

            serializer.startTag("", XML_TAG_CLIP_PLAY_TIME);
            serializer.text(Long.toString(clip.getTimelineDuration()));
            serializer.endTag("", XML_TAG_CLIP_PLAY_TIME);
        }
        serializer.endTag("", XML_TAG_TRACK_CLIP);
    }

    /** 处理多轨的片段信息，生成xml */
    private static void dealMultiTrackClip(XmlSerializer serializer,ITVKMediaTrackClip clip,long intervalDuration)
            throws IOException
    {
        // The clip's start and end times are treated as positions in the concatenation of its
        // segments. Each segment that overlaps the kept range becomes its own track_clip with
        // times relative to that segment.
        TVKMultiTrackClip multiTrackClip = (TVKMultiTrackClip)clip;
        long timeOffset = 0;
        long startTimeOffset;
        long endTimeOffset;

        //多轨中，需要进行裁剪
        double prevSpeed;
        // prevSpeed is timeline time per unit of source time. For example, a source span of 10000
        // shown over a timeline of 5000 gives 0.5.
        prevSpeed = (double)(clip.getTimelineDuration())/(double)(clip.getEndTime() - clip.getStartTime());
        //0+duration - intervalDuration
        long endTime = clip.getTimelineDuration() - intervalDuration;
        // The remaining timeline length is turned back into source length and then shifted by the
        // start, giving the cut end as a position in the concatenated source.
        endTime = (long)((double)endTime/prevSpeed);
        endTime = clip.getStartTime() + endTime;

        // Example with start 3000, end 13000, timeline 10000 (speed 1), interval 2000 and three
        // segments of 5000: the cut end is 11000. Segment 0 gives 3000 to 5000, segment 1 gives 0
        // to 5000, and segment 2 gives 0 to 1000, for play times of 2000, 5000 and 1000, totalling
        // 8000.
        for (int i = 0; i < multiTrackClip.getMediaInfos().length; ++i)
        {
            boolean needUse = false;
            ITVKMediaTrackClip.MediaInfo mediaInfo = multiTrackClip.getMediaInfos()[i];
            long duration;
            // The segment length comes from the video duration for media type 1 and from the audio
            // duration for any other type.
            if (multiTrackClip.getMediaType() == 1)
            {
                duration = mediaInfo.videoDuration;
            }
            else
            {
                duration = mediaInfo.audioDuration;
            }
            // The range [timeOffset, endTimeOffset) is where this segment sits in the concatenated
            // source.
            endTimeOffset = timeOffset + duration;

            // 计算裁剪起点在哪个片段
            if (multiTrackClip.getStartTime() >= timeOffset && multiTrackClip.getStartTime() < endTimeOffset)
            {
                needUse = true;
                startTimeOffset = multiTrackClip.getStartTime() - timeOffset;
            }
            else
            {
                startTimeOffset = 0;
            }
            // 片段完全处于裁剪区间内
            if (multiTrackClip.getStartTime() < timeOffset && endTime > endTimeOffset)
            {
                // A segment that lies wholly inside the kept range is used from its start, and its
                // end is set to its full duration below.
                needUse = true;
                startTimeOffset = 0;
            }
            // 计算裁剪终点在哪个片段
            if (endTime > timeOffset && endTime <= endTimeOffset)
            {
                // A segment that holds the cut end stops there, measured from the segment's own
                // start. Other segments run to their full duration.
                needUse = true;
                endTimeOffset = endTime - timeOffset;
            }
            else
            {
                endTimeOffset = duration;
            }

            if (needUse)
            {
                serializer.startTag("", XML_TAG_TRACK_CLIP);

                serializer.startTag("", XML_TAG_CLIP_ID);
                // clip_id here is the segment index, not the clip's own id, so ids restart at 0
                // for each clip of this kind.
                serializer.text(Integer.toString(i));
                serializer.endTag("", XML_TAG_CLIP_ID);

                serializer.startTag("", XML_TAG_CLIP_PLACE_HOLDER);
                serializer.text(NORMAL_CLIP_FLAG);
                serializer.endTag("", XML_TAG_CLIP_PLACE_HOLDER);

                serializer.startTag("", XML_TAG_CLIP_PATH);
                serializer.text(multiTrackClip.getFilePaths()[i]);
                serializer.endTag("", XML_TAG_CLIP_PATH);

                serializer.startTag("", XML_TAG_CLIP_START_TIME);
                serializer.text(Long.toString(startTimeOffset));
                serializer.endTag("", XML_TAG_CLIP_START_TIME);

                serializer.startTag("", XML_TAG_CLIP_END_TIME);
                serializer.text(Long.toString(endTimeOffset));
                serializer.endTag("", XML_TAG_CLIP_END_TIME);

                serializer.startTag("", XML_TAG_CLIP_PLAY_TIME);
                // The source length of the segment is scaled by prevSpeed to give its timeline
                // play time.
                serializer.text(Long.toString((long)((double)(endTimeOffset - startTimeOffset) * prevSpeed)));
                serializer.endTag("", XML_TAG_CLIP_PLAY_TIME);

                serializer.endTag("", XML_TAG_TRACK_CLIP);
            }
            // The offset moves on for every segment, used or not, so later segments keep their
            // true position in the concatenation.
            timeOffset += duration;
        }
    }

    /** 处理在线多轨的片段信息，生成xml */
    private static void dealOnlineMultiTrackClip(XmlSerializer serializer,ITVKMediaTrackClip clip,long intervalDuration)
            throws IOException
    {
        // Same segment-splitting algorithm as dealMultiTrackClip, applied to
        // TVKOnlineMultiTrackClip; a change to one should be matched in the other.
        TVKOnlineMultiTrackClip onlineMultiTrackClip = (TVKOnlineMultiTrackClip)clip;
        long timeOffset = 0;
        long startTimeOffset;
        long endTimeOffset;

        //多轨中，需要进行裁剪
        double prevSpeed;
        // prevSpeed and the cut end are derived exactly as in dealMultiTrackClip, from the clip's
        // timeline duration and its start and end.
        prevSpeed = (double)(clip.getTimelineDuration())/(double)(clip.getEndTime() - clip.getStartTime());
        //0+duration - intervalDuration
        long endTime = clip.getTimelineDuration() - intervalDuration;
        endTime = (long)((double)endTime/prevSpeed);
        endTime = clip.getStartTime() + endTime;

        for (int i = 0; i < onlineMultiTrackClip.getMediaInfos().length; ++i)
        {
            boolean needUse = false;
            ITVKMediaTrackClip.MediaInfo mediaInfo = onlineMultiTrackClip.getMediaInfos()[i];
            long duration;
            // As in the offline version, media type 1 reads the video duration, and any other type
            // reads the audio duration.
            if (onlineMultiTrackClip.getMediaType() == 1)
            {
                duration = mediaInfo.videoDuration;
            }
            else
            {
                duration = mediaInfo.audioDuration;
            }
            endTimeOffset = timeOffset + duration;

            // 计算裁剪起点在哪个片段
            if (onlineMultiTrackClip.getStartTime() >= timeOffset && onlineMultiTrackClip.getStartTime() < endTimeOffset)
            {
                needUse = true;
                startTimeOffset = onlineMultiTrackClip.getStartTime() - timeOffset;
            }
            else
            {
                startTimeOffset = 0;
            }
            // 片段完全处于裁剪区间内
            if (onlineMultiTrackClip.getStartTime() < timeOffset && endTime > endTimeOffset)
            {
                needUse = true;
                startTimeOffset = 0;
            }
            // 计算裁剪终点在哪个片段
            if (endTime > timeOffset && endTime <= endTimeOffset)
            {
                needUse = true;
                endTimeOffset = endTime - timeOffset;
            }
            else
            {
                endTimeOffset = duration;
            }

            if (needUse)
            {
                serializer.startTag("", XML_TAG_TRACK_CLIP);

                serializer.startTag("", XML_TAG_CLIP_ID);
                // The segment index is written as the id, and each entry's path is taken from
                // getFilePaths at the same index.
                serializer.text(Integer.toString(i));
                serializer.endTag("", XML_TAG_CLIP_ID);

                serializer.startTag("", XML_TAG_CLIP_PLACE_HOLDER);
                serializer.text(NORMAL_CLIP_FLAG);
                serializer.endTag("", XML_TAG_CLIP_PLACE_HOLDER);

                serializer.startTag("", XML_TAG_CLIP_PATH);
                serializer.text(onlineMultiTrackClip.getFilePaths()[i]);
                serializer.endTag("", XML_TAG_CLIP_PATH);

                serializer.startTag("", XML_TAG_CLIP_START_TIME);
                serializer.text(Long.toString(startTimeOffset));
                serializer.endTag("", XML_TAG_CLIP_START_TIME);

                serializer.startTag("", XML_TAG_CLIP_END_TIME);
                serializer.text(Long.toString(endTimeOffset));
                serializer.endTag("", XML_TAG_CLIP_END_TIME);

                serializer.startTag("", XML_TAG_CLIP_PLAY_TIME);
                serializer.text(Long.toString((long)((double)(endTimeOffset - startTimeOffset) * prevSpeed)));
                serializer.endTag("", XML_TAG_CLIP_PLAY_TIME);

                serializer.endTag("", XML_TAG_TRACK_CLIP);
            }
            // The offset advances for skipped segments too, which keeps the start and end
            // comparisons in concatenated-source terms.
            timeOffset += duration;
        }
    }

    /**
     * Converts volume ramps given in timeline time into source times of prevClip. intervalDuration
     * is used as the clip's timeline start, and the result is written as volume elements. The same
     * serializer is returned so calls can be chained, and it is returned untouched when any
     * argument is null.
     */
    private static XmlSerializer dealAudioMixXml(XmlSerializer serializer,
                                                 TVKAudioMixInputParams params,
                                                 ITVKMediaTrackClip prevClip,
                                                 long intervalDuration)
            throws IOException
    {
        if(null == serializer || null == params || null == prevClip)
        {
            return serializer;
        }

        List<TVKAudioMixInputParams.VolumeRamp> volumeRampList = params.getVolumeRampList();
        if(null != volumeRampList && volumeRampList.size() > 0)
        {
            // factor is source time per timeline time. For example, start 2000, end 12000 and
            // timeline 5000 give a factor of 2.
            float factor = (float) (prevClip.getEndTime() - prevClip.getStartTime()) / (float) prevClip.getTimelineDuration();
            // startTimeMs and endTimeMs persist across ramps. A branch that sets only one of them
            // leaves the other at its previous value, which begins as the clip's own start or end.
            long startTimeMs = 0;
            long endTimeMs = 0;
            long offset = intervalDuration;
            // [offset, limitOfClip) is the clip's span on the timeline; ramps are matched against
            // it.
            long limitOfClip = intervalDuration + prevClip.getTimelineDuration();
            startTimeMs = prevClip.getStartTime();
            endTimeMs  = prevClip.getEndTime();
            //需要根据时间线上的时间转换成片源上的时间
            for (TVKAudioMixInputParams.VolumeRamp volumeRamp : volumeRampList)
            {
                // Example with offset 1000, limit 6000, factor 2 and a ramp from 3000 to 4000: the
                // ramp's start lies inside, so startTimeMs = 2000 + (3000 - 1000) * 2 = 6000, and
                // endTimeMs keeps its held value.
                if (offset <= volumeRamp.mTimeRange.mStartTime && limitOfClip > volumeRamp.mTimeRange.mStartTime)
                {
                    //起点包含
                    startTimeMs = prevClip.getStartTime() + (long) ((float) (volumeRamp.mTimeRange.mStartTime - offset) * factor);
                }
                else if (offset >= volumeRamp.mTimeRange.mStartTime && limitOfClip > volumeRamp.mTimeRange.mEndTime)
                {
                    //终点包含
                    endTimeMs = prevClip.getStartTime() + (long) ((float) (volumeRamp.mTimeRange.mEndTime - offset) * factor);
                }
                else if (offset <= volumeRamp.mTimeRange.mStartTime && limitOfClip > volumeRamp.mTimeRange.mEndTime)
                {
                    //全包含
                    startTimeMs = prevClip.getStartTime() + (long) ((float) (volumeRamp.mTimeRange.mStartTime - offset) * factor);
                    endTimeMs = prevClip.getStartTime() + (long) ((float) (volumeRamp.mTimeRange.mEndTime - offset) * factor);
                }
                else
                {
                    //都不包含
                    continue;
                }
                //把音量区间针对片源调整后写入xml
                serializer.startTag("", XML_TAG_VOLUME);
                // Each matched ramp gets its own volume element, with the mapped times and the
                // ramp's own start and end levels.
                serializer.startTag("", XML_TAG_VOLUME_START_TIME);
                serializer.text(Long.toString(startTimeMs));
                serializer.endTag("", XML_TAG_VOLUME_START_TIME);

                serializer.startTag("", XML_TAG_VOLUME_END_TIME);
                serializer.text(Long.toString(endTimeMs));
                serializer.endTag("", XML_TAG_VOLUME_END_TIME);

                serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
                serializer.text(Float.toString(volumeRamp.mStartVolume));
                serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

                serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.text(Float.toString(volumeRamp.mEndVolume));
                serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.endTag("", XML_TAG_VOLUME);
            }
        }

        // A volume other than exactly 1.0 adds a constant-level element that covers the clip's
        // whole source span. A volume of 1.0 adds nothing.
        if(params.getVolume() != 1.0f)
        {
            serializer.startTag("", XML_TAG_VOLUME);
            serializer.startTag("", XML_TAG_VOLUME_START_TIME);
            serializer.text(Long.toString(prevClip.getStartTime()));
            serializer.endTag("", XML_TAG_VOLUME_START_TIME);

            serializer.startTag("", XML_TAG_VOLUME_END_TIME);
            serializer.text(Long.toString(prevClip.getEndTime()));
            serializer.endTag("", XML_TAG_VOLUME_END_TIME);

            serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

            serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.endTag("", XML_TAG_VOLUME);
        }
        return serializer;
    }

    /**
     * Used when the mix parameters were attached to a single clip. In that case the ramp times are
     * relative to the clip's timeline, and they are mapped into its source range.
     */
    private static XmlSerializer dealAudioMixXmlFromClip(XmlSerializer serializer, TVKAudioMixInputParams params) throws IOException
    {
        // The parameters' track must also be an ITVKMediaTrackClip; otherwise nothing is written
        // and the serializer is returned as it is.
        if(null == serializer || null == params || !(params.getTrack() instanceof ITVKMediaTrackClip))
        {
            return serializer;
        }
        ITVKMediaTrackClip prevClip = (ITVKMediaTrackClip) params.getTrack();

        List<TVKAudioMixInputParams.VolumeRamp> volumeRampList = params.getVolumeRampList();
        float factor;
        long startTimeMs = 0;
        long endTimeMs = 0;
        if(null != volumeRampList && volumeRampList.size() > 0)
        {
            // factor is the ratio of source span to timeline span, used to scale each ramp's times
            // into source time.
            factor = (float) (prevClip.getEndTime() - prevClip.getStartTime()) / (float) prevClip.getTimelineDuration();
            for (TVKAudioMixInputParams.VolumeRamp volumeRamp : volumeRampList)
            {
                // Example with start 1000, end 5000, timeline 2000 (factor 2) and a ramp from 500
                // to 1500: the written times are 1000 + 1000 = 2000 and 1000 + 3000 = 4000.
                startTimeMs = prevClip.getStartTime() + (long)((float)volumeRamp.mTimeRange.mStartTime * factor);
                endTimeMs   = prevClip.getStartTime() + (long)((float)volumeRamp.mTimeRange.mEndTime * factor);
                // 仅针对添加至trackClip级别的进行处理
                serializer.startTag("", XML_TAG_VOLUME);
                serializer.startTag("", XML_TAG_VOLUME_START_TIME);
                serializer.text(Long.toString(startTimeMs));
                serializer.endTag("", XML_TAG_VOLUME_START_TIME);

                serializer.startTag("", XML_TAG_VOLUME_END_TIME);
                serializer.text(Long.toString(endTimeMs));
                serializer.endTag("", XML_TAG_VOLUME_END_TIME);

                serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
                serializer.text(Float.toString(volumeRamp.mStartVolume));
                serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

                serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.text(Float.toString(volumeRamp.mEndVolume));
                serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.endTag("", XML_TAG_VOLUME);
            }
        }

        // As in dealAudioMixXml, any volume other than 1.0 adds a constant element spanning the
        // clip's source start to end.
        if(params.getVolume() != 1.0f)
        {
            serializer.startTag("", XML_TAG_VOLUME);
            serializer.startTag("", XML_TAG_VOLUME_START_TIME);
            serializer.text(Long.toString(prevClip.getStartTime()));
            serializer.endTag("", XML_TAG_VOLUME_START_TIME);

            serializer.startTag("", XML_TAG_VOLUME_END_TIME);
            serializer.text(Long.toString(prevClip.getEndTime()));
            serializer.endTag("", XML_TAG_VOLUME_END_TIME);

            serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

            serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.endTag("", XML_TAG_VOLUME);
        }
        return serializer;
    }

    /**
     * Writes the volume elements of one audio_track for buildAudioEffectXml. Ramp times are copied
     * as they are, in the track's own timeline, with no conversion to source time. The same
     * serializer is returned so calls can be chained.
     */
    private static XmlSerializer dealAudioVolumeXml(XmlSerializer serializer, TVKAudioMixInputParams params) throws IOException
    {
        if(null == serializer || null == params)
        {
            return serializer;
        }
        // track is read only when a constant volume is written. buildAudioEffectXml passes only
        // params whose track is non-null, so the call below has a track.
        ITVKMediaTrack track = params.getTrack();
        List<TVKAudioMixInputParams.VolumeRamp> volumeRampList = params.getVolumeRampList();
        if(null != volumeRampList && volumeRampList.size() > 0)
        {
            for (TVKAudioMixInputParams.VolumeRamp volumeRamp : volumeRampList)
            {
                serializer.startTag("", XML_TAG_VOLUME);
                serializer.startTag("", XML_TAG_VOLUME_START_TIME);
                // Ramp bounds are written without scaling or clipping, so they must already be in
                // track timeline time.
                serializer.text(Long.toString(volumeRamp.mTimeRange.mStartTime));
                serializer.endTag("", XML_TAG_VOLUME_START_TIME);

                serializer.startTag("", XML_TAG_VOLUME_END_TIME);
                serializer.text(Long.toString(volumeRamp.mTimeRange.mEndTime));
                serializer.endTag("", XML_TAG_VOLUME_END_TIME);

                serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
                serializer.text(Float.toString(volumeRamp.mStartVolume));
                serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

                serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.text(Float.toString(volumeRamp.mEndVolume));
                serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
                serializer.endTag("", XML_TAG_VOLUME);
            }
        }

        // A volume other than 1.0 adds one element spanning the whole track, from 0 to its
        // timeline duration, with the same level at both ends.
        if(params.getVolume() != 1.0f)
        {
            serializer.startTag("", XML_TAG_VOLUME);
            serializer.startTag("", XML_TAG_VOLUME_START_TIME);
            serializer.text(Long.toString(0));
            serializer.endTag("", XML_TAG_VOLUME_START_TIME);

            serializer.startTag("", XML_TAG_VOLUME_END_TIME);
            // The end is the track's timeline duration, so this element covers the track's full
            // length even when the ramps above cover only part of it.
            serializer.text(Long.toString(track.getTimelineDuration()));
            serializer.endTag("", XML_TAG_VOLUME_END_TIME);

            serializer.startTag("", XML_TAG_VOLUME_START_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_START_VOLUME);

            serializer.startTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.text(Float.toString(params.getVolume()));
            serializer.endTag("", XML_TAG_VOLUME_END_VOLUME);
            serializer.endTag("", XML_TAG_VOLUME);
        }
        return serializer;
    }
}
