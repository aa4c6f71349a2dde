/*
 * Runs a follow-up preload pass that copies its container, view pool, sizes, layout provider and
 * helper from a source RecyclerPreloader, and it starts from a tracked anchor position. Before
 * each round, onPreload replays the listener's updates through PositionShiftTracker. The tracker
 * shifts the anchor and the listed skip positions and records the lowest and highest changed
 * positions, and skip positions that were removed or refreshed are marked -1 and dropped. Listed
 * positions are skipped in preloadItem. A round is abandoned when skip positions remain and no
 * recorded change reaches the window around the anchor.
 */
package app.preload;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.diff.CacheChangeListener;
import layout.LayoutState;
import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 需要根据更新后的坐标调整的预加载位置
 */
public class PositionTrackingLayout extends RecyclerPreloader {

	private RecyclerPreloader sourceLayout;
	private UpdateSource listener;
	// 根据监听结果跟踪的预加载坐标
	private int anchorPosition;
	// 指定不加载的坐标
	private ArrayList<Integer> pendingPositions;
	private int pendingIndex;

	/**
	 * pendingPositions must be non-null whenever anchorPosition is 0 or less, since isEmpty is
	 * then called on it.
	 */
	PositionTrackingLayout(RecyclerPreloader sourceLayout, RecyclerView.Adapter adapter,
			UpdateSource listener, int anchorPosition, ArrayList<Integer> pendingPositions,
			int paddingSize, List<Integer> preloadPositions) {
		this.sourceLayout = sourceLayout;

		setHolderCache(new ViewCache());
		setContainer(sourceLayout.getContainer());
		setPreloadVisible(true);
		setScrollPreload(true);
		setAdapter(adapter);
		setViewPool(sourceLayout.getViewPool());
		setMaxCount(sourceLayout.getMaxCount());
		setPaddingSize(paddingSize);
		setOrientation(sourceLayout.getOrientation());
		setViewSize(sourceLayout.getViewWidth(), sourceLayout.getViewHeight(),
				sourceLayout.getExtraWidth(), sourceLayout.getExtraHeight());
		setLayoutProvider(sourceLayout.getLayoutProvider());
		setTag(sourceLayout.getTag() + "_update");
		getHolderCache().setCacheName(getTag());
		setPreloadHelper(sourceLayout.getPreloadHelper());
		this.listener = listener;
		this.anchorPosition = anchorPosition;
		this.pendingPositions = pendingPositions;
		this.preloadPositions = preloadPositions;
		// An anchor of 0 or below falls back to the smallest pending position, so {7, 3, 9} gives
		// 3, and with none pending it becomes -1.
		if (anchorPosition <= 0) {
			if (!pendingPositions.isEmpty()) { // 指定了即将加载的位置，加载的起点要小于最小指定位置
				this.anchorPosition = Collections.min(this.pendingPositions);
			} else {
				this.anchorPosition = -1;
			}
		}
		resetDeadline();
	}

	@Override
	public int getRangeStart() {
		return anchorPosition;
	}

	@Override
	public int getRangeEnd() {
		// The end is one below the start: anchor 10 gives start 10 and end 9, and a negative
		// anchor gives -1.
		return anchorPosition >= 0 ? anchorPosition - 1 : -1;
	}

	public void setPendingIndex(int index) {
		pendingIndex = index;
	}

	@Override
	protected int computePreloadSize() {
		// With nothing pending, the size is one view length along the orientation: height when
		// orientation is 1, width otherwise.
		if (pendingPositions == null || pendingPositions.isEmpty()) {
			// 未设置视图尺寸时按 1920x1080 计算
			return getOrientation() == 1 ?
				(getViewHeight() == 0 ? 1080 : getViewHeight())
				: (getViewWidth() == 0 ? 1920 : getViewWidth());
		} else {
			return super.computePreloadSize();
		}
	}

	@Override
	public boolean isReadyToRun() {
		// Not ready while the source layout still has pending loads.
		return !sourceLayout.hasPendingLoads();
	}

	@Override
	public void preload(BasePreloadHelper.SimpleTask task) {
		super.preload(task);
	}

	@Override
	protected boolean onPreload(int availableSize) {
		if (listener != null) {
			// The tracker edits the live pendingPositions list, so its shifts and -1 marks land in
			// this layout's own list.
			PositionShiftTracker tracker = new PositionShiftTracker(getAdapter(), anchorPosition, pendingPositions);
			listener.dispatchTo(tracker);
			if (pendingPositions != null) {
				// Walks backwards so each removal leaves the indexes still to be checked
				// unchanged.
				for (int i = pendingPositions.size() - 1; i >= 0; --i) {
					if (pendingPositions.get(i) == (-1)) { // 本轮更新中被移除的显示中的位置，不加载
						pendingPositions.remove(i);
					}
				}
			}
			anchorPosition = tracker.currentPosition;
			// 更新未影响本轮预加载范围时，不进行预加载
			if (!tracker.isRangeValid(getItemCount(), getMaxCount())) {
				return false;
			}
		}
		return super.onPreload(availableSize);
	}

	@Override
	protected int preloadItem(int position, LayoutState state) {
		if (pendingPositions != null && pendingPositions.contains(position)) {
			// 回调中提到加在此位置，跳过
			state.skipped = true;
			return 0;
		}
		return super.preloadItem(position, state);
	}

	@Override
	protected int clampItemCount(int itemCount, int pos) {
		// Item count is never clamped here; the result is 32767 whatever itemCount and pos are.
		return 32767;
	}

	@Override
	protected boolean shouldPreload() {
		return true;
	}

	/**
	 * 记录布局变化，更新预加载起始位置
	 */
	private static class PositionShiftTracker implements CacheChangeListener {

		RecyclerView.Adapter adapter;
		int currentPosition;
		ArrayList<Integer> positions;
		/**
		 * MAX_VALUE and -1 mean nothing is recorded yet. Changes before the anchor raise
		 * maxChanged, and changes after it lower minChanged.
		 */
		int minChanged, maxChanged; // 被更新影响范围

		PositionShiftTracker(RecyclerView.Adapter adapter, int currentPosition, ArrayList<Integer> positions) {
			this.currentPosition = currentPosition;
			this.adapter = adapter;
			this.positions = positions;
			minChanged = Integer.MAX_VALUE;
			maxChanged = -1;
		}

		@Override
		public void onInserted(int startPosition, int count) {
			// Insert at or before the anchor: with anchor 10, inserting 3 items at 4 gives anchor
			// 13 and a maxChanged of at least 7.
			if (currentPosition >= startPosition) { // 在当前坐标之前插入项目
				currentPosition += count;
				maxChanged = Math.max(startPosition + count, maxChanged);
			} else {
				minChanged = Math.min(startPosition, minChanged);
			}

			if (positions != null) {
				for (int i = 0; i < positions.size(); ++i) {
					int x = positions.get(i);
					if (x >= startPosition) {
						positions.set(i, x + count);
					}
				}
			}
		}

		@Override
		public void onRemoved(int startPosition, int count) {
			int endPosition = startPosition + count;
			// Removal covering the anchor: with anchor 10, removing 3 at 8 (positions 8 to 10)
			// gives anchor 7 and pins both bounds there.
			if (currentPosition >= startPosition && currentPosition < endPosition ) {
				// 本轮预加载的位置被移除
				currentPosition = startPosition - 1;
				minChanged = maxChanged = currentPosition;
			} else if (currentPosition >= endPosition ) {
				// Removal wholly before the anchor: with anchor 10, removing 3 at 2 gives anchor 7
				// and a maxChanged of at least 5.
				currentPosition -= count;
				maxChanged = Math.max(endPosition, maxChanged);
			} else {
				minChanged = Math.min(startPosition, minChanged);
			}

			if (positions != null) {
				for (int i = 0; i < positions.size(); ++i) {
					int x = positions.get(i);
					if (x >= startPosition && x < endPosition) {
						// 指定无需加载的位置被移除
						positions.set(i, -1);
					} else if (x >= endPosition){
						positions.set(i, x - count);
					}
				}
			}
		}

		@Override
		public void onChanged(int startPosition, int count, Object payload) {
			int endPosition = startPosition + count;
			if (positions != null) {
				for (int i = 0; i < positions.size(); ++i) {
					int x = positions.get(i);
					if (x >= startPosition && x < endPosition) {
						// 指定无需加载的范围中的位置被刷新
						positions.set(i, -1);
					}
				}
			}

			// A block whose exclusive end is below the anchor raises maxChanged, and one starting
			// above the anchor lowers minChanged. Anything else, an end equal to the anchor
			// included, pins both to the anchor.
			if (endPosition < currentPosition) {
				maxChanged = Math.max(endPosition, maxChanged);
			} else if (startPosition > currentPosition) {
				minChanged = Math.min(startPosition, minChanged);
			} else {
				maxChanged = minChanged = currentPosition;
			}

		}

		@Override
		public void onMoved(int fromPosition, int toPosition) {

			if (currentPosition == fromPosition) { // 移动本轮要加载的位置
				minChanged = maxChanged = currentPosition = toPosition;
			} else if (currentPosition > fromPosition && currentPosition <= toPosition) {
				minChanged = Math.min(toPosition, minChanged);
				maxChanged = Math.max(fromPosition, maxChanged);
				--currentPosition;
			} else if (currentPosition < fromPosition && currentPosition >= toPosition) {
				minChanged = Math.min(fromPosition, minChanged);
				maxChanged = Math.max(toPosition, maxChanged);
				++currentPosition;
			}

			// Listed positions follow the same move rules as the anchor.
			if (positions != null) {
				for (int i = 0; i < positions.size(); ++i) {
					int x = positions.get(i);
					if (fromPosition == x) { // 移动指定无需加载的位置
						positions.set(i, toPosition);
					} else if (x > fromPosition && x <= toPosition) {
						positions.set(i, x - 1);
					} else if (x < fromPosition && x >= toPosition) {
						positions.set(i, x + 1);
					}
				}
			}

		}

		/**
		 * 本轮预加载范围是否受到更新影响
		 */
		public boolean isRangeValid(int itemCount, int preloadCount) {
			if (!positions.isEmpty()) {

				int minPendingPosition = Collections.min(positions);
				int maxPendingPosition = Collections.max(positions);

				// The window is the tighter of preloadCount around the anchor and around the
				// pending range, clamped to 0 and itemCount - 1. For example, anchor 20, pending
				// {18, 25}, count 5 and 100 items give a window of 15 to 25.
				int preloadEnd = Math.min(maxPendingPosition + preloadCount,
						Math.min(currentPosition + preloadCount, itemCount - 1));
				int preloadStart = Math.max(minPendingPosition - preloadCount,
						Math.max(currentPosition - preloadCount, 0));
				// With the starting values MAX_VALUE and -1 neither test passes, so a round with
				// no recorded change is abandoned.
				return minChanged <= preloadEnd ||
						maxChanged >= preloadStart;
			}
			return true;
		}
	}
}
