/*
 * Holds the integer codes shared between the self-developed player and its callers: subtitle
 * kinds, a metadata key for rotation, play-option parameter ids, and media format types. Each
 * constant is a plain int with no enum type check, so values in different groups can collide. For
 * example, SUBTITLE_TYPE_BITMAP, FFMPEG_METADATA_KEY_ROTATION, PARAM_ID_BUFFER_MIN_WAITTIME and
 * PLAYER_AV_FORMAT_LIVE_FLV are all 1. A caller must therefore know which group a number belongs
 * to before reading it.
 */
package com.tencent.qqlive.mediaplayer.player.self;

public class PlayerCommonEnum {
	
	/**
	 * Subtitle kinds run from 0 to 3, and 0 means no subtitle.
	 */
	public static final int SUBTITLE_TYPE_NONE = 0;
	public static final int SUBTITLE_TYPE_BITMAP = 1;
	public static final int SUBTITLE_TYPE_TEXT = 2;
	public static final int SUBTITLE_TYPE_ASS = 3;
	
	/**
	 * A key number for rotation metadata. It is separate from PARAM_ID_VIDEO_ROTATION, which is 39
	 * among the option ids below.
	 */
	public static final int FFMPEG_METADATA_KEY_ROTATION = 1;
	
	//play option id.
	public static final int PARAM_ID_BUFFER_MIN_WAITTIME = 1; 
	/**
	 * The option ids from 1 here run without gaps up to 70.
	 */
	public static final int PARAM_ID_BUFFER_MAX_WAITTIME = 2;
	public static final int PARAM_ID_BUSINESS_IDENTIFIER = 3;
	public static final int PARAM_ID_CHANNEL_LAYOUT = 4;
	public static final int PARAM_ID_PERMISSION_DURATION = 5;
	public static final int PARAM_ID_MAX_PRIMARY_URL_RETYR_TIMES = 6;
	public static final int PARAM_ID_MAX_BAK_URL_RETRY_TIMES = 7;
	public static final int PARAM_ID_MAX_RETRY_TIMES_ONCE = 8;
	public static final int PARAM_ID_VIDEO_CODEC_FORMAT = 9;
	public static final int PARAM_ID_AUDIO_CODEC_FORMAT = 10;
	public static final int PARAM_ID_CHANNEL_COUNT = 11;
	public static final int PARAM_ID_ENABLE_AUDIO_HA = 12;
	public static final int PARAM_ID_PRELOAD_BUFFER_SIZE = 13;
	public static final int PARAM_ID_PACKET_BUFFER_SIZE = 14;
	public static final int PARAM_ID_VIDEO_WIDTH = 15;
	public static final int PARAM_ID_VIDEO_HEIGHT = 16;
	public static final int PARAM_ID_ENABLE_LOOP_PLAYBACK = 17;
	public static final int PARAM_ID_THREAD_COUNT = 18;
	public static final int PARAM_ID_MAX_CODEC_ERR = 19;
	public static final int PARAM_ID_MAX_PACKET_READING_COST = 20;
	public static final int PARAM_ID_MIN_BUFFER_SIZE_FOR_SEEKING = 21;
	public static final int PARAM_ID_ENABLE_COVER_FRAME = 22;
	public static final int PARAM_ID_MAX_SKIP_FRAME_COUNT = 23;
	public static final int PARAM_ID_VIDEO_CODEC_ID = 24;
	public static final int PARAM_ID_AUDIO_CODEC_ID = 25;
	public static final int PARAM_ID_VIDEO_LEVEL = 26;
	public static final int PARAM_ID_VIDEO_BIT_RATE = 27;
	public static final int PARAM_ID_VIDEO_PROFILE = 28;
	public static final int PARAM_ID_AUDIO_BIT_RATE = 29;
	public static final int PARAM_ID_AUDIO_PROFILE = 30;
	public static final int PARAM_ID_HLS_USE_KEEP_ALIVE = 31;
	public static final int PARAM_ID_VIDEO_OUTPUT_FORMAT = 32;
	public static final int PARAM_ID_HTTP_HEADER_PARAM_SET = 33;
	/**
	 * Codec parameter-set ids: AVC uses SPS and PPS (34 and 35), while HEVC adds a VPS ahead of
	 * its own SPS and PPS (36 to 38).
	 */
	public static final int PARAM_ID_AVC_SPS = 34;
	public static final int PARAM_ID_AVC_PPS = 35;
	public static final int PARAM_ID_HEVC_VPS = 36;
	public static final int PARAM_ID_HEVC_SPS = 37;
	public static final int PARAM_ID_HEVC_PPS = 38;
	public static final int PARAM_ID_VIDEO_ROTATION = 39;
	public static final int PARAM_ID_CALCULATE_SAMPLE_DIFF = 40;
	public static final int PARAM_ID_VIDEO_FRAMERATE = 41;
	public static final int PARAM_ID_FRAME_DURATION = 42;
	public static final int PARAM_ID_VIDEO_TOTAL_READ_PACKET_SIZE = 43;
	public static final int PARAM_ID_BUFFER_TIME_OUT = 44;
	public static final int PARAM_ID_TCP_TIME_OUT_AND_RETRY = 45;
	public static final int PARAM_ID_PREPARING_TIMEOUT= 46;
	public static final int PARAM_ID_ENABLE_HLS_SWITCH_BY_SEGMENT = 47;
	/**
	 * The aspect ratio is split across two ids, a numerator (48) and a denominator (49). For
	 * example, a 16:9 picture would pass 16 and 9.
	 */
	public static final int PARAM_ID_ASPECT_RATIO_NUM = 48;
	public static final int PARAM_ID_ASPECT_RATIO_DEN = 49;
	public static final int PARAM_ID_ENABLE_ONE_MORE_TRY_OPENING = 50;
	public static final int PARAM_ID_ENABLE_READ_PKT_WHEN_PAUSED  = 51;
	public static final int PARAM_ID_AUDIO_SAMPLE_RATE  = 52;
	public static final int PARAM_ID_ENABLE_DECODE_FOR_SEEKING = 53;
	public static final int PARAM_ID_VIDEO_DECODE_MODE = 54;
	public static final int PARAM_ID_AUDIO_DECODE_MODE = 55;
	public static final int PARAM_ID_ENABLE_CONTINUOUS_THUMBNAIL = 56;
	public static final int PARAM_ID_AUDIO_RENDER_MODE = 57;
	public static final int PARAM_ID_ANDROID_API_LEVEL = 58;
	public static final int PARAM_ID_SET_MAX_BUFFER_SIZE	= 59;
	public static final int PARAM_ID_NATIVE_MEDIACODEC_CAP = 60;
	public static final int PARAM_ID_NATIVE_SOFT_CAP = 61;
	public static final int PARAM_ID_VIDEO_RENDER_MODE = 62;
	public static final int PARAM_ID_VIDEO_SKIPFRAME_MAXCOUNT = 63;
	public static final int PARAM_ID_VIDEO_SKIPFRAME_CACULATETIME = 64;
	public static final int PARAM_ID_OPEN_FILE_TIME = 65;
	public static final int PARAM_ID_TOTAL_PREPARED_TIME = 66;
	public static final int PARAM_ID_ENABLE_FFMPEG_CACHE = 67;
	public static final int PARAM_ID_DOLBY_ENHANCEMENT_GAIN = 68;
	public static final int PARAM_ID_DUMP_AUDIO_RAWDATA = 69;
	public static final int PARAM_ID_MEDIACODEC_INPUT_TIMEOUT_COUNTS = 70;
	/**
	 * The last two ids jump to 100 and 101. This leaves 71 to 99 unused in this class, so a new id
	 * after 70 does not clash with them.
	 */
	public static final int PARAM_ID_RESET_DECODER_ON_DEF_SWITCH	= 100;
	public static final int PARAM_ID_FORCE_MEDIACODEC_CODEC_TYPE = 101;
	
	//media format type
	public static final int PLAYER_AV_FORMAT_UNKNOW = 0;
	public static final int PLAYER_AV_FORMAT_LIVE_FLV = 1;
	public static final int PLAYER_AV_FORMAT_LIVE_HLS = 2;
	/**
	 * Format codes are not declared in numeric order: VOD_HLS is 5 and VOD_5MIN_MP4 is 7, yet both
	 * are declared after 6. No format in this class uses 3 or 4.
	 */
	public static final int PLAYER_AV_FORMAT_VOD_WHOLE_MP4 = 6;
	public static final int PLAYER_AV_FORMAT_VOD_20MIN_MP4 = 8;
	public static final int PLAYER_AV_FORMAT_VOD_HLS = 5;
	public static final int PLAYER_AV_FORMAT_VOD_5MIN_MP4 = 7;
	/**
	 * Ad MP4 uses 99, far apart from the 0 to 8 range of the other formats.
	 */
	public static final int PLAYER_AV_FORMAT_VOD_AD_MP4 = 99;
}
