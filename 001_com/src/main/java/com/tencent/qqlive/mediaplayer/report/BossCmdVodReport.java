/*
 * On-demand playback quality report under the command "boss_cmd_vod". onEvent reads values from
 * event maps (video format, vid, start position, duration, seeks, exit position, speed), hands
 * each event to the base handler, and afterwards maps the play type of event 12 to a play_source
 * number. msgLoad copies that state into each report, and init clears it for a new playback. Seek
 * events are chained into one seek_record string whose links depend on the start position and the
 * previous seek's end.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.util.Map;

/**
 * 点播播报
 * 
 */
public final class BossCmdVodReport extends PlayerQualityReportBase {
	private static final String TAG = "BossCmdVodReport";
	private static final String FILE_NAME = "BossCmdVodReport.java";

	private static final String CMD = "boss_cmd_vod";

	// 点播视频格式
	private static final String KEY_VIDEO_FORMAT = "vodf";

	/**
	 * 视频vid
	 */
	private static final String KEY_PLAYER_ID = "vid";

	/**
	 * 影片时长
	 */
	private static final String KEY_MEDIA_DURATION = "vtime";

	/**
	 * 是否投屏播放
	 */
	private static final String KEY_USING_DLNA = "use_dlna";

	/**
	 * 点播1 离线2 直播3 本地4 外部url6 轮播点播7 轮播直播8
	 */
	private static final String KEY_PLAY_MODE = "play_source";

	/**
	 * 播放序号
	 */
	private static final String KEY_VID_NUM = "playno";

	/**
	 * Seek记录: 起始位置-seek开始时间-seek结束时间, 多条以|分隔
	 */
	public static final String KEY_SEEK_RECORD = "seek_record";


	/**
	 * 退出播放的时刻
	 */
	public static final String KEY_EXIT_TIME = "exit_time";

	/**
	 * 播放速率
	 */
	public static final String KEY_SPEED_RATIO = "speed_ratio";

	/**
	 * 上一次预览位置
	 */
	public static final String KEY_LAST_PREVIEW_SPAN = "last_preview_span";

	
	/**
	 * 点播上报参数
	 */
    private VodParameters mVodParams = new VodParameters();
    
    public BossCmdVodReport(Context context) {
        super(context, CMD);
    }

	@Override
	protected synchronized void init() {
		// A new VodParameters drops every value of the previous playback, and the seek chain is
		// reset so the next seek starts from the start position again.
		mVodParams = new VodParameters();
		super.init();
		mLastSeekEndPos = -1;
		mStartPosition = 0;
	}

	@Override
	protected synchronized void msgLoad(ReportProperties reportValue) {
		super.msgLoad(reportValue);
		reportValue.put(KEY_VID_NUM, this.mVodParams.mPlayno);
		reportValue.put(KEY_VIDEO_FORMAT, this.mVodParams.mVodf);
		reportValue.put(KEY_MEDIA_DURATION, this.mVodParams.mVtime);
		reportValue.put(KEY_USING_DLNA, this.mVodParams.mUseDlna ? 1 : 0);
		reportValue.put(KEY_PLAYER_ID, this.mVodParams.mVid);
		reportValue.put(KEY_PLAY_MODE, this.mVodParams.mPlaySource);
		reportValue.put(KEY_SEEK_RECORD, this.mVodParams.mSeekRecord);
		// With at least one seek recorded and a known end, the last seek end is used; otherwise
		// the start position. For example, after seeks ending at 30000 and then 10000 this is
		// 10000.
		reportValue.put(KEY_LAST_PREVIEW_SPAN,
				(!TextUtils.isEmpty(this.mVodParams.mSeekRecord) && mLastSeekEndPos >= 0) ? mLastSeekEndPos
						: mStartPosition);
		// Falls back to the start position while no exit position above zero has been recorded.
		reportValue.put(KEY_EXIT_TIME,
				this.mVodParams.mExitTime > 0 ? this.mVodParams.mExitTime
						: mStartPosition);
		reportValue.put(KEY_SPEED_RATIO, this.mVodParams.mSpeedRatio);
	}

	/**
	 * -1 marks that no seek has been recorded since init, so the first seek link begins at
	 * mStartPosition.
	 */
	private long mLastSeekEndPos = -1;
	private long mStartPosition = 0;
	@Override
	public synchronized void onEvent(int nEventId, int nParam1, int nParam2, String strMsg, Object oEventParam) {
		try {
			switch (nEventId) {
			case 201:
				@SuppressWarnings("unchecked")
				Map<String, Object> mapInfo = (Map<String, Object>) oEventParam;
				this.mVodParams.mVodf = Utils.getMapValueInteger(mapInfo,
						"videoformatid", this.mVodParams.mVodf);
				this.mVodParams.mVid = Utils.getMapValueString(mapInfo,
						"vid", this.mVodParams.mVid);
				break;
			case 5:
				// Event 5 gives the start position; it must arrive before the first seek to serve
				// as that seek's origin, otherwise the origin is 0.
				mapInfo = (Map<String, Object>) oEventParam;
				mStartPosition = Utils.getMapValueLong(mapInfo,
						"startposition", mStartPosition);
				break;
			case 102:
				mapInfo = (Map<String, Object>) oEventParam;
				this.mVodParams.mVtime = Utils.getMapValueLong(mapInfo,
						"duration", this.mVodParams.mVtime);
				break;
			case 109:
				mapInfo = (Map<String, Object>) oEventParam;
				long seekStartPos = Utils.getMapValueLong(mapInfo,
						"pstime", 0);
				long seekEndPos = Utils.getMapValueLong(mapInfo,
						"seeketime", 0);
				
				// Links are joined with "|"; a null record is first set to "" so the append below
				// does not begin with the text "null".
				if (!TextUtils.isEmpty(this.mVodParams.mSeekRecord))
					this.mVodParams.mSeekRecord += "|";
				else
					this.mVodParams.mSeekRecord = "";
				
				// Each link is origin-start-end. With start position 5000 and seeks (12000 to
				// 30000) then (45000 to 10000), the record becomes
				// "5000-12000-30000|30000-45000-10000".
				this.mVodParams.mSeekRecord += (String.valueOf((mLastSeekEndPos == -1 ? mStartPosition
						: mLastSeekEndPos))
						+ "-" + String.valueOf(seekStartPos) + "-" + String
						.valueOf(seekEndPos));
				
				mLastSeekEndPos = seekEndPos;

				break;
			case 16:
				mapInfo = (Map<String, Object>) oEventParam;
				this.mVodParams.mExitTime = Utils.getMapValueLong(mapInfo,
						"currentposition", this.mVodParams.mExitTime);
				break;
			case 107:
				// A definition switch marked "true" returns before the base handler, so neither
				// local state nor the base sees that event; other 107 events fall through and
				// record the current position like 108 and 113.
				if (oEventParam != null) {
					String switchDefn = (String) (((Map<String, Object>) oEventParam)
							.get("switchDefn"));
					if (!TextUtils.isEmpty(switchDefn)
							&& switchDefn.equalsIgnoreCase("true")) {
						// 清晰度切换不上报
						return;
					}
				}
			case 108:
			case 113:
				mapInfo = (Map<String, Object>) oEventParam;
				this.mVodParams.mExitTime = Utils.getMapValueLong(mapInfo,
						"currentposition", this.mVodParams.mExitTime);
				break;

			case 4000:
				 mapInfo = (Map<String, Object>) oEventParam;
				this.mVodParams.mSpeedRatio = Utils.getMapValueString(mapInfo,
						"speed_ratio", this.mVodParams.mSpeedRatio);
				break;

			default:
			}
			super.onEvent(nEventId, nParam1, nParam2, strMsg, oEventParam);
			
			// Runs after the base handler. Play types 2, 3, 1, 4, 5, 7, 8 map to 1, 2, 3, 4, 6, 7,
			// 8; any other type gives 0, and a parameter that is not a TVK_PlayerVideoInfo leaves
			// play_source unchanged.
			switch (nEventId) {
			case 12:
				// 播放类型映射为上报的 play_source
				if (oEventParam instanceof TVK_PlayerVideoInfo) {
					int playsource = 0;
					switch (((TVK_PlayerVideoInfo) oEventParam)
							.getPlayType()) {
					case 2:
						playsource = 1;
						break;
					case 3:
						playsource = 2;
						break;
					case 1:
						playsource = 3;
						break;
					case 4:
						playsource = 4;
						break;
					case 5:
						playsource = 6;
						break;
					case 7:
						playsource = 7;
						break;
					case 8:
						playsource = 8;
						break;
					default:
						break;
					}
					this.mVodParams.mPlaySource = playsource;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
	
    private static final int SERVER_MODE_VOD = 1;
    private static final int SERVER_MODE_OFFLINE = 2;
    private static final int SERVER_MODE_LIVE = 3;
    private static final int SERVER_MODE_LOCAL = 4;
    private static final int SERVER_MODE_BUSWIFI = 5;
    private static final int SERVER_MODE_EXTRA_URL = 6;
    private static final int SERVER_MODE_LOOP_VOD = 7;
    private static final int SERVER_MODE_LOOP_LIVE = 8;
    
    private static class VodParameters {
    	private int mPlayno;
    	private int mVodf;
    	private long mVtime;
    	private boolean mUseDlna;
    	private String mVid;
    	private int mPlaySource;
    	private String mSeekRecord;

    	private String mLastPreviewSpan;
    	private long mExitTime;
    	private String mSpeedRatio;
    }
}
