/*
 * Builds a TV side panel of linked lists (categories and channels inside programListView, videos
 * in videoListView) and turns remote-control keys on each list into focus moves between them and
 * into ChannelListener calls. Data comes in from the owner in steps: setCategories, then
 * setChannels after onCategorySelected, then setVideos after onChannelFocused. setChannels and
 * setVideos show a loading state instead when handed a null or empty list. The three OnKeyListener
 * fields share rightIconEnabled, the channel panel width and the arrow icon: a right press on the
 * channel list opens the video list, and left or back closes it. Each key, hover and touch first
 * calls FocusCallback.onUserInteraction, and leaving the panel is signalled through
 * onFocusCleared.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RotatePlayerChannelView extends TVCompatRelativeLayout {
	// 频道列表
	private RotatePlayerProgramListView programListView;
	// 视频列表
	private RotatePlayerVideoListView videoListView;

	// 右方向箭头
	private ImageView rightIcon;
	// 频道区域
	private RelativeLayout channelLayout;
	/**
	 * Receives user-interaction pings and the focus-cleared signal; it may stay null, so each use
	 * is null-checked.
	 */
	private FocusCallback callback;

	/**
	 * Starts true and changes only when setVideos receives a non-empty list. When false, the right
	 * arrow stays hidden and a right press on the channel list no longer opens the video list.
	 */
	private boolean rightIconEnabled = true;
	
	/**
	 * The two shorter constructors delegate here, so the layout is inflated once per instance.
	 */
	public RotatePlayerChannelView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RotatePlayerChannelView(Context context) {
		this(context, null);
	}

	public RotatePlayerChannelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children are added directly under this view and
		// the findViewById calls below find them.
		inflater.inflate(R.layout.layout_rotate_player_channel,
				this, true);

		programListView = (RotatePlayerProgramListView) findViewById(R.id.rotate_player_program_list_view);
		videoListView = (RotatePlayerVideoListView) findViewById(R.id.rotate_player_video_list_view);
		rightIcon = (ImageView) findViewById(R.id.rotate_player_right_icon);
		channelLayout = (RelativeLayout) findViewById(R.id.rotate_player_channel_layout);

		// Click and key listeners are wired per list, so each key handler below only sees events
		// from its own list.
		programListView
				.setChannelOnRecyclerViewListener(programListener);
		programListView.setCategoryListOnKeyListener(categoryKeyListener);
		programListView.setChannelListOnKeyListener(channelKeyListener);

		videoListView.setOnRecyclerViewListener(videoListener);
		videoListView.setOnKeyListener(videoKeyListener);
	}

	/**
	 * Switches the channel area between full width, used while the video list is open, and a fixed
	 * 1000 design-pixel width that AutoDesignUtils converts to screen pixels. Nothing changes when
	 * the area has no layout params yet.
	 */
	private void setChannelPanelWide(boolean wide) {
		ViewGroup.LayoutParams layoutParams = channelLayout.getLayoutParams();
		if (layoutParams != null) {
			if (wide) {
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				layoutParams.width = AutoDesignUtils.designpx2px(1000.0F);
			}
			channelLayout.setLayoutParams(layoutParams);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Hiding the panel also hides the arrow and the video list, so the next show starts from
		// the narrow channel panel with the video list closed.
		if (visibility != View.VISIBLE) {
			rightIcon.setVisibility(View.GONE);
			videoListView.setVisibility(View.GONE);
		} else {
			setChannelPanelWide(false);
			// On show, the arrow appears only when getChannelStatus reports false and the last
			// setVideos did not disable it.
			if (!programListView.getChannelStatus()) {
				if (rightIconEnabled) {
					rightIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		super.setVisibility(visibility);
	}
	
	public void setCategories(int categoryItemCount, ArrayList<RotatePlayerCategoryInfo> datas) {
		// Null or empty category data is ignored and the previous categories stay in place.
		if (datas == null || datas.size() <= 0) {
			return;
		}
		programListView.setCategoryData(categoryItemCount, datas);
	}

	public void setChannels(int categoryItemPos, ArrayList<RotatePlayerChannelInfo> datas) {
		// A non-empty list clears the channel list's loading state and shows the arrow. A null or
		// empty list leaves the channel list in its loading state.
		if (datas != null && datas.size() > 0) {
			programListView.setChannelData(categoryItemPos, datas);
			programListView.setLoadingState(false, false);
			rightIcon.setVisibility(View.VISIBLE);
		} else {
			programListView.setLoadingState(true, true);
		}
	}

	public void setIsVip(boolean isVip) {
		videoListView.setIsVip(isVip);
	}

	public void setVideos(int channelItemPos, List<RotatePlayerVideoInfo> datas, boolean enabled) {
		if (datas != null && datas.size() > 0) {
			// Because this sits inside the non-empty branch, an empty video result keeps the
			// previous rightIconEnabled setting.
			rightIconEnabled = enabled;
			videoListView.setVideoList(channelItemPos, datas);
			videoListView.setLoadingState(false, false);

			// 视频列表可见时，上报并让视频列表获取焦点
			if (videoListView.getVisibility() == View.VISIBLE) {
				// The report runs before focus moves. updateChannelFocus(false, true) is the same
				// call channelKeyListener makes when it opens the video list.
				reportChannelShow();
				videoListView.requestFocus();
				programListView.updateChannelFocus(false, true);
			}

			// 不存在右方选单
			if (!rightIconEnabled) {
				rightIcon.setVisibility(View.GONE);
			}
		} else {
			videoListView.setLoadingState(true, true);
		}
	}

	public void setCategorySelectionPos(int index) {
		programListView.setCategorySelectionPos(index);
	}

	public void setChannelSelectionPos(int index) {
		programListView.setChannelSelectionPos(index);
	}

	public void setVideoSelectionPos(int index) {
		videoListView.setVideoSelectionPos(index);
	}

	/**
	 * Moves focus between the category list and the channel list, depending on getChannelStatus.
	 * onChannelFocused is sent only for a key-driven move into the channel list, matching a right
	 * press in categoryKeyListener.
	 */
	public void toggleChannelPanel(boolean isKeyEvent) {
		if (programListView.getChannelStatus()) {
			programListView.focusCategoryList();
		} else {
			programListView.focusChannelList();
			if (isKeyEvent && channelListener != null) {
				channelListener.onChannelFocused(programListView.getCategorySelectionPos(), programListView.getChannelSelectionPos());
			}
		}
	}

	public void setProgramList(ArrayList<RotatePlayerChannelInfo> list) {
		programListView.updateChannelData(list);
	}

	public void resetLists() {
		// Clears both lists: programListView through release and the videos through clearVideos.
		programListView.release();
		videoListView.clearVideos();
	}

	@Override
	public Handler getHandler() {
		// While the view is detached, super returns null, so a new main-looper Handler is returned
		// instead and callers can still post.
		if (super.getHandler() != null) {
			return super.getHandler();
		} else {
			return new Handler(getContext().getMainLooper());
		}
	}

	// 频道列表点击回调
	private RotatePlayerChannelListAdapter.OnRecyclerViewListener programListener = new RotatePlayerChannelListAdapter.OnRecyclerViewListener() {

		@Override
		public void onItemFocus(View paramView, int paramInt) {
		}

		@Override
		public void onItemClick(View view, int position) {
			// position is the channel index inside the currently selected category. Focus changes
			// are ignored by this listener.
			if (channelListener != null) {
				channelListener.onChannelSelected(programListView.getCategorySelectionPos(),
						position);
			}
		}
	};

	/**
	 * Filled by setReportInfo. An empty or null argument keeps the earlier value, so a call that
	 * carries only one field does not wipe the other.
	 */
	private String cmsName = "";
	private String roundPlayId = "";
	public void setReportInfo(String name, String id) {
		if (!TextUtils.isEmpty(name)) {
			cmsName = name;
		}
		if (!TextUtils.isEmpty(id)) {
			roundPlayId = id;
		}
	}

	/**
	 * Sends one show event for the channel list with the selected channel's title and number, plus
	 * cmsName and roundPlayId. If no channel item exists at the selection, both channel fields are
	 * sent as empty strings.
	 */
	private void reportChannelShow() {
		String channelName = "";
		String channelNum = "";

		RotatePlayerChannelInfo channelItem = programListView.getChannelItem(programListView.getChannelSelectionPos());
		if (channelItem != null) {
			channelName = channelItem.getChannelTitle();
			channelNum = channelItem.getChannelNum();
		}

		Properties pro = new NullableProperties();
		pro.put("cms_name", cmsName);
		pro.put("round_play_id", roundPlayId);
		pro.put("channel_name", channelName);
		pro.put("channel_num", channelNum);

		UniformStatData data = StatUtil.getInitedStatData();
		data.setElementData(UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName,
				"",
				"",
				"",
				"",
				"",
				"watchtv_play_subchannellist_show");
		// The recent navigation path JSON is attached before the event is streamed.
		StatUtil.setUniformStatData(data, pro, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
		StatUtil.reportUAStream(data);
	}

	// 频道按键控制
	public OnKeyListener categoryKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (callback != null) {
				callback.onUserInteraction();
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 左方向键
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left is swallowed on down; the leave action runs on the matching up event.
					return true;
				}
				// 右方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// 没处于频道列表
					if (!programListView.getChannelStatus()) {
						// Focus moves into the channel list, and the owner is told which channel
						// now has focus.
						programListView.focusChannelList();
						if (channelListener != null) {
							channelListener.onChannelFocused(programListView.getCategorySelectionPos(),
									programListView.getChannelSelectionPos());
						}
					}
					return true;
				}
				// 下方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Down wraps at the end. With 4 categories and selection 3, the selection
					// jumps to 0, onCategorySelected(0) is sent and the event is consumed. From
					// any other index, onCategorySelected(selection + 1) is sent and the event
					// falls through unconsumed. Lists with 0 or 1 category skip all of this.
					if (programListView.getCategoryItemCount() > 1) {
						// 到最后一个，从头开始
						if (programListView.getCategorySelectionPos() == programListView.getCategoryItemCount() - 1) {
							programListView.setCategoryListSelection(0);
							if (channelListener != null) {
								// The arrow is hidden and the channel list is put in loading until
								// setChannels delivers the new category's channels. Both steps
								// happen only when a ChannelListener is set.
								rightIcon.setVisibility(View.INVISIBLE);
								programListView.setLoadingState(true, false);
								channelListener.onCategorySelected(0);
							}
							return true;
						} else {
							if (channelListener != null) {
								rightIcon.setVisibility(View.INVISIBLE);
								programListView.setLoadingState(true, false);
								channelListener.onCategorySelected(programListView.getCategorySelectionPos() + 1);
							}
						}
					}
				}
				// 上方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// Up mirrors down. From index 0 it wraps to the last category, for example
					// index 3 of 4, and sends onCategorySelected for that index.
					if (programListView.getCategoryItemCount() > 1) {
						// 到第一个，跳到最后一个
						if (programListView.getCategorySelectionPos() == 0) {
							programListView.setCategoryListSelection(programListView.getCategoryItemCount() - 1);
							if (channelListener != null) {
								rightIcon.setVisibility(View.INVISIBLE);
								programListView.setLoadingState(true, false);
								channelListener.onCategorySelected(programListView.getCategoryItemCount() - 1);
							}
							return true;
						} else {
							if (channelListener != null) {
								rightIcon.setVisibility(View.INVISIBLE);
								programListView.setLoadingState(true, false);
								channelListener.onCategorySelected(programListView.getCategorySelectionPos() - 1);
							}
						}
					}
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				// Up events of the vertical keys are consumed, because their work was done on
				// down.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
						keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					return true;
				}
				// 返回键
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back and left both drop focus from the whole panel and notify the callback,
					// which hands control back to the owner.
					programListView.clearFocus();
					RotatePlayerChannelView.this.clearFocus();

					if (callback != null) {
						callback.onFocusCleared();
					}
					return true;
				}
				// 菜单键
				else if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (channelListener != null) {
						channelListener.onMenuKey(keyCode);
					}
					return true;
				}
				// 右方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
				// 左方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					programListView.clearFocus();
					RotatePlayerChannelView.this.clearFocus();
					if (callback != null) {
						callback.onFocusCleared();
					}
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Runs while the channel list has focus. Right opens the video list, left returns to the
	 * categories, and vertical keys wrap at the ends.
	 */
	public OnKeyListener channelKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (callback != null) {
				callback.onUserInteraction();
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 左方向键
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					return true;
				}
				// 右方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && rightIconEnabled) {
					// The channel area is widened to full width before the video list is shown.
					setChannelPanelWide(true);
					rightIcon.setVisibility(View.GONE);
					videoListView.setVisibility(View.VISIBLE);
					// 只有在视频panel没有获取焦点的情况下，才需要进行上报
					if (!videoListView.getVideoStatus()) {
						reportChannelShow();
						videoListView.requestFocus();
						programListView.updateChannelFocus(false, true);
					}

					// Schedules an exposure traversal after a 500 ms delay.
					ReportHelper.traverseExposureDelayed(500L);
					return true;
				}
				// 下方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Down on the last channel wraps to index 0. On other channels the list moves
					// by itself, and no listener call is made on down.
					if (programListView.getChannelSelectionPos() == programListView.getChannelItemCount() - 1) {
						programListView.setChannelListSelection(0);
						return true;
					}
				}
				// 上方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (programListView.getChannelSelectionPos() == 0) {
						programListView.setChannelListSelection(programListView.getChannelItemCount() - 1);
						return true;
					}
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				// 上下方向键
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
						keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// After the list has moved, the focused channel is announced on key up, once
					// per press. The video list goes into loading until setVideos supplies its
					// videos.
					videoListView.setLoadingState(true, false);
					if (channelListener != null) {
						channelListener.onChannelFocused(programListView.getCategorySelectionPos(),
								programListView.getChannelSelectionPos());
					}
					return true;
				}
				// 返回键
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back hides the arrow and clears focus from both lists and from the panel
					// itself.
					rightIcon.setVisibility(View.GONE);
					programListView.clearFocus();
					videoListView.clearFocus();
					RotatePlayerChannelView.this.clearFocus();
					if (callback != null) {
						callback.onFocusCleared();
					}
					return true;
				}
				// 菜单键
				else if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (channelListener != null) {
						channelListener.onMenuKey(keyCode);
					}
					return true;
				}
				// 右方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
				// 左方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left closes the video list, restores the narrow width and the arrow (if
					// rightIconEnabled) and sends focus back to the category list.
					setChannelPanelWide(false);
					videoListView.setVisibility(View.GONE);
					if (rightIconEnabled) {
						rightIcon.setVisibility(View.VISIBLE);
					}
					programListView.focusCategoryList();
					return true;
				}
			}
			return false;
		}
	};

	private RotatePlayerVideoListAdapter.OnRecyclerViewListener videoListener = new RotatePlayerVideoListAdapter.OnRecyclerViewListener() {

		@Override
		public void onItemFocus(View paramView, int paramInt) {

		}

		@Override
		public void onItemClick(View view, int position) {
			// A click reports the selected category, channel and video indexes together.
			if (channelListener != null) {
				channelListener.onVideoSelected(programListView.getCategorySelectionPos(),
						programListView.getChannelSelectionPos(),
						position);
			}
		}
	};

	/**
	 * Runs while the video list has focus. Vertical keys wrap, and left and back close the video
	 * list.
	 */
	public OnKeyListener videoKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (callback != null) {
				callback.onUserInteraction();
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 左右方向键
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
						keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Left and right are consumed on down. Left's return to the channel list runs
					// on up.
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Down on the last video selects index 0, and up on the first selects the
					// last. For example, with 5 videos, up at index 0 selects index 4.
					if (videoListView.getSelectionPos() == videoListView.getItemCount() - 1) {
						videoListView.setSelection(0);
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (videoListView.getSelectionPos() == 0) {
						videoListView.setSelection(videoListView.getItemCount() - 1);
						return true;
					}
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				// 右方向键
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
				// 返回键
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back closes the video list and the arrow, restores the narrow width and
					// hands focus back to the owner.
					setChannelPanelWide(false);
					videoListView.setVisibility(View.GONE);
					rightIcon.setVisibility(View.GONE);
					videoListView.clearFocus();
					RotatePlayerChannelView.this.clearFocus();
					if (callback != null) {
						callback.onFocusCleared();
					}
					return true;
				}
				// 菜单键
				else if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (channelListener != null) {
						channelListener.onMenuKey(keyCode);
					}
					return true;
				}
				// 左方向键
				else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left closes the video list at normal width and moves focus back to the
					// channel list.
					setChannelPanelWide(false);
					programListView.focusChannelList();
					videoListView.setVisibility(View.GONE);
					rightIcon.setVisibility(View.VISIBLE);
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Events raised to the owner. Positions are indexes into the current category, channel and
	 * video lists.
	 */
	public interface ChannelListener {
		// 分类切换
		void onCategorySelected(int categoryPos);
		// 当前焦点停留
		void onChannelFocused(int categoryPos, int channelPos);
		// 频道选择
		void onChannelSelected(int categoryPos, int channelPos);
		// 视频切换
		void onVideoSelected(int categoryPos, int channelPos, int videoPos);
		// 菜单按键
		void onMenuKey(int keyCode);
	}

	/**
	 * May be null, and every call site checks it. In categoryKeyListener the arrow hiding and the
	 * loading state also happen only when it is set.
	 */
	private ChannelListener channelListener;
	public void setOnChannelListener(ChannelListener listener) {
		channelListener = listener;
	}

	public void setCallBack(FocusCallback callBack) {
		this.callback = callBack;
	}

	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		// Hover and touch count as user interaction, the same as keys, and then get normal
		// dispatch.
		if (callback != null) {
			callback.onUserInteraction();
		}
		return super.dispatchHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (callback != null) {
			callback.onUserInteraction();
		}
		return super.onTouchEvent(event);
	}

	public interface FocusCallback {
		// 用户操作
		void onUserInteraction();
		// 焦点清除
		void onFocusCleared();
	}
}
