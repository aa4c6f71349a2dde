/*
 * Keeps, for each kind of player event, a list of listeners and passes each event on to every
 * listener in the order they were added. The add methods create a CopyOnWriteArrayList on first
 * use and ignore duplicates. They also remember, in a matching mCurrent field, the latest added
 * listener that is not one of PlayerListenerWrapper's own types; passing null to an add method
 * removes only that remembered listener. The on* methods are called by the player side and loop
 * over a snapshot of the list. Some of them reduce the listeners' answers to a return value, and
 * release empties every list that has been created.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerListenerWrapper;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager
{
	// 监听器列表
	private List<TVK_IMediaPlayer.OnPreAdListener> mOnPreAdListenerList;
	private List<TVK_IMediaPlayer.OnMidAdListener> mOnMidAdListenerList;
	private List<TVK_IMediaPlayer.OnPostrollAdListener> mOnPostrollAdListenerList;
	private List<TVK_IMediaPlayer.OnScrollAdListener> mOnScrollAdListenerList;
	/**
	 * This list is the only one whose remembered current listener is also read while dispatching:
	 * onAdCustonCommand takes its return value from it.
	 */
	private List<TVK_IMediaPlayer.OnAdCustonCommandListener> mOnAdCustonCommandListenerList;
	private List<TVK_IMediaPlayer.OnAdClickedListener> mOnAdClickedListenerList;
	private List<TVK_IMediaPlayer.OnVideoPreparingListener> mOnVideoPreparingListenerList;
	private List<TVK_IMediaPlayer.OnVideoPreparedListener> mOnVideoPreparedListenerList;
	private List<TVK_IMediaPlayer.OnNetVideoInfoListener> mOnNetVideoInfoListenerList;
	private List<TVK_IMediaPlayer.OnCompletionListener> mOnCompletionListenerList;
	private List<TVK_IMediaPlayer.OnPermissionTimeoutListener> mOnPermissionTimeoutListenerList;
	private List<TVK_IMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListenerList;
	private List<TVK_IMediaPlayer.OnCaptureImageListener> mOnCaptureImageListenerList;
	private List<TVK_IMediaPlayer.OnErrorListener> mOnErrorListenerList;
	private List<TVK_IMediaPlayer.OnInfoListener> mOnInfoListenerList;
	private List<TVK_IMediaPlayer.OnLogoPositonlistener> mOnLogoPositonlistenerList;
	private List<TVK_IMediaPlayer.OnVideoSizeChangedListener> mOnVideoSizeChangedListenerList;
	private List<TVK_IMediaPlayer.OnExternalSubtitleInfoListener> mOnExternalSubtitleInfoListenerList;
	
	// 当前外部设置的监听器
	private TVK_IMediaPlayer.OnPreAdListener mCurrentPreAdListener;
	private TVK_IMediaPlayer.OnCompletionListener mCurrentCompletionListener;
	private TVK_IMediaPlayer.OnInfoListener mCurrentInfoListener;
	private TVK_IMediaPlayer.OnErrorListener mCurrentErrorListener;
	private TVK_IMediaPlayer.OnNetVideoInfoListener mCurrentNetVideoInfoListener;
	private TVK_IMediaPlayer.OnPermissionTimeoutListener mCurrentPermissionTimeoutListener;
	private TVK_IMediaPlayer.OnPostrollAdListener mCurrentPostrollAdListener;
	private TVK_IMediaPlayer.OnMidAdListener mCurrentMidAdListener;
	private TVK_IMediaPlayer.OnAdCustonCommandListener mCurrentAdCustonCommandListener;
	private TVK_IMediaPlayer.OnAdClickedListener mCurrentAdClickedListener;
	private TVK_IMediaPlayer.OnScrollAdListener mCurrentScrollAdListener;
	private TVK_IMediaPlayer.OnExternalSubtitleInfoListener mCurrentExternalSubtitleInfoListener;
	
    /**
     * These six follow the same rule as the fields above; none of them is read during dispatch.
     */
    private TVK_IMediaPlayer.OnVideoPreparingListener mCurrentVideoPreparingListener;
    private TVK_IMediaPlayer.OnVideoPreparedListener mCurrentVideoPreparedListener;
    private TVK_IMediaPlayer.OnCaptureImageListener mCurrentCaptureImageListener;
    private TVK_IMediaPlayer.OnSeekCompleteListener mCurrentSeekCompleteListener;
    private TVK_IMediaPlayer.OnLogoPositonlistener mCurrentLogoPositonlistener;
    private TVK_IMediaPlayer.OnVideoSizeChangedListener mCurrentVideoSizeChangedListener;
    
    // log
    private final static String TAG = "MediaPlayerMgr";
    /**
     * Passed with TAG to QLogUtil.printTag; onPermissionTimeout is the only method in this class
     * that logs.
     */
    private final static String FILE_NAME = "ListenerManager.java";
    
	
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************前贴片相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnPreAdListener(TVK_IMediaPlayer.OnPreAdListener onPreAdListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
	    if (null != onPreAdListener)
		{
	        // Wrapper listeners are added to the list but never become the current one. A later
	        // add(null) therefore cannot remove them; only deleteOnPreAdListener or release can.
	        if (!(onPreAdListener instanceof PlayerListenerWrapper.PreAdListener))
	        {
	            mCurrentPreAdListener = onPreAdListener;
	        }
	        
			// The list is created lazily here, so it exists only after the first non-null add. A
			// CopyOnWriteArrayList lets a callback add or remove listeners while a dispatch loop
			// is still running.
			if (null == mOnPreAdListenerList)
			{
				mOnPreAdListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnPreAdListener>();
			}
			
			// contains compares with equals, so adding the same listener twice keeps a single
			// entry and it receives each event once.
			if (!mOnPreAdListenerList.contains(onPreAdListener))
			{
				mOnPreAdListenerList.add(onPreAdListener);
			}
		}
		//为null时，删除监听器
		else
		{
		    // 删除旧的监听器
            if (null != mCurrentPreAdListener)
            {
                // Only the remembered listener is removed. Example: add external A, then external
                // B; the list is [A, B] and current is B. add(null) removes B, leaving [A] with
                // current null, and a second add(null) does nothing.
                deleteOnPreAdListener(mCurrentPreAdListener);
                mCurrentPreAdListener = null;
            }
		}
	}
	
	/**
	 * Counts wrapper listeners too, so this is true even when only PlayerListenerWrapper's own
	 * listener has been added.
	 */
	public boolean isHavaOnPreAdListener()
	{
		if (mOnPreAdListenerList != null && !mOnPreAdListenerList.isEmpty())
		{
			return true;
		}

		return false;
	}
	
	public void onPreAdPreparing(TVK_IMediaPlayer player)
	{
		// With no list yet the event is dropped. If a listener throws, the exception reaches the
		// caller and later listeners in the list are not called.
		if (null != mOnPreAdListenerList)
		{
			// The for-each loop reads the CopyOnWriteArrayList snapshot taken at its start. A
			// listener added or removed during this loop takes effect from the next event onward.
			for (TVK_IMediaPlayer.OnPreAdListener listener : mOnPreAdListenerList)
			{
				listener.onPreAdPreparing(player);
			}
		}
	}
	
	/**
	 * totalDurationMs is passed unchanged to each listener; nothing is aggregated.
	 */
	public void onPreAdPrepared(TVK_IMediaPlayer player, long totalDurationMs)
	{
		if (null != mOnPreAdListenerList)
		{
			for (TVK_IMediaPlayer.OnPreAdListener listener : mOnPreAdListenerList)
			{
				listener.onPreAdPrepared(player, totalDurationMs);
			}
		}
	}

	/**
	 * remove drops the first equal element, and add never stores duplicates, so one call removes
	 * the listener completely. The matching mCurrent field is not cleared here, so a later
	 * add(null) tries to delete the same listener again and finds nothing.
	 */
	public void deleteOnPreAdListener(TVK_IMediaPlayer.OnPreAdListener onPreAdListener)
	{
		if (null != mOnPreAdListenerList && mOnPreAdListenerList.contains(onPreAdListener))
		{
			mOnPreAdListenerList.remove(onPreAdListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************贴片相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnMidAdListener(TVK_IMediaPlayer.OnMidAdListener onMidAdListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onMidAdListener)
        {
            // Same registration rule as for pre-roll ads: wrapper MidAdListener instances join the
            // list but are never remembered as current.
            if (!(onMidAdListener instanceof PlayerListenerWrapper.MidAdListener))
            {
                mCurrentMidAdListener = onMidAdListener;
            }
            
            // Created lazily with copy-on-write semantics, so listeners can be changed during a
            // mid-ad callback.
            if (null == mOnMidAdListenerList)
            {
                mOnMidAdListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnMidAdListener>();
            }
            
            if (!mOnMidAdListenerList.contains(onMidAdListener))
            {
                mOnMidAdListenerList.add(onMidAdListener);
            }
        }
        //为null时，删除监听器
        else
        {
            // 删除旧的监听器
            if (null != mCurrentMidAdListener)
            {
                // Only the latest external mid-ad listener is removed; earlier external ones stay
                // in the list.
                deleteOnMidAdListener(mCurrentMidAdListener);
                mCurrentMidAdListener = null;
            }
        }
	}
	
	/**
	 * adId and durationMs are passed unchanged to every listener, in the order they were added.
	 */
	public void onMidAdStartCountdown(TVK_IMediaPlayer player, long adId, long durationMs)
	{
		if (null != mOnMidAdListenerList)
		{
			for (TVK_IMediaPlayer.OnMidAdListener listener : mOnMidAdListenerList)
			{
				listener.onMidAdStartCountdown(player, adId, durationMs);
			}
		}
	}
	
	/**
	 * Forwards to the listener method onMidAdCountdown; the capitalisation differs from this
	 * method's own name.
	 */
	public void onMidAdCountDown(TVK_IMediaPlayer player, long remainDurationMS)
	{
		if (null != mOnMidAdListenerList)
		{
			for (TVK_IMediaPlayer.OnMidAdListener listener : mOnMidAdListenerList)
			{
				listener.onMidAdCountdown(player, remainDurationMS);
			}
		}
	}
	
	/**
	 * The same adId given to onMidAdStartCountdown is expected here, but no pairing between the
	 * two calls is checked.
	 */
	public void onMidAdEndCountdown(TVK_IMediaPlayer player, long adId)
	{
		if (null != mOnMidAdListenerList)
		{
			for (TVK_IMediaPlayer.OnMidAdListener listener : mOnMidAdListenerList)
			{
				listener.onMidAdEndCountdown(player, adId);
			}
		}
	}

	/**
	 * Called without an ad id; every listener gets only the player.
	 */
	public void onMidAdPlayCompleted(TVK_IMediaPlayer player)
	{
		if (null != mOnMidAdListenerList)
		{
			for (TVK_IMediaPlayer.OnMidAdListener listener : mOnMidAdListenerList)
			{
				listener.onMidAdPlayCompleted(player);
			}
		}
	}
	
	/**
	 * Every listener must agree. Example: listeners [A → true, B → false, C]; A and B are asked,
	 * the result is false, and C is never called. With no list or an empty list the answer is
	 * true.
	 */
	public boolean onMidAdRequest(TVK_IMediaPlayer player)
	{
		if (null != mOnMidAdListenerList)
		{
			for (TVK_IMediaPlayer.OnMidAdListener listener : mOnMidAdListenerList)
			{
				// 如果有任意一个监听器返回false，则向下逻辑终止
				if (!listener.onMidAdRequest(player))
				{
					// Stops at the first refusal, so listeners later in the list do not see this
					// request.
					return false;
				}
			}
			
			// Reached when the loop finishes without a refusal, including when the list exists but
			// is empty.
			return true;
		}
		
		// No list created yet: nobody objects, so the request goes ahead.
		return true;
	}
    
	/**
	 * Does not clear mCurrentMidAdListener even when the removed listener is that one.
	 */
	public void deleteOnMidAdListener(TVK_IMediaPlayer.OnMidAdListener onMidAdListener)
	{
		if (null != mOnMidAdListenerList && mOnMidAdListenerList.contains(onMidAdListener))
		{
			mOnMidAdListenerList.remove(onMidAdListener);
		}
	}

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************后贴片相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnPostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener onPostrollAdListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onPostrollAdListener)
		{
            // Wrapper PostrollAdListener instances are listed but not remembered, so add(null)
            // cannot remove them.
            if (!(onPostrollAdListener instanceof PlayerListenerWrapper.PostrollAdListener))
            {
                mCurrentPostrollAdListener = onPostrollAdListener;
            }
            
			// Lazily created; the list stays null until the first non-null post-roll listener
			// arrives.
			if (null == mOnPostrollAdListenerList)
			{
				mOnPostrollAdListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnPostrollAdListener>();
			}
			
			if (!mOnPostrollAdListenerList.contains(onPostrollAdListener))
			{
				mOnPostrollAdListenerList.add(onPostrollAdListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentPostrollAdListener)
            {
                // Removes only the latest external post-roll listener; the wrapper's own listener
                // stays registered.
                deleteOnPostrollAdListener(mCurrentPostrollAdListener);
                mCurrentPostrollAdListener = null;
            }
		}
	}
	
	/**
	 * True whenever at least one listener is registered, whether it is a wrapper listener or an
	 * external one.
	 */
	public boolean isHavaOnPostrollAdListener()
	{
		if (mOnPostrollAdListenerList != null && !mOnPostrollAdListenerList.isEmpty())
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Listeners are called in the order they were added; a throwing listener stops the loop and
	 * the exception reaches the caller.
	 */
	public void onPostrollAdPreparing(TVK_IMediaPlayer player)
	{
		if (null != mOnPostrollAdListenerList)
		{
			for( TVK_IMediaPlayer.OnPostrollAdListener listener : mOnPostrollAdListenerList)
			{
				listener.onPostrollAdPreparing(player);
			}
		}
	}
	
	/**
	 * totalDurationMs is passed unchanged to each listener.
	 */
	public void onPostrollAdPrepared(TVK_IMediaPlayer player, long totalDurationMs)
	{
		if (null != mOnPostrollAdListenerList)
		{
			for (TVK_IMediaPlayer.OnPostrollAdListener listener : mOnPostrollAdListenerList)
			{
				listener.onPostrollAdPrepared(player, totalDurationMs);
			}
		}
	}
	
	/**
	 * Runs the same test on the same list as isHavaOnPostrollAdListener, so both always return the
	 * same value.
	 */
	public boolean isHaveonPostrollAdPrepared()
	{
		if (null != mOnPostrollAdListenerList && !mOnPostrollAdListenerList.isEmpty())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Removing a listener that is not in the list, or when the list is null, does nothing.
	 */
	public void deleteOnPostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener onPostrollAdListener)
	{
		if (null != mOnPostrollAdListenerList && mOnPostrollAdListenerList.contains(onPostrollAdListener))
		{
			mOnPostrollAdListenerList.remove(onPostrollAdListener);
		}
	}

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************暂停广告相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addScrollAdListener(TVK_IMediaPlayer.OnScrollAdListener scrollAdListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != scrollAdListener)
		{
            // Same registration rule: only a listener that is not a
            // PlayerListenerWrapper.ScrollAdListener becomes mCurrentScrollAdListener.
            if (!(scrollAdListener instanceof PlayerListenerWrapper.ScrollAdListener))
            {
                mCurrentScrollAdListener = scrollAdListener;
            }
            
			// Created on first use; before that, onFinishAd and onSwitchAd do nothing.
			if (null == mOnScrollAdListenerList)
			{
				mOnScrollAdListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnScrollAdListener>();
			}
			
			if (!mOnScrollAdListenerList.contains(scrollAdListener))
			{
				mOnScrollAdListenerList.add(scrollAdListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentScrollAdListener)
            {
                // add(null) removes only the latest external scroll-ad listener.
                deleteOnScrollAdListener(mCurrentScrollAdListener);
                mCurrentScrollAdListener = null;
            }
		}
	}
	
	/**
	 * playType is forwarded as is; this class does not look at its value.
	 */
	public void onFinishAd(TVK_IMediaPlayer player, int playType)
	{
		if (null != mOnScrollAdListenerList) 
		{
		    for (TVK_IMediaPlayer.OnScrollAdListener listener : mOnScrollAdListenerList)
			{
				listener.onFinishAd(player, playType);
			}
		}
	}
	
	/**
	 * x and obj are handed through without being read or checked, so any value, including null,
	 * reaches the listeners.
	 */
	public void onSwitchAd(TVK_IMediaPlayer player, int playType, Object x, Object obj)
	{
		if (null != mOnScrollAdListenerList)
		{
			for (TVK_IMediaPlayer.OnScrollAdListener listener : mOnScrollAdListenerList)
			{
				listener.onSwitchAd(player, playType, x, obj);
			}
		}
	}
    
	/**
	 * Removing a listener during an onSwitchAd or onFinishAd loop does not affect that loop, which
	 * works on its snapshot.
	 */
	public void deleteOnScrollAdListener(TVK_IMediaPlayer.OnScrollAdListener scrollAdListener)
	{
		if (null != mOnScrollAdListenerList && mOnScrollAdListenerList.contains(scrollAdListener))
		{
			mOnScrollAdListenerList.remove(scrollAdListener);
		}
	}


	//////////////////////////////////////////////////////////////////////////////////////
	/***********************************贴片自定义命令监听器***********************************/
	/////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addCustonCommandListener(TVK_IMediaPlayer.OnAdCustonCommandListener adCustonCommandListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
		if (null != adCustonCommandListener)
		{
			// Besides deciding what add(null) removes, the current listener here also decides
			// which answer onAdCustonCommand returns.
			if (!(adCustonCommandListener instanceof PlayerListenerWrapper.CustonCommandListener))
			{
				mCurrentAdCustonCommandListener = adCustonCommandListener;
			}

			// Created lazily like every other list; until then onAdCustonCommand returns null.
			if (null == mOnAdCustonCommandListenerList)
			{
				mOnAdCustonCommandListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnAdCustonCommandListener>();
			}

			if (!mOnAdCustonCommandListenerList.contains(adCustonCommandListener))
			{
				mOnAdCustonCommandListenerList.add(adCustonCommandListener);
			}
		}
		//为null时，删除监听器
		else
		{
			// 删除旧的监听器
			if (null != mCurrentAdCustonCommandListener)
			{
				// After this, mCurrentAdCustonCommandListener is null, so onAdCustonCommand
				// returns null until another external listener is added.
				deleteOnAdCustonCommandListener(mCurrentAdCustonCommandListener);
				mCurrentAdCustonCommandListener = null;
			}
		}
	}

	/**
	 * Calls every listener but keeps only the answer from the current one. Example: list [W
	 * (wrapper), U (current)]; W's answer is discarded and U's is returned. With no current
	 * listener in the list the result is null.
	 */
	public Object onAdCustonCommand(TVK_IMediaPlayer player, String key, Object params)
	{
		Object object = null;
		if (null != mOnAdCustonCommandListenerList)
		{
			for (TVK_IMediaPlayer.OnAdCustonCommandListener listener : mOnAdCustonCommandListenerList)
			{
				Object obj = listener.onAdCustonCommand(player, key, params);
				// Compares references, not equals. If the current listener was removed through
				// deleteOnAdCustonCommandListener, the field still points to it but it is no
				// longer called, so null is returned.
				if (listener == mCurrentAdCustonCommandListener)
				{
					object = obj;
				}
			}
		}
		// Stays null when there is no list, the list is empty, or the current listener returned
		// null itself.
		return object;
	}

	public void deleteOnAdCustonCommandListener(TVK_IMediaPlayer.OnAdCustonCommandListener adCustonCommandListener)
	{
		if (null != mOnAdCustonCommandListenerList && mOnAdCustonCommandListenerList.contains(adCustonCommandListener))
		{
			mOnAdCustonCommandListenerList.remove(adCustonCommandListener);
		}
	}

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************广告点击相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener onAdClickedListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onAdClickedListener)
		{
            // Only a listener that is not a PlayerListenerWrapper.AdClickedListener becomes the
            // current one.
            if (!(onAdClickedListener instanceof PlayerListenerWrapper.AdClickedListener))
            {
                mCurrentAdClickedListener = onAdClickedListener;
            }
            
			// One list serves all six click-related callbacks below.
			if (null == mOnAdClickedListenerList)
			{
				mOnAdClickedListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnAdClickedListener>();
			}
			
			if (!mOnAdClickedListenerList.contains(onAdClickedListener))
			{
				mOnAdClickedListenerList.add(onAdClickedListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentAdClickedListener)
            {
                // Removes only the latest external click listener, so it stops receiving all six
                // click callbacks at once.
                deleteOnAdClickedListener(mCurrentAdClickedListener);
                mCurrentAdClickedListener = null;
            }
		}
	}
	
	/**
	 * Every click listener is told; there is no return value to say whether one of them handled
	 * the click.
	 */
	public void onAdReturnClick(TVK_IMediaPlayer player)
	{
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onAdReturnClick(player);
			}
		}
	}
    
	/**
	 * isCacheAd is passed unchanged to each listener.
	 */
	public void onAdSkipClick(TVK_IMediaPlayer player, boolean isCacheAd)
	{
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onAdSkipClick(player, isCacheAd);
			}
		}
	}

	/**
	 * Same fan-out as the other click callbacks; an exception from one listener skips the
	 * listeners after it.
	 */
	public void onAdFullScreenClick(TVK_IMediaPlayer player)
	{
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onAdFullScreenClick(player);
			}
		}
	}


	/**
	 * Counterpart of onAdFullScreenClick; the two calls are not paired or checked against each
	 * other.
	 */
	public void onAdExitFullScreenClick(TVK_IMediaPlayer player)
	{
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onAdExitFullScreenClick(player);
			}
		}
	}

	/**
	 * Fans out to every registered click listener, wrapper ones included.
	 */
	public void onAdWarnerTipClick(TVK_IMediaPlayer player)
	{
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onAdWarnerTipClick(player);
			}
		}
	}

    /**
     * 落地页关闭时回调
     * 
     * @param player
     */
	public void onLandingViewClosed(TVK_IMediaPlayer player)
	{
		// Uses the same click-listener list, so removing a click listener also stops this callback
		// for it.
		if (null != mOnAdClickedListenerList)
		{
			for (TVK_IMediaPlayer.OnAdClickedListener listener : mOnAdClickedListenerList)
			{
				listener.onLandingViewClosed(player);
			}
		}
	}
	
	
	/**
	 * Does not clear mCurrentAdClickedListener.
	 */
	public void deleteOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener onAdClickedListener)
	{
		if (null != mOnAdClickedListenerList && mOnAdClickedListenerList.contains(onAdClickedListener))
		{
			mOnAdClickedListenerList.remove(onAdClickedListener);
		}
	}

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************预准备相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener onVideoPreparingListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onVideoPreparingListener)
		{
            // Wrapper VideoPreparingListener instances join the list but are never remembered as
            // current.
            if (!(onVideoPreparingListener instanceof PlayerListenerWrapper.VideoPreparingListener))
            {
                mCurrentVideoPreparingListener = onVideoPreparingListener;
            }
            
			// Created lazily on the first non-null add.
			if (null == mOnVideoPreparingListenerList)
			{
				mOnVideoPreparingListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnVideoPreparingListener>();
			}
			
			if (!mOnVideoPreparingListenerList.contains(onVideoPreparingListener))
			{
				mOnVideoPreparingListenerList.add(onVideoPreparingListener);
			}
			
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentVideoPreparingListener)
            {
                // Removes only the latest external preparing listener; earlier external ones keep
                // receiving onVideoPreparing.
                deleteOnVideoPreparingListener(mCurrentVideoPreparingListener);
                mCurrentVideoPreparingListener = null;
            }
		}
	}
	
	/**
	 * Called with only the player; nothing is returned or gathered from the listeners.
	 */
	public void onVideoPreparing(TVK_IMediaPlayer player)
	{
		if (null != mOnVideoPreparingListenerList)
		{
			for (TVK_IMediaPlayer.OnVideoPreparingListener listener : mOnVideoPreparingListenerList)
			{
				listener.onVideoPreparing(player);
			}
		}
	}
	
	/**
	 * Safe to call before any listener was added, because the list is checked for null first.
	 */
	public void deleteOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener onVideoPreparingListener)
	{
        if (null != mOnVideoPreparingListenerList && mOnVideoPreparingListenerList.contains(onVideoPreparingListener))
		{
			mOnVideoPreparingListenerList.remove(onVideoPreparingListener);
		}
	}

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************准备相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
    // 若未设置监听器，则先创建
    // 若为null，删除原有监听器
    public void addOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener onVideoPreparedListener)
    {
        // 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onVideoPreparedListener)
        {
            // Same rule: only a non-wrapper listener is stored in mCurrentVideoPreparedListener.
            if (!(onVideoPreparedListener instanceof PlayerListenerWrapper.VideoPreparedListener))
            {
                mCurrentVideoPreparedListener = onVideoPreparedListener;
            }
            
            // Created lazily; isHaveOnVideoPreparedListener returns false until this happens.
            if (null == mOnVideoPreparedListenerList)
            {
                mOnVideoPreparedListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnVideoPreparedListener>();
            }
            
            if (!mOnVideoPreparedListenerList.contains(onVideoPreparedListener))
            {
                mOnVideoPreparedListenerList.add(onVideoPreparedListener);
            }
            
        }
        //为null时，删除监听器
        else
        {
            // 删除旧的监听器
            if (null != mCurrentVideoPreparedListener)
            {
                // Removes only the latest external prepared listener.
                deleteOnVideoPreparedListener(mCurrentVideoPreparedListener);
                mCurrentVideoPreparedListener = null;
            }
        }
    }
    
    /**
     * Counts wrapper listeners too, so an internal listener alone makes this true.
     */
    public boolean isHaveOnVideoPreparedListener()
    {
        if (null != mOnVideoPreparedListenerList && !mOnVideoPreparedListenerList.isEmpty())
        {
            return true;
        }
        
        return false;
    }
    
	/**
	 * The same snapshot-based fan-out as the other events; listeners added during the loop are not
	 * called this time.
	 */
	public void onVideoPrepared(TVK_IMediaPlayer player)
	{
		if (null != mOnVideoPreparedListenerList)
		{
			for (TVK_IMediaPlayer.OnVideoPreparedListener listener : mOnVideoPreparedListenerList)
			{
				listener.onVideoPrepared(player);
			}
		}
	}
	
	/**
	 * Leaves mCurrentVideoPreparedListener as it is.
	 */
	public void deleteOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener onVideoPreparedListener)
	{
		if (null != mOnVideoPreparedListenerList && mOnVideoPreparedListenerList.contains(onVideoPreparedListener))
		{
			mOnVideoPreparedListenerList.remove(onVideoPreparedListener);
		}
	}  

    
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************网络视频信息相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnNetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener)
	{
	    // 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
	    if (null != onNetVideoInfoListener)
	    {
	        // Wrapper NetVideoInfoListener instances are listed but not remembered as current.
	        if (!(onNetVideoInfoListener instanceof PlayerListenerWrapper.NetVideoInfoListener))
	        {
	            mCurrentNetVideoInfoListener = onNetVideoInfoListener;
	        }
	        
	        // Lazily created on the first non-null add.
	        if (null == mOnNetVideoInfoListenerList)
	        {
	            mOnNetVideoInfoListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnNetVideoInfoListener>();
	        }
	        
	        if (!mOnNetVideoInfoListenerList.contains(onNetVideoInfoListener))
	        {
	            mOnNetVideoInfoListenerList.add(onNetVideoInfoListener);
	        }
	        
	    }
	    //为null时，删除监听器
	    else
	    {
	        // 删除旧的监听器
	        if (null != mCurrentNetVideoInfoListener)
	        {
	            // Removes only the latest external net-video-info listener.
	            deleteOnNetVideoInfoListener(mCurrentNetVideoInfoListener);
	            mCurrentNetVideoInfoListener = null;
	        }
	    }
	}
	
	/**
	 * The same netVideoInfo object is passed to every listener, so a change made by one listener
	 * is visible to those called after it.
	 */
	public void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo)
	{
		if (null != mOnNetVideoInfoListenerList)
		{
			for (TVK_IMediaPlayer.OnNetVideoInfoListener listener : mOnNetVideoInfoListenerList)
			{
				listener.onNetVideoInfo(player, netVideoInfo);
			}
		}
	}
	
	/**
	 * Removing a listener that is absent does nothing.
	 */
	public void deleteOnNetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener)
	{
	    if (null != mOnNetVideoInfoListenerList && mOnNetVideoInfoListenerList.contains(onNetVideoInfoListener))
		{
			mOnNetVideoInfoListenerList.remove(onNetVideoInfoListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************播放完成相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener onCompletionListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onCompletionListener)
		{
            // Only a non-wrapper listener becomes mCurrentCompletionListener.
            if (!(onCompletionListener instanceof PlayerListenerWrapper.CompletionListener))
            {
                mCurrentCompletionListener = onCompletionListener;
            }
            
			// Created lazily; until then completion events are dropped.
			if (null == mOnCompletionListenerList)
			{
				mOnCompletionListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnCompletionListener>();
			}
			
			if (!mOnCompletionListenerList.contains(onCompletionListener))
			{
				mOnCompletionListenerList.add(onCompletionListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentCompletionListener)
            {
                // Removes only the latest external completion listener.
                deleteOnCompletionListener(mCurrentCompletionListener);
                mCurrentCompletionListener = null;
            }
		}
	}
	
	public void onCompletion(TVK_IMediaPlayer player)
	{
		// The size check gives the same result as the loop alone, because an empty list runs the
		// loop zero times.
		if (null != mOnCompletionListenerList && mOnCompletionListenerList.size() > 0)
		{
			for (TVK_IMediaPlayer.OnCompletionListener listener : mOnCompletionListenerList)
			{
				listener.onCompletion(player);
			}
		}
	}
	
	/**
	 * Does not reset mCurrentCompletionListener.
	 */
	public void deleteOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener onCompletionListener)
	{
	    if (null != mOnCompletionListenerList && mOnCompletionListenerList.contains(onCompletionListener))
		{
			mOnCompletionListenerList.remove(onCompletionListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************权限校验超时相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnPermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener onPermissionTimeoutListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onPermissionTimeoutListener)
		{
            // Only a non-wrapper listener is remembered as mCurrentPermissionTimeoutListener.
            if (!(onPermissionTimeoutListener instanceof PlayerListenerWrapper.PermissionTimeoutListener))
            {
                mCurrentPermissionTimeoutListener = onPermissionTimeoutListener;
            }
            
			// Created on first use; before that onPermissionTimeout returns false.
			if (null == mOnPermissionTimeoutListenerList)
			{
				mOnPermissionTimeoutListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnPermissionTimeoutListener>();
			}
			
			if (!mOnPermissionTimeoutListenerList.contains(onPermissionTimeoutListener))
			{
				mOnPermissionTimeoutListenerList.add(onPermissionTimeoutListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentPermissionTimeoutListener)
            {
                // Removes only the latest external timeout listener; a wrapper one keeps
                // onPermissionTimeout returning true.
                deleteOnPermissionTimeoutListener(mCurrentPermissionTimeoutListener);
                mCurrentPermissionTimeoutListener = null;
            }
		}
	}
	
	/**
	 * The result tells the caller whether anyone was notified: true when at least one listener,
	 * wrapper or external, is registered, and false when there is no list or it is empty.
	 */
	public boolean onPermissionTimeout(TVK_IMediaPlayer player)
	{
		if (null != mOnPermissionTimeoutListenerList && mOnPermissionTimeoutListenerList.size() > 0)
		{
		    // Logged only when there is at least one listener to notify.
		    QLogUtil.printTag(FILE_NAME, 0, 40, TAG,"onPermissionTimeout()");
		    
			for (TVK_IMediaPlayer.OnPermissionTimeoutListener listener : mOnPermissionTimeoutListenerList)
			{
				listener.onPermissionTimeout(player);
			}
			
			// Returned after all listeners have run; their own return values are not considered.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Removing the last listener makes onPermissionTimeout return false again.
	 */
	public void deleteOnPermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener onPermissionTimeoutListener)
	{
		if (null != mOnPermissionTimeoutListenerList && mOnPermissionTimeoutListenerList.contains(onPermissionTimeoutListener))
		{
			mOnPermissionTimeoutListenerList.remove(onPermissionTimeoutListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************seek完成相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnSeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onSeekCompleteListener)
		{
            // Only a non-wrapper listener becomes mCurrentSeekCompleteListener.
            if (!(onSeekCompleteListener instanceof PlayerListenerWrapper.SeekCompleteListener))
            {
                mCurrentSeekCompleteListener = onSeekCompleteListener;
            }
            
			// Lazily created on the first non-null add.
			if (null == mOnSeekCompleteListenerList)
			{
				mOnSeekCompleteListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnSeekCompleteListener>();
			}
			
			if (!mOnSeekCompleteListenerList.contains(onSeekCompleteListener))
			{
				mOnSeekCompleteListenerList.add(onSeekCompleteListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentSeekCompleteListener)
            {
                // Removes only the latest external seek listener.
                deleteOnSeekCompleteListener(mCurrentSeekCompleteListener);
                mCurrentSeekCompleteListener = null;
            }
		}
	}
	
	/**
	 * Each registered seek listener is called once per seek-complete event.
	 */
	public void onSeekComplete(TVK_IMediaPlayer player)
	{
		if (null != mOnSeekCompleteListenerList)
		{
			for (TVK_IMediaPlayer.OnSeekCompleteListener listener : mOnSeekCompleteListenerList)
			{
				listener.onSeekComplete(player);
			}
		}
	}
	
	/**
	 * Leaves mCurrentSeekCompleteListener set.
	 */
	public void deleteOnSeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
	{
		if (null != mOnSeekCompleteListenerList && mOnSeekCompleteListenerList.contains(onSeekCompleteListener))
		{
			mOnSeekCompleteListenerList.remove(onSeekCompleteListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************截屏相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener onCaptureImageListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onCaptureImageListener)
		{
            // Wrapper CaptureImageListener instances join the list but are not remembered as
            // current.
            if (!(onCaptureImageListener instanceof PlayerListenerWrapper.CaptureImageListener))
            {
                mCurrentCaptureImageListener = onCaptureImageListener;
            }
            
			// Created on first use; isHaveOnCaptureImageListener is false until then.
			if (null == mOnCaptureImageListenerList)
			{
				mOnCaptureImageListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnCaptureImageListener>();
			}
			
			if (!mOnCaptureImageListenerList.contains(onCaptureImageListener))
			{
				mOnCaptureImageListenerList.add(onCaptureImageListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentCaptureImageListener)
            {
                // Removes only the latest external capture listener.
                deleteOnCaptureImageListener(mCurrentCaptureImageListener);
                mCurrentCaptureImageListener = null;
            }
		}
	}
	
	/**
	 * True if any capture listener is registered, wrapper listeners included.
	 */
	public boolean isHaveOnCaptureImageListener()
	{
		if (null != mOnCaptureImageListenerList && !mOnCaptureImageListenerList.isEmpty())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The same Bitmap instance goes to every listener, so a listener that recycles or changes it
	 * affects those called after it.
	 */
	public void onCaptureImageSucceed(TVK_IMediaPlayer player, int screenWidth, int screenHeight, int videoCtrlFlag, Bitmap bitmap)
	{
		if (null != mOnCaptureImageListenerList)
		{
			for (TVK_IMediaPlayer.OnCaptureImageListener listener : mOnCaptureImageListenerList)
			{
				listener.onCaptureImageSucceed(player, screenWidth, screenHeight, videoCtrlFlag, bitmap);
			}
		}
	}
	
	/**
	 * errType and errCode are forwarded unchanged.
	 */
	public void onCaptureImageFailed(TVK_IMediaPlayer player, int errType, int errCode)
	{
		if (null != mOnCaptureImageListenerList)
		{
			for(TVK_IMediaPlayer.OnCaptureImageListener listener : mOnCaptureImageListenerList)
			{
				listener.onCaptureImageFailed(player, errType, errCode);
			}
		}
	}
	
	
	/**
	 * Does not clear mCurrentCaptureImageListener.
	 */
	public void deleteOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener onCaptureImageListener)
	{
		if (null != mOnCaptureImageListenerList && mOnCaptureImageListenerList.contains(onCaptureImageListener))
		{
			mOnCaptureImageListenerList.remove(onCaptureImageListener);
		}
	}
	
    

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************错误相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnErrorListener(TVK_IMediaPlayer.OnErrorListener onErrorListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onErrorListener)
		{
            // Only a non-wrapper listener becomes mCurrentErrorListener.
            if (!(onErrorListener instanceof PlayerListenerWrapper.ErrorListener))
            {
                mCurrentErrorListener = onErrorListener;
            }
            
			// Created lazily on the first non-null add.
			if (null == mOnErrorListenerList)
			{
				mOnErrorListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnErrorListener>();
			}
			
			if (!mOnErrorListenerList.contains(onErrorListener))
			{
				mOnErrorListenerList.add(onErrorListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentErrorListener)
            {
                // Removes only the latest external error listener.
                deleteOnErrorListener(mCurrentErrorListener);
                mCurrentErrorListener = null;
            }
		}
	}
	
	/**
	 * Returns true in every case, even with no list or no listeners, and ignores what the
	 * listeners return.
	 */
	public boolean onError(TVK_IMediaPlayer player, int errType, int errCode, int infoType, String errorMsg, Object object)
	{
		if(null != mOnErrorListenerList)
		{
			for(TVK_IMediaPlayer.OnErrorListener listener : mOnErrorListenerList)
			{
				listener.onError(player, errType, errCode, infoType, errorMsg, object);
			}
		}
		
		// The constant result means callers cannot use it to tell whether any error listener
		// exists.
		return true;
	}
	
	/**
	 * Does not reset mCurrentErrorListener.
	 */
	public void deleteOnErrorListener(TVK_IMediaPlayer.OnErrorListener onErrorListener)
	{
		if (null != mOnErrorListenerList && mOnErrorListenerList.contains(onErrorListener))
		{
			mOnErrorListenerList.remove(onErrorListener);
		}
	}
	
	/**
	 * Has no section header but follows the same add/null-removal pattern, with
	 * PlayerListenerWrapper.InfoListener as the wrapper type.
	 */
	public void addOnInfoListener(TVK_IMediaPlayer.OnInfoListener onInfoListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
		if (null != onInfoListener)
		{
			if (!(onInfoListener instanceof PlayerListenerWrapper.InfoListener))
			{
			    mCurrentInfoListener = onInfoListener;
			}

			// Created lazily on the first non-null add.
			if (null == mOnInfoListenerList)
			{
				mOnInfoListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnInfoListener>();
			}

			if (!mOnInfoListenerList.contains(onInfoListener))
			{
				mOnInfoListenerList.add(onInfoListener);
			}
		}
		//为null时，删除监听器
		else
		{
			// 删除旧的监听器
			if (null != mCurrentInfoListener)
			{
			    // Removes only the latest external info listener.
			    deleteOnInfoListener(mCurrentInfoListener);
			    mCurrentInfoListener = null;
			}
		}

	}

	/**
	 * what and object are forwarded as is to every listener; the listeners' results are ignored.
	 */
	public boolean onInfo(TVK_IMediaPlayer player, int what, Object object)
	{
		if(null != mOnInfoListenerList)
		{
			for(TVK_IMediaPlayer.OnInfoListener listener : mOnInfoListenerList)
			{
				listener.onInfo(player, what, object);
			}
		}
		
		// Always true, with or without listeners.
		return true;
	}
	

	/**
	 * Leaves mCurrentInfoListener set.
	 */
	public void deleteOnInfoListener(TVK_IMediaPlayer.OnInfoListener onInfoListener)
	{
		if (null != mOnInfoListenerList && mOnInfoListenerList.contains(onInfoListener))
		{
			mOnInfoListenerList.remove(onInfoListener);
		}
	}
	

    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************水印相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnLogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener onLogoPositonlistener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onLogoPositonlistener)
		{
            // Wrapper LogoPositonlistener instances are listed but never remembered as current.
            if (!(onLogoPositonlistener instanceof PlayerListenerWrapper.LogoPositonlistener))
            {
                mCurrentLogoPositonlistener = onLogoPositonlistener;
            }
            
			// Lazily created on the first non-null add.
			if (null == mOnLogoPositonlistenerList)
			{
				mOnLogoPositonlistenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnLogoPositonlistener>();
			}
			
			if (!mOnLogoPositonlistenerList.contains(onLogoPositonlistener))
			{
				mOnLogoPositonlistenerList.add(onLogoPositonlistener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentLogoPositonlistener)
            {
                // Removes only the latest external logo listener.
                deleteOnLogoPositonlistener(mCurrentLogoPositonlistener);
                mCurrentLogoPositonlistener = null;
            }
		}
	}
	
	/**
	 * All six values are forwarded unchanged; this class does not scale or check them.
	 */
	public void onOriginalLogoPosition(TVK_IMediaPlayer player, int offsetX, int offsetY, int realWidth, int realHeight, boolean isFullScreen)
	{
		if (null != mOnLogoPositonlistenerList)
		{
			for (TVK_IMediaPlayer.OnLogoPositonlistener listener : mOnLogoPositonlistenerList)
			{
				listener.onOriginalLogoPosition(player, offsetX, offsetY, realWidth, realHeight, isFullScreen);
			}
		}
	}
	
	/**
	 * Removing an absent listener does nothing.
	 */
	public void deleteOnLogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener onLogoPositonlistener)
	{
		if (null != mOnLogoPositonlistenerList && mOnLogoPositonlistenerList.contains(onLogoPositonlistener))
		{
			mOnLogoPositonlistenerList.remove(onLogoPositonlistener);
		}
	}
	
	
    //////////////////////////////////////////////////////////////////////////////////////
    /***********************************视频分辨率回调相关监听器***********************************/
    /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnVideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onVideoSizeChangedListener)
		{
            // Only a non-wrapper listener becomes mCurrentVideoSizeChangedListener.
            if (!(onVideoSizeChangedListener instanceof PlayerListenerWrapper.VideoSizeChangedListener))
            {
                mCurrentVideoSizeChangedListener = onVideoSizeChangedListener;
            }
            
			// Created on first use; size changes before that reach no one.
			if (null == mOnVideoSizeChangedListenerList)
			{
				mOnVideoSizeChangedListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnVideoSizeChangedListener>();
			}
			
			if (!mOnVideoSizeChangedListenerList.contains(onVideoSizeChangedListener))
			{
				mOnVideoSizeChangedListenerList.add(onVideoSizeChangedListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentVideoSizeChangedListener)
            {
                // Removes only the latest external size listener.
                deleteOnVideoSizeChangedListener(mCurrentVideoSizeChangedListener);
                mCurrentVideoSizeChangedListener = null;
            }
		}
	}
	
	/**
	 * width and height are passed through without any check, so zero or negative values reach
	 * listeners as given.
	 */
	public void onVideoSizeChanged(TVK_IMediaPlayer player, int width, int height)
	{
		if (null != mOnVideoSizeChangedListenerList)
		{
			for (TVK_IMediaPlayer.OnVideoSizeChangedListener listener : mOnVideoSizeChangedListenerList)
			{
				listener.onVideoSizeChanged(player, width, height);
			}
		}
	}
	
	/**
	 * Does not clear mCurrentVideoSizeChangedListener.
	 */
	public void deleteOnVideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener)
	{
		if (null != mOnVideoSizeChangedListenerList && mOnVideoSizeChangedListenerList.contains(onVideoSizeChangedListener))
		{
			mOnVideoSizeChangedListenerList.remove(onVideoSizeChangedListener);
		}
	}
	

   //////////////////////////////////////////////////////////////////////////////////////
   /***********************************外挂字幕回调相关监听器***********************************/
   /////////////////////////////////////////////////////////////////////////////////////
	// 若未设置监听器，则先创建
	// 若为null，删除原有监听器
	public void addOnExternalSubtitleInfoListener(TVK_IMediaPlayer.OnExternalSubtitleInfoListener onExternalSubtitleInfoListener)
	{
		// 若不为null，则添加到列表；若不是PlayerListenerWrapper内部监听器，则记为当前监听器
        if (null != onExternalSubtitleInfoListener)
		{
            // Wrapper ExternalSubtitleInfoListener instances join the list but are not remembered
            // as current.
            if (!(onExternalSubtitleInfoListener instanceof PlayerListenerWrapper.ExternalSubtitleInfoListener))
            {
                mCurrentExternalSubtitleInfoListener = onExternalSubtitleInfoListener;
            }
            
			// Lazily created on the first non-null add.
			if (null == mOnExternalSubtitleInfoListenerList)
			{
				mOnExternalSubtitleInfoListenerList = new CopyOnWriteArrayList<TVK_IMediaPlayer.OnExternalSubtitleInfoListener>();
			}
			
			if (!mOnExternalSubtitleInfoListenerList.contains(onExternalSubtitleInfoListener))
			{
				mOnExternalSubtitleInfoListenerList.add(onExternalSubtitleInfoListener);
			}
		}
		//为null时，删除监听器
		else
		{
            // 删除旧的监听器
            if (null != mCurrentExternalSubtitleInfoListener)
            {
                // Removes only the latest external subtitle listener.
                deleteOnExternalSubtitleInfoListener(mCurrentExternalSubtitleInfoListener);
                mCurrentExternalSubtitleInfoListener = null;
            }
		}
	}
	
	/**
	 * Forwards to the listener method onExernalSubtilteInfo, passing exist and errorCode
	 * unchanged.
	 */
	public void onExternalSubtitleInfo(TVK_IMediaPlayer player, boolean exist, int errorCode)
	{
		if (null != mOnExternalSubtitleInfoListenerList)
		{
			for (TVK_IMediaPlayer.OnExternalSubtitleInfoListener listener : mOnExternalSubtitleInfoListenerList)
			{
				listener.onExernalSubtilteInfo(player, exist, errorCode);
			}
		}
	}
	
	/**
	 * Leaves mCurrentExternalSubtitleInfoListener set.
	 */
	public void deleteOnExternalSubtitleInfoListener(TVK_IMediaPlayer.OnExternalSubtitleInfoListener onExternalSubtitleInfoListener)
	{
		if (null != mOnExternalSubtitleInfoListenerList && mOnExternalSubtitleInfoListenerList.contains(onExternalSubtitleInfoListener))
		{
			mOnExternalSubtitleInfoListenerList.remove(onExternalSubtitleInfoListener);
		}
	}


	/**
	 * This empties the lists that exist but keeps the list objects and all mCurrent fields.
	 * Listeners added afterwards go into the same lists, and a later add(null) calls delete on an
	 * already-empty list, which does nothing. The custom-command list is cleared here as well.
	 */
	public void release()
	{
		// Each clear is guarded because a list that never received a listener is still null.
		if (null != mOnPreAdListenerList)
		{
			mOnPreAdListenerList.clear();
		}
		
		if (null != mOnMidAdListenerList)
		{
			mOnMidAdListenerList.clear();
		}
		
		if (null != mOnPostrollAdListenerList)
		{
			mOnPostrollAdListenerList.clear();
		}
		
		if (null != mOnVideoPreparingListenerList)
		{
			mOnVideoPreparingListenerList.clear();
		}
		
		
		if (null != mOnVideoPreparedListenerList)
		{
			mOnVideoPreparedListenerList.clear();
		}
		
		if (null != mOnNetVideoInfoListenerList)
		{
			mOnNetVideoInfoListenerList.clear();
		}
		
		if (null != mOnCompletionListenerList)
		{
			mOnCompletionListenerList.clear();
		}
		
		if (null != mOnPermissionTimeoutListenerList)
		{
			mOnPermissionTimeoutListenerList.clear();
		}
		
		if (null != mOnSeekCompleteListenerList)
		{
			mOnSeekCompleteListenerList.clear();
		}
		
		if (null != mOnCaptureImageListenerList)
		{
			mOnCaptureImageListenerList.clear();
		}
		
		if (null != mOnErrorListenerList)
		{
			mOnErrorListenerList.clear();
		}
		
		if (null != mOnInfoListenerList)
		{
			mOnInfoListenerList.clear();
		}
		
		if (null != mOnAdClickedListenerList)
		{
			mOnAdClickedListenerList.clear();
		}
		
		if (null != mOnLogoPositonlistenerList)
		{
			mOnLogoPositonlistenerList.clear();
		}
		
		if (null != mOnVideoSizeChangedListenerList)
		{
			mOnVideoSizeChangedListenerList.clear();
		}
		
		if (null != mOnExternalSubtitleInfoListenerList)
		{
			mOnExternalSubtitleInfoListenerList.clear();
		}
		
		// If a dispatch loop is running on another thread, clearing does not affect that loop,
		// which keeps working on its snapshot. Its listeners may still get that one event.
		if (null != mOnScrollAdListenerList)
		{
			mOnScrollAdListenerList.clear();
		}
		
		if (null != mOnAdCustonCommandListenerList)
		{
			mOnAdCustonCommandListenerList.clear();
		}
	}
}
