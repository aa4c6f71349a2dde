/*
 * Maps recording requests and device facts to concrete resolution, encoder, frame rate, GOP and
 * bitrate values. Each static method takes a requested value, where 0 (or -1 for the camera side)
 * asks for a default, and resolves it from hard-coded model checks, the device type from
 * TVKDeviceUtils and settings in TVKMediaPlayerConfig.PlayerConfig. Out-of-range settings fall
 * back to fixed values. The model checks compare Build.MODEL and Build.MANUFACTURER and log the
 * outcome. No state is kept, so the methods can be called in any order.
 */
package com.tencent.qqlive.multimedia.tvkeditor.record.common;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKDeviceUtils;
import util.LogUtil;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

public final class TVKMediaRecordStrategy
{
	private final static String TAG_NAME = "MediaPlayerMgr[TVKMediaRecordStrategy.java]";

	/**
	 * Resolution codes 1 to 5 give widths 360, 480, 540, 720 and 1080, paired with the heights
	 * from resolutionHeight. A code of 0 is first replaced by obtainDefaultResolution, and any
	 * other code gives 720. Both tables must stay in step so one code yields a matching portrait
	 * pair, e.g. code 2 gives 480x848.
	 */
	public static int resolutionWidth(int resolution)
	{
		if (resolution == 0)
		{
			resolution = obtainDefaultResolution();
		}

		if (resolution == 1)
		{
			return 360;
		}
		else if (resolution == 2)
		{
			return 480;
		}
		else if (resolution == 3)
		{
			return 540;
		}
		else if (resolution == 4)
		{
			return 720;
		}
		else if (resolution == 5)
		{
			return 1080;
		}
		else
		{
			return 720;
		}

	}

	/**
	 * Uses the same code table as resolutionWidth and returns heights 640, 848, 960, 1280 and
	 * 1920, or 1280 for unknown codes.
	 */
	public static int resolutionHeight(int resolution)
	{
		if (resolution == 0)
		{
			resolution = obtainDefaultResolution();
		}

		if (resolution == 1)
		{
			return 640;
		}
		else if (resolution == 2)
		{
			return 848;
		}
		else if (resolution == 3)
		{
			return 960;
		}
		else if (resolution == 4)
		{
			return 1280;
		}
		else if (resolution == 5)
		{
			return 1920;
		}
		else
		{
			return 1280;
		}
	}

	/**
	 * The forced-720 model check wins and gives code 4 (720x1280); otherwise device type 2 gives
	 * code 2 (480x848), and every other device gives 4.
	 */
	public static int obtainDefaultResolution()
	{
		if (isForce720WhiteList())
		{
			return 4;
		}
		if (TVKDeviceUtils.getDeviceType() == 2)
		{
			return 2;
		}
		return 4;
	}

	public static boolean isEnableFaceDetect()
	{
		int deviceType = TVKDeviceUtils.getDeviceType();
		return ((deviceType == 3) || (deviceType == 2));
	}

	/**
	 * Code 1 picks the software rate (the setting, or 15 when it is 0 or less); every other code,
	 * 0 included, picks the hardware rate (the setting, or 25).
	 */
	public static int obtainVideoEncoderFps(int params)
	{
		if (params == 1)
		{
			return obtainVideoEncoderFpsForSoft();
		}else{
			return obtainVideoEncoderFpsForHW();
		}
	}

	/**
	 * The soft-encoder model list overrides any request and yields 1. A request of 0 is settled by
	 * the setting: only a value of exactly 1 gives 1, and anything else gives 2, so a setting of 3
	 * gives 2. Nonzero requests are returned unchanged.
	 */
	public static int obtainMediaEncoder(int mediaEncoder)
	{
		try{
			if (isModelInSoftEncoderBackList())
			{
				return 1;
			}
			if ((mediaEncoder == 0) && (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_type.get() <= 0))
			{
				return 2;
			}else if ((mediaEncoder == 0) && (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_type.get() >= 2)){
				return 2;
			}else if ((mediaEncoder == 0) && (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_type.get() == 1)){
				return 1;
			}
		}catch(Exception e){
			e.printStackTrace();
			return 2;
		}
		if (mediaEncoder == 0)
		{
			return 2;
		}

		return mediaEncoder;
	}

	/**
	 * The request is resolved first, so a request of 0 follows the setting and the model list; any
	 * result other than 1 uses the hardware GOP.
	 */
	public static int obtainVideoEncoderGop(int encoder)
	{
		encoder = obtainMediaEncoder(encoder);
		if(encoder == 2)
		{
			return obtainVideoEncoderGopForHW();
		}else if(encoder == 1){
			return obtainVideoEncoderGopForSoft();
		}else{
			return obtainVideoEncoderGopForHW();
		}
	}

	private static int obtainVideoEncoderFpsForHW()
	{
		if(TVKMediaPlayerConfig.PlayerConfig.media_record_hw_encoder_fps.get() <= 0)
		{
			return 25;
		}
		return TVKMediaPlayerConfig.PlayerConfig.media_record_hw_encoder_fps.get();
	}

	private static int obtainVideoEncoderFpsForSoft()
	{
		if(TVKMediaPlayerConfig.PlayerConfig.media_record_soft_encoder_fps.get() <= 0)
		{
			return 15;
		}
		return TVKMediaPlayerConfig.PlayerConfig.media_record_soft_encoder_fps.get();
	}

	/**
	 * The setting is not clamped but replaced: values below 0 or above 5 become 0, so a setting of
	 * 7 yields 0, not 5.
	 */
	public static int obtainVideoEncoderGopForHW()
	{
		if (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get() < 0)
		{
			return 0;
		}
		else
		{
			if (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get() > 5)
			{
				return 0;
			}
			else
			{
				return TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get();
			}
		}
	}

	/**
	 * Reads the same setting as the hardware variant, with the same 0 to 5 rule.
	 */
	public static int obtainVideoEncoderGopForSoft()
	{
		if (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get() < 0)
		{
			return 0;
		}
		else
		{
			if (TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get() > 5)
			{
				return 0;
			}
			else
			{
				return TVKMediaPlayerConfig.PlayerConfig.media_record_encoder_Gop.get();
			}
		}
	}



	/**
	 * Scales a per-resolution base by (6 - quality) * 2 / 3, with quality capped at 5 but not
	 * floored, so lower quality codes give higher rates. For example, 720x1280 with quality 3
	 * gives 2.0 * 8,000,000 = 16,000,000, and quality 5 gives about 5,333,333 after the cast to
	 * int truncates.
	 */
	public static int obtainVideoEncoderBitrate(int videoWidth, int videoHeight, int quality)
	{
		double ret = (6 - (quality > 5?5:quality)) * 2 / 3.0;
		// Bands compare pixel count only, so landscape 1280x720 falls in the same band as portrait
		// 720x1280.
		if(videoWidth * videoHeight >= 1080 * 1920)
		{
			ret *= 10000000;
		}
		else if(videoWidth * videoHeight >= 720 * 1280)
		{
			ret *= 8000000;
		}
		else if(videoWidth * videoHeight >= 540 * 960)
		{
			ret *= 5000000;
		}else if(videoWidth * videoHeight >=480*848)
		{
			ret *= 2500000;
		}
		else
		{
			ret *= 2000000;
		}
		return (int) ret;
	}

	/**
	 * Because && short-circuits, the model blacklist is only checked when the self player is
	 * available.
	 */
	public static boolean deviceSupported(Context context)
	{
		return PlayerStrategy.isSelfPlayerAvailable(context) && !isModelInBlackList();
	}

	/**
	 * The two fixed entries need a model substring, a case-sensitive manufacturer match and SDK
	 * level 18. After them, the comma-separated list from the settings is checked.
	 */
	private static boolean isModelInBlackList()
	{
		if ((Build.MODEL != null) && (Build.MODEL.contains("GT-I95")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("samsung")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in black list");
			return true;
		}
		else if ((Build.MODEL != null) && (Build.MODEL.contains("GT-I9300I")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("samsung")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in black list");
			return true;
		}
		else if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.media_record_black_list.get()))
		{
			// Entries are compared with equals and are not trimmed, so an entry written after ", "
			// with a space never matches.
			String[] strArray = TVKMediaPlayerConfig.PlayerConfig.media_record_black_list.get().split(",");
			for (int i = 0; i < strArray.length; i++)
			{
				if ((strArray[i] != null) && (Build.MODEL != null) && (Build.MODEL.equals(strArray[i])))
				{
					LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in black list");
					return true;
				}
			}
		}
		LogUtil.info(TAG_NAME, "model :" + Build.MODEL + " not in black list");
		return false;
	}

	/**
	 * Each fixed entry needs a model substring and a case-sensitive manufacturer match, and some
	 * also need SDK level 23. A match forces encoder 1 in obtainMediaEncoder whatever was
	 * requested. There is no settings-driven list here.
	 */
	public static boolean isModelInSoftEncoderBackList()
	{
		if ((Build.MODEL != null) && (Build.MODEL.contains("Nexus 6P")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("Huawei")))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}else if ((Build.MODEL != null) && (Build.MODEL.contains("Nexus 6")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("motorola")))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}
		else if ((Build.MODEL != null) && (Build.MODEL.contains("OPPO R9sk")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("OPPO")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.M))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}
		else if ((Build.MODEL != null) && (Build.MODEL.contains("1505-A02")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("360")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.M))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}else if ((Build.MODEL != null) && (Build.MODEL.contains("MI 4LTE")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("Xiaomi")))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}else if ((Build.MODEL != null) && (Build.MODEL.contains("ZUK Z1")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("ZUK")))
		{
			LogUtil.debug(TAG_NAME,"model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}else if ((Build.MODEL != null) && (Build.MODEL.contains("LG-D857")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("LGE")))
		{
			LogUtil.debug(TAG_NAME,"model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}else if ((Build.MODEL != null) && (Build.MODEL.contains("NX511J")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("nubia")))
		{
			LogUtil.debug(TAG_NAME,"model :" + Build.MODEL + " in soft encoder black list");
			return true;
		}
		return false;
	}

	/**
	 * One fixed entry is checked first, then the comma-separated settings list by exact model
	 * equality.
	 */
	public static boolean isModelInFrontReverseBlackList()
	{
		if ((Build.MODEL != null) && (Build.MODEL.contains("Nexus 6")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("motorola")))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in front camera reverse black list");
			return true;
		}
		else if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.front_camera_reverse_black_list.get()))
		{
			String[] strArray = TVKMediaPlayerConfig.PlayerConfig.front_camera_reverse_black_list.get().split(",");
			for (int i = 0; i < strArray.length; i++)
			{
				if ((strArray[i] != null) && (Build.MODEL != null)&& (Build.MODEL.equals(strArray[i])))
				{
					LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in front camera reverse black list");
					return true;
				}
			}
		}
		LogUtil.info(TAG_NAME, "model :" + Build.MODEL + " not in front camera reverse black list");
		return false;
	}

	/**
	 * The fixed entries test the model only, one of them after toLowerCase, with no manufacturer
	 * check. The settings list is then checked as in the front-camera variant.
	 */
	public static boolean isModelInBackReverseBlackList()
	{
		if ((Build.MODEL != null) &&((Build.MODEL.toLowerCase().contains("bullhead")) || (Build.MODEL.contains("Nexus 5X"))))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in back camera reverse black list");
			return true;
		}
		else if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.back_camera_reverse_black_list.get()))
		{
			String[] strArray = TVKMediaPlayerConfig.PlayerConfig.back_camera_reverse_black_list.get().split(",");
			for (int i = 0; i < strArray.length; i++)
			{
				if ((strArray[i] != null) && (Build.MODEL != null)&& (Build.MODEL.equals(strArray[i])))
				{
					LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in back camera reverse black list");
					return true;
				}
			}
		}
		LogUtil.info(TAG_NAME, "model :" + Build.MODEL + " not in back camera reverse black list");
		return false;
	}

	/**
	 * Its single entry makes obtainDefaultResolution pick code 4.
	 */
	public static boolean isForce720WhiteList()
	{
		if ((Build.MODEL != null) && (Build.MODEL.contains("1505-A02")) && (Build.MANUFACTURER != null) && (Build.MANUFACTURER.equals("360")) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.M))
		{
			LogUtil.debug(TAG_NAME, "model :" + Build.MODEL + " in force 720p white list");
			return true;
		}
		return false;
	}



	public static int cameraFace(int cameraFace)
	{
		if (cameraFace == -1)
		{
			return Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		else if (cameraFace == Camera.CameraInfo.CAMERA_FACING_BACK)
		{
			return Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		return cameraFace;
	}

	/**
	 * Only 0 is replaced by 25; negative rates are returned as given.
	 */
	public static int obtainCameraFps(int fps)
	{
		if(fps == 0)
		{
			return 25;
		}
		return fps;
	}


}
