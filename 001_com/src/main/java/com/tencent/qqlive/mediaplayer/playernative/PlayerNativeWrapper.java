/*
 * Gives the app one shared handle to a native media player and passes calls through to it, keyed
 * by integer player IDs that applyPlayerID hands out. GetPlayerInstance creates the single wrapper
 * lazily. Each instance method forwards to the shared PlayerNative object. Each forwarding method
 * sets a fallback result, makes the call inside try, and on any Throwable logs the method name
 * through QLogUtil and returns the fallback instead of rethrowing. Callers learn of failure only
 * from return values: -1, 0, false, null or an empty string, depending on the method. The two
 * static version queries call static PlayerNative methods and need no instance.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.media.MediaCrypto;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * Holds at most one instance at a time through gInstance. The constructor is private, so
 * GetPlayerInstance is the only way code outside this class can get one.
 */
public class PlayerNativeWrapper {
    /**
     * Log tag used both by GetPlayerInstance and by every catch block below.
     */
    private final static String TAG = "MediaPlayerMgr";
    /**
     * Passed as the first argument of every QLogUtil.printTag call in this class, next to TAG.
     */
    private final static String FILE_NAME = "PlayerWrapper.java";
    /**
     * The one native player shared by all player IDs. It is assigned only in the constructor and
     * never reassigned, so instance methods dereference it without a null check.
     */
    private PlayerNative mPlayer = null;
    /**
     * Stays null until a construction succeeds. A failed attempt leaves it null, so the next
     * GetPlayerInstance call tries again with its own context.
     */
    private static PlayerNativeWrapper gInstance = null;
    /**
     * Throws rather than return a half-built object, so any wrapper that exists holds a non-null
     * mPlayer.
     */
    private PlayerNativeWrapper(Context context) throws Exception {
        // Always true here because the field initializer has just set mPlayer to null, so the
        // native lookup runs on every construction.
        if(mPlayer == null)
            mPlayer = PlayerNative.GetPlayerInstance(context);
        // A null from PlayerNative.GetPlayerInstance becomes an exception, which GetPlayerInstance
        // catches and reports as a null result.
        if(mPlayer == null)
        {
            throw new Exception("player native create failed");
        }
    }
    
    /**
     * Returns the shared wrapper and builds it on the first successful call. Later calls ignore
     * the context argument and return the existing object. Returns null when the native player
     * cannot be created, so callers must check before use.
     */
    public static PlayerNativeWrapper GetPlayerInstance(Context context){
        if(null == gInstance)
        {
            try {
                // If the constructor throws, this assignment never takes effect, so gInstance
                // keeps its earlier null.
                gInstance = new PlayerNativeWrapper(context);
            } catch (Exception e) {
                QLogUtil.e(TAG,e);
                gInstance = null;
            }
        }
        return gInstance;
    }

    /**
     * 申请一个新的playerID
     * @Explain playid是播放器和播放器C层之间的唯一标识，由于可以创建N个播放器实例
     *
     * @return output -1 为失败 其他为成功
     */
    public int applyPlayerID(int playType) {
        // -1 is what this method returns if the native call throws.
        int output = -1;
        try
        {
            // The ID returned here is the key passed as playID or playerId to the per-player
            // methods below. playType is forwarded unchanged.
            output = mPlayer.applyPlayerID(playType);
        }
        catch(Throwable e)
        {
            // Every wrapper logs the same way: the file name, the two fixed numeric arguments,
            // TAG, the method name and the throwable's toString text. The throwable itself is
            // dropped, so its stack trace does not reach the caller.
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "applyPlayerID ", e.toString());
        }
        return output;
    }

    /**
     * 设置预定义事件参数
     * @param playID 【播放器ID】
     * @param what 【参数ID】
     * @param arg1 【为整型的参数值】
     * @param arg2 【为长整型的参数值，如果不使用，请取0】
     * @param obj 【为保用参数，辅助参数值，如果不使用，请取0】
     *
     * @return output -1 为失败 其他为成功
     */
    public int setExtraParameters(int playID, int what, int arg1, long arg2, long obj)
    {
        // Falls back to -1, which the documentation above treats as failure. arg2 and obj are
        // forwarded as longs with no check that they are 0 when unused.
        int output = -1;
        try
        {
            output = mPlayer.setExtraParameters(playID, what, arg1, arg2, obj);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setExtraParameters ", e.toString());
        }
        return output;
    }
    /**
     * 预定义事件,字符串参数传递
     * @param playID 【播放器ID】
     * @param what 【参数ID】
     * @param param1 【根据what取值参数一】
     * @param param2 【根据what取值参数二】
     * @param param3 【根据what取值参数三】
     * @param param4 【根据what取值参数四】
     *
     * @return output 失败 其他为成功
     */
    public int setExtraStringParam(int playID, int what, String param1, String param2, String param3, String param4) {
        // The fallback here is 0 rather than the -1 used by setExtraParameters. The four strings
        // are passed through exactly as given, with no null check in the wrapper.
        int output = 0;
        try
        {
            output = mPlayer.setExtraStringParam(playID, what, param1, param2, param3, param4);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setExtraStringParam ", e.toString());
        }
        return output;
    }
    /**
     * 设置播放数据源
     * @param playID 【播放器ID】
     * @param streamInfo 【串码流，json格式串】
     * @param filePath 【文件地址，包括本地的或者网络的】
     * @param isOffline 【是否使用本地加载模式】
     *
     * @return output 失败 其他为成功
     */
    public int setDataSource(int playID, String streamInfo, String []filePath ,boolean isOffline ) {
        // A throw yields 0. The filePath array reference goes to the native call unchanged, with
        // no copying or null check here.
        int output = 0;
        try
        {
            output = mPlayer.setDataSource(playID, streamInfo, filePath, isOffline);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setDataSource ", e.toString());
        }
        return output;
    }

    /**
     * Takes the same streamInfo and filePath pair as setDataSource, but no offline flag. It
     * returns 0 when the native call throws.
     */
    public int switchDefDataSource(int playID, String streamInfo, String [] filePath)
    {
        int output = 0;
        try
        {
            output = mPlayer.switchDefDataSource( playID, streamInfo, filePath);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "switchDefDataSource ", e.toString());
        }
        return output;
    }

    /**
     * 设置播放开始/结束位置
     * @param playID 【播放器ID】
     * @param startPos 【开始播放位置，单位为毫秒】
     * @param endPos 【结束播放位置，单位为毫秒】
     *
     * @return 0 为失败 其他为成功
     */
    public int setStartAndEndPosition(int playID, long startPos, long endPos) {
        // Falls back to 0, which the documentation above lists as failure. Both positions are
        // forwarded unchecked, so an endPos smaller than startPos (for example startPos 10000 and
        // endPos 5000) reaches the native layer as given.
        int output = 0;
        try
        {
            output = mPlayer.setStartAndEndPosition(playID, startPos, endPos);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setStartAndEndPosition ", e.toString());
        }
        return output;
    }

    /**
     * 进入预缓冲
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int prepareAsync(int playID) {
        // Falls back to -1, a non-zero value, so a throw reads as failure under the 0-for-success
        // rule documented above.
        int output = -1;
        try
        {
            output = mPlayer.prepareAsync(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "prepareAsync ", e.toString());
        }
        return output;
    }

    /**
     * 进入播放
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int start(int playID) {
        // Same scheme as prepareAsync: -1 on a throw, and 0 can only come from the native call
        // itself.
        int output = -1;
        try
        {
            output = mPlayer.start(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "start ", e.toString());
        }
        return output;
    }

    /**
     * 进入暂停
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int pause(int playID) {
        // -1 on a throw, read as failure under the same 0-for-success rule.
        int output = -1;
        try
        {
            output = mPlayer.pause(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "pause ", e.toString());
        }
        return output;
    }

    /**
     * 恢复播放
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int resume(int playID) {
        // Same -1 fallback as pause and start.
        int output = -1;
        try
        {
            output = mPlayer.resume(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "resume ", e.toString());
        }
        return output;
    }

    /**
     * 停止播放
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int stop(int playID) {
        // -1 on a throw. The shared mPlayer is untouched, so other player IDs keep working through
        // it.
        int output = -1;
        try
        {
            output = mPlayer.stop(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "stop ", e.toString());
        }
        return output;
    }    


    /**
     * 停止播放并释放资源
     * @param playID 【播放器ID】
     * @return 0 为成功 其他为失败
     */
    public int release(int playID) {
        // -1 on a throw. The wrapper keeps mPlayer after this call because release works per
        // player ID and leaves the shared native object in place.
        int output = -1;
        try
        {
            output = mPlayer.release(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "release ", e.toString());
        }
        return output;
    }

    /**
     * 定位到指定位置
     * @param playID 【播放器ID】
     * @param msec 【需要定位到的目标位置时间】
     * @param iSelect 【定位方式】
     *
     * @return 成功 其他为失败
     */
    public int seekTo(int playID, int msec, int iSelect) {
        // msec is an int, so its largest value, Integer.MAX_VALUE milliseconds (about 24.8 days),
        // is the furthest target that can be expressed here, even though getDuration returns a
        // long. iSelect is forwarded unchanged.
        int output = -1;
        try
        {
            output = mPlayer.seekTo(playID, msec, iSelect);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "seekTo ", e.toString());
        }
        return output;
    }

    /**
     * 定位到下一个分片
     * @param playID 【播放器ID】
     *
     * @return 成功 其他为失败
     */
    public int seekToNextClip(int playID) {
        // Takes no target position, only the player ID. It returns -1 when the call throws.
        int output = -1;
        try
        {
            output = mPlayer.seekToNextClip(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "seekToNextClip ", e.toString());
        }
        return output;
    }
    /**
     * 获取音频文件的采样率
     * @param playID 【播放器ID】
     */
    public int getAudioSampleRate(int playID) {
        // A throw yields a rate of 0, the same value the field starts with.
        int rate = 0;
        try
        {
            rate = mPlayer.getAudioSampleRate(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getAudioSampleRate ", e.toString());
        }
        return rate;
    }
    /**
     * 得到媒体文件的时长，毫秒为单位
     * @param playID 【播放器ID】
     * @return 返回媒体文件的时长
     */
    public long getDuration(int playID) {
        // Returns 0 on a throw. A caller that divides the current position by this duration, for
        // example 5000 / 0, has to guard against zero.
        long time = 0;
        try
        {
            time = mPlayer.getDuration(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getDuration ", e.toString());
        }
        return time;
    }

    /**
     * 返回目前播放的位置，毫秒为单位
     * @param playID 【播放器ID】
     * @return 播放的位置
     */
    public long getCurrentPosition(int playID) {
        // Also 0 on a throw, which looks the same as a real position at the very start of the
        // media.
        long time = 0;
        try
        {
            time = mPlayer.getCurrentPosition(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getCurrentPosition ", e.toString());
        }
        return time;
    }

    /**
     * 返回在内存中的缓冲长度，毫秒为单位
     * @param playID 【播放器ID】
     * @return 缓冲长度
     */
    public long getPlayerBufferLen(int playID) {
        // Returns 0 on a throw, the same as an empty buffer.
        long time = 0;
        try
        {
            time = mPlayer.getPlayerBufferLen(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getPlayerBufferLen ", e.toString());
        }
        return time;
    }
    /**
     * 返回正在播放的分片编号
     * @param playID 【播放器ID】
     * @return 分片编号
     */
    public int getPlayingSliceNO(int playID) {
        // 0 on a throw, returned the same way as a real slice number 0.
        int output = 0;
        try
        {
            output = mPlayer.getPlayingSliceNO(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getPlayingSliceNO ", e.toString());
        }
        return output;
    }


    /**
     * 获取最后一次的错误码
     * @param playID 【播放器ID】
     * @return 0 正确，其他错误
     */
    public int getLastErrNO(int playID) {
        // A throw yields 0, the value the documentation above uses for no error.
        int output = 0;
        try
        {
            output = mPlayer.getLastErrNO(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getLastErrNO ", e.toString());
        }
        return output;
    }
    /**
     * 获取INT类型参数状态
     * @param playID 【播放器ID】
     * @param what 【参数ID】
     */
    public int getIntParam(int playID, int what) {
        // what selects which native parameter is read. The wrapper forwards it unchanged and
        // returns 0 on a throw.
        int output = 0;
        try
        {
            output = mPlayer.getIntParam(playID, what);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getIntParam ", e.toString());
        }
        return output;
    }

    /**
     * 获取Long类型参数状态
     * @param playID 【播放器ID】
     * @param what 【参数ID】
     */
    public long getLongParam(int playID, int what) {
        // Same as getIntParam but with a long result, also 0 on a throw.
        long output = 0;
        try
        {
            output = mPlayer.getLongParam(playID, what);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getLongParam ", e.toString());
        }
        return output;
    }

    /**
     * 获取HLS Tag信息
     * @param playType 【播放器ID】
     * @param tag 【参数ID】
     */
    public String getHlsTagInfo( int playType,String tag )
    {
        // Returns an empty string when the call throws. A null coming back from the native call is
        // passed on unchanged.
        String output = "";
        try
        {
            output = mPlayer.getHlsTagInfo( playType,tag );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getHlsTagInfo ", e.toString());
        }
        return output;
    }


    /**
     * 设置音频增益
     * @param playID 【播放器ID】
     * @param gain 【增益比例】
     */
    public int setAudioVolumeGain(int playID, float gain) {
        // gain is forwarded with no range check. A throw yields 0.
        int output = 0;
        try
        {
            output = mPlayer.setAudioVolumeGain(playID, gain);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setAudioVolumeGain ", e.toString());
        }
        return output;
    }

    /**
     * 设置播放速度比例
     * @param playType 【播放器ID】
     * @param speed 【速度比例】
     */
    public int setPlaySpeedRatio( int playType,float speed )
    {
        // speed is forwarded with no range check, so a value such as 1.5f reaches the native layer
        // as 1.5f. A throw yields 0.
        int output = 0;
        try
        {
            output = mPlayer.setPlaySpeedRatio( playType,speed );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setPlaySpeedRatio ", e.toString());
        }
        return output;
    }
    
    /**
     * 设置音频输出静音
     * @param playID 【播放器ID】
     * @param output 静音标记
     */
    public int setAudioOutputMute(int playID, boolean output)
    {
    	// Here the boolean parameter named output is the mute flag, and the result goes into rslt.
    	// A throw yields -1.
    	int rslt = -1;
    	try
    	{
    		rslt = mPlayer.setAudioOutputMute(playID, output);
    	}
    	catch(Throwable e)
    	{
    		QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setAudioOutputMute ", e.toString());
    	}
        return rslt;    	
    }

    /**
     * 申请截图对应的播放器ID
     * @param filePath 【文件路径】
     * @param playerId 【播放器ID】
     * @Explain playid是播放器和播放器C层之间的唯一标识，由于可以创建N个播放器实例
     *
     * @return output -1 为失败 其他为成功
     */
    public int applyCaptureImageID(String filePath, int playerId)
    {
        // Gets an ID for screenshot work tied to playerId. It falls back to -1 on a throw, the
        // same as applyPlayerID.
        int output = -1;
        try
        {
            output = mPlayer.applyCaptureImageID(filePath, playerId);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "applyCaptureImageID ", e.toString());
        }
        return output;
    }
    
    /**
     * 该播放器的截图接口
     * @param playID 【播放器ID】
     * @param imageNum 【截图序号】
     * @param pic_width 【图片宽度】
     * @param pic_hight 【图片高度】
     * @param filePath 【文件路径】
     * @param iSelect 【截图选项】
     *
     * @return 成功 其他为失败
     */
    public int captureImage(int playID, long imageNum, int pic_width, int pic_hight, String filePath, int iSelect)
    {
    	// imageNum is a long, and the width, height, path and option are forwarded unchanged. A
    	// throw yields -1.
    	int output = -1;
        try
        {
            output = mPlayer.captureImage(playID, imageNum, pic_width, pic_hight, filePath, iSelect);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "captureImage ", e.toString());
        }
        return output;
    }

    /**
     * Stops capture keyed by playID. stopCaptureImageByID below has the same shape and the same -1
     * fallback but calls a different native method.
     */
    public int stopCaptureImage(int playID)
    {
    	int output = -1;
        try
        {
            output = mPlayer.stopCaptureImage(playID);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "stopCaptureImage ", e.toString());
        }
        return output;
    }

    /**
     * 返回媒体流的dump信息
     * @param playID 【播放器ID】
     */
    public byte[] getStreamDumpInfo( int playID )
    {
        // Returns null on a throw, so callers must null-check the byte array before reading it.
        byte[] output = null;
        try
        {
            output =  mPlayer.getStreamDumpInfo( playID );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getStreamDumpInfo ", e.toString());
        }
        return output;
    }


    
    /**
     * 设置外部字幕地址
     * @param filePath 【文件路径】
     * @param language 【语言】
     * @param isOnThread 【是否使用线程】
     */
    public boolean setExternalSubtitlePath( int playID,String filePath,String language,int isOnThread )
    {
        // isOnThread is an int flag rather than a boolean. The result is false on a throw.
        boolean  output = false;
        try
        {
            output = mPlayer.setExternalSubtitlePath( playID, filePath, language, isOnThread );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setExternalSubtitlePath ", e.toString());
        }
        return output;
    }
    
    /**
     * 获取字幕列表
     */
    public String[] getSubtitleList( int playID )
    {
        // Returns null on a throw, so callers must handle a missing list as well as an empty one.
        String[]  output = null;
        try
        {
            output =  mPlayer.getSubtitleList( playID );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getSubtitleList ", e.toString());
        }
        return output;
    }

    /**
     * 设置当前字幕
     * @param index 【字幕索引】
     */
    public boolean setCurrentSubtitle( int playID,int index )
    {
        // false on a throw. index is forwarded with no bounds check against getSubtitleList.
        boolean  output = false;
        try
        {
            output  =  mPlayer.setCurrentSubtitle( playID,index );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setCurrentSubtitle ", e.toString());
        }
        return output;
    }

    /**
     * 获取音频轨道列表
     */
    public String[] getAudioTrackList( int playerID )
    {
        // Returns null on a throw, like getSubtitleList.
        String[]  output = null;
        try
        {
            output  =  mPlayer.getAudioTrackList( playerID );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getAudioTrackList ", e.toString());
        }
        return output;
    }
    
    /**
     * 设置当前音频轨道
     * @param index 【音轨索引】
     */
    public boolean setCurrentAudioTrack( int playerID,int index )
    {
        // false on a throw. index is forwarded with no bounds check against getAudioTrackList.
        boolean  output = false;
        try
        {
            output = mPlayer.setCurrentAudioTrack( playerID,index );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setCurrentAudioTrack ", e.toString());
        }
        return output;
    }


    /**
     * 设置耳机插拔状态
     */
    public void setHeadPhonePlug(boolean plugIn)
    {
        // Takes no player ID and forwards the plug state once to the shared native player. Being
        // void, it shows a failure only in the log.
        try
        {
            mPlayer.setHeadPhonePlug( plugIn );
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setHeadPhonePlug ", e.toString());
        }
    }

    /**
     * Returns a long context, or 0 when the call throws. The wrapper never inspects this value.
     * extractFFmpegMetadata and closeFFmpegMetadataRetriever each take a long context argument.
     */
    public long openFFmpegMetadataRetriever( String url )
    {
        long  output  = 0;
        try
        {
            output =  mPlayer.openFFmpegMetadataRetriever( url );

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "openFFmpegMetadataRetriever ", e.toString());
        }
        return output;
    }

    public String extractFFmpegMetadata( long mFFmpegMetadataRetrieverContext,int keyType )
    {
        // Falls back to null, not the empty string used by getHlsTagInfo and the version getters.
        String  output  = null;
        try
        {
            output =  mPlayer.extractFFmpegMetadata( mFFmpegMetadataRetrieverContext,keyType );

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "extractFFmpegMetadata ", e.toString());
        }
        return output;
    }

    /**
     * Void, so a failed close is only logged. The context value is forwarded unchanged, including
     * 0.
     */
    public void closeFFmpegMetadataRetriever( long mFFmpegMetadataRetrieverContext )
    {
        try
        {
            mPlayer.closeFFmpegMetadataRetriever( mFFmpegMetadataRetrieverContext );

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "closeFFmpegMetadataRetriever ", e.toString());
        }
    }

    /**
     * Static, so it goes to PlayerNative directly and still works when GetPlayerInstance has
     * returned null. It returns an empty string on a throw.
     */
    public static String getPlayerCoreVersion( int playType )
    {
        String  output  = "";
        try
        {
            output =  PlayerNative.getPlayerCoreVersion( playType );

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getPlayerCoreVersion ", e.toString());
        }
        return output;
    }

    /**
     * Same static path and empty-string fallback as getPlayerCoreVersion.
     */
    public static String getFFmpegVersion()
    {
        String  output  = "";
        try
        {
            output =  PlayerNative.getFFmpegVersion();

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getFFmpegVersion ", e.toString());
        }
        return output;
    }
    
    /**
     * Returns null on a throw, so callers must null-check before indexing.
     */
    public String [] getProgramList(int playerID)
    {
        String [] output  = null;
        try
        {
            output =  mPlayer.getProgramList(playerID);

        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "getProgramList ", e.toString());
        }
        return output;
    }
    
    public int setCurrentProgramInfo(int playerId, int ProgramIndex)
    {
    	// 0 on a throw. ProgramIndex is forwarded with no bounds check against getProgramList.
    	int output  = 0;
    	try
    	{
    		output = mPlayer.setCurrentProgramInfo(playerId,ProgramIndex);
    	}
    	catch(Throwable e)
    	{
    		QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setCurrentProgramInfo ", e.toString());
    	}
        return output;
    	
    }
    
    /**
     * -1 on a throw, matching stopCaptureImage.
     */
    public int stopCaptureImageByID(int playerId)
    {
        int output  = -1;
        try
        {
            output = mPlayer.stopCaptureImageByID(playerId);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "stopCaptureImageByID ", e.toString());
        }
        return output;
    }
    
    /**
     * Hands the listener and file path for playerId to the native player. The listener object is
     * passed as is, and a throw yields -1.
     */
    public int InitImageCapture(IPlayerImageCapture.CaptureMediaImageListener capImageListener, String filePath, int playerId)
    {
        int output  = -1;
        try
        {
            output = mPlayer.InitImageCapture(capImageListener, filePath, playerId);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "InitImageCapture ", e.toString());
        }
        return output;
    }
    
    /**
     * Void, so a failure here shows only in the log. The shared mPlayer stays in place for other
     * IDs.
     */
    public  void unInitPlayer(int playerId)
    {
    	try
        {
    		 mPlayer.unInitPlayer(playerId);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "unInitPlayer ", e.toString());
        }
    }
    
    /**
     * Passes the callback object and playerId to the native player. A throw yields -1.
     */
    public int InitPlayer(IPlayerNativeCallBack paramInstPlayerJavaCallBack, int playerId)
    {
    	int rslt  = -1;
        try
        {
            rslt = mPlayer.InitPlayer(paramInstPlayerJavaCallBack, playerId);
        }
        catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "InitPlayer ", e.toString());
        }
        return rslt;
    }
    
    /**
     * Hands the Surface for the given ID to the native player, and returns false on a throw. The
     * wrapper keeps no reference to the surface.
     */
    public boolean setVideoSurface(int playerId, Surface mSurface)
    {
    	boolean rslt = false;
    	try
    	{
    		rslt = mPlayer.setVideoSurface(playerId, mSurface);
    	}
    	catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setVideoSurface ", e.toString());
        }
    	return rslt;
    }
    
    
    /**
     * Same shape as setVideoSurface but for a MediaCrypto. A throw yields false.
     */
    public boolean setMediaCrypto(int playerId, MediaCrypto crypto)
    {
    	boolean rslt = false;
    	try
    	{
    		rslt = mPlayer.setMediaCrypto(playerId, crypto);
    	}
    	catch(Throwable e)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "setMediaCrypto ", e.toString());
        }
    	return rslt;
    }
   
}
