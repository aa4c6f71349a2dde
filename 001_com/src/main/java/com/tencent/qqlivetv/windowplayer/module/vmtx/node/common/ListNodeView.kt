/*
 * Connects a list view model's state to a BaseGridView through a ModelRecycleAdapter. On bind it
 * sets up grid preloading, registers the adapter and collects uiState, passing each state to
 * updateUiState. updateUiState compares each state with lastUiState and applies only what changed:
 * visibility, list data, positions and default focus. A list update suspends until the preload
 * view listener resumes its PreloadContinuation, so the later steps run after the diff is
 * delivered.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.common

import android.view.View
import app.detail2.DetailPageUtils
import app.ui.ModelRecycleAdapter
import app.ui.PreloadUtils
import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle
import com.tencent.qqlivetv.widget.gridview.BaseGridView
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.collectOnLifecycleOwner
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import layout.SpacedLayoutStrategy

class ListNodeView<D, T : ListNodeViewModel<D>>(
    context: DelegatingNodeContext,
    name: String = "ListNodeView",
    val gridView: BaseGridView,
    val adapter: ModelRecycleAdapter<D>,
    val preloadId: String = "ListNodeView.preload",
    val pageSize: Int = CommonNodeDimens.cardWidth,
    val preloadEnabled: Boolean = false
) : NodeView<T>(context) {
    /**
     * Last state fully applied; null before the first update and after onUnbind, which makes every
     * field count as changed.
     */
    private var lastUiState: ListNodeUiState<D>? = null
    val logTag = this.tagWithHash(name).tag

    /**
     * Selects targetPosition unless forceToDefault is false and the grid already selects a valid
     * item. Example with itemCount 5 and selection 9: target 2 selects 2, target 7 only logs a
     * warning, and Int.MIN_VALUE does nothing. When forced, the flag is cleared even if the target
     * was out of range.
     */
    private fun T.handleShowDefaultPosition(targetPosition: Int, forceToDefault: Boolean) {
        val dataIndices = 0 until adapter.itemCount
        if (!forceToDefault) {
            val selectedPosition = gridView.selectedPosition.run {
                // With adapter updates pending, the layout position can differ from the adapter
                // position, so it is mapped through the view holder. A missing holder gives null,
                // which counts as no valid selection.
                if (gridView.hasPendingAdapterUpdates()) {
                    gridView.findViewHolderForLayoutPosition(this)?.adapterPosition
                } else {
                    this
                }
            }

            if (selectedPosition != null && selectedPosition in dataIndices) {
                return
            }
        }
        if (targetPosition in dataIndices) {
            TVCommonLog.i(logTag, "handleShowDefaultPosition: select on $targetPosition")
            gridView.selectedPosition = targetPosition
        } else if (targetPosition >= 0) {
            TVCommonLog.w(
                logTag,
                "handleShowDefaultPosition: out of bound. defaultFocusPosition=$targetPosition, itemCount=${adapter.itemCount}"
            )
        }
        if (forceToDefault) {
            markDefaultPositionShown()
        }
    }

    /**
     * Reaches the adapter only on the first state or when the position changed.
     */
    private fun updatePlayingPosition(
        old: Int?,
        current: Int
    ) {
        if (old == null || old != current) {
            TVCommonLog.i(logTag, "updatePlayingPosition: $current")
            adapter.canHandleViewInfo(current)
        }
    }

    private fun updateSelectedPosition(
        old: Int?,
        current: Int
    ) {
        if (old == null || old != current) {
            TVCommonLog.i(logTag, "updateSelectedPosition: $current")
            adapter.canHandleRefresh(current)
        }
    }

    /**
     * Clearing lastUiState makes the next bind apply the full state, and the null old id also
     * makes it clear the adapter first.
     */
    override fun onUnbind() {
        PreloadUtils.PreloadBuilder.releaseViews(gridView)
        scopedContext.modelContainer.removeModel(adapter)
        lastUiState = null
    }

    override fun onBind(viewModel: T) = viewModel.onBindViewModel()

    private fun T.onBindViewModel() {
        launch {
            // The listener built here resumes the PreloadContinuation passed by updateListData, so
            // it is set up before any state is collected.
            PreloadUtils.PreloadBuilder(gridView, adapter)
                .setLifecycle(scopedContext.tvLifecycleOwner.tvLifecycle)
                .setKey(preloadId)
                .setCacheSize(pageSize)
                .setSpanCount(4)
                .setDecoration(SpacedLayoutStrategy())
                .setCacheEnabled(true)
                .setDeferAttach(preloadEnabled)
                .setViewListener { _, diffResult, _, user ->
                    DetailPageUtils.printDiffResult(logTag, diffResult)
                    // Wakes the coroutine waiting in updateListData
                    if (user is PreloadContinuation) {
                        user.resume()
                    }
                }
                .build()
            scopedContext.modelContainer.addModel(adapter)

            uiState.flow.collectOnLifecycleOwner(
                scopedContext.tvLifecycleOwner,
                TVLifecycle.State.SHOWED
            ) { state ->
                updateUiState(state)
            }
        }
    }

    /**
     * Hides the grid before an empty list is applied and shows it only after a non-empty list's
     * items are set.
     */
    suspend fun updateListData(
        oldId: Long?,
        oldData: List<D>?,
        currentId: Long,
        currentData: List<D>,
        hideWhenEmpty: Boolean
    ) {
        // Lists are compared by equality, so unchanged data skips the adapter and all visibility
        // changes, even under a new list id.
        if (oldData == currentData) {
            return
        }
        if (TVCommonLog.isDebug()) {
            val selectedPosition = gridView.selectedPosition
            val childAdapterPosition =
                gridView.findViewHolderForLayoutPosition(selectedPosition)?.adapterPosition
            TVCommonLog.d(
                logTag,
                "updateListData: data.size=${currentData.size} selectedPosition=$selectedPosition adapterPositionOfSelectedChild=$childAdapterPosition"
            )
        }
        val isEmpty = currentData.isEmpty()
        if (hideWhenEmpty && isEmpty) {
            gridView.visibility = View.INVISIBLE
        }
        // A different list id clears the adapter before the new data is applied
        if (oldId == null || oldId != currentId) {
            // Diffing from an empty list first means the new items are never matched against the
            // old list's items.
            suspendCancellableCoroutine {
                adapter.setItemsWithDiff(
                    emptyList(),
                    null,
                    PreloadContinuation(it)
                )
            }
        }
        // Resumes only when the preload listener reports this diff. If the wait is cancelled, the
        // rest of this method and of updateUiState does not run.
        suspendCancellableCoroutine {
            adapter.setItemsWithDiff(
                currentData,
                null,
                PreloadContinuation(it)
            )
        }
        if (hideWhenEmpty && !isEmpty) {
            gridView.visibility = View.VISIBLE
        }
        if (TVCommonLog.isDebug()) {
            val selectedPosition = gridView.selectedPosition
            val childAdapterPosition =
                gridView.findViewHolderForLayoutPosition(selectedPosition)?.adapterPosition
            TVCommonLog.d(
                logTag,
                "updateListData: done! selectedPosition=$selectedPosition adapterPositionOfSelectedChild=$childAdapterPosition"
            )
        }
    }

    /**
     * List data is applied first, so the position updates and default focus see the new items.
     * Under forceGone the grid is only set to GONE, but the state is still recorded.
     */
    suspend fun T.updateUiState(uiState: ListNodeUiState<D>) {
        val lastUiState = this@ListNodeView.lastUiState
        // uiState is recorded only when the update completes; a cancelled update keeps the previous
        // state, so the next state is compared against what was actually applied.
        if (!uiState.forceGone) {
            // Visibility is restored here when leaving forceGone because updateListData returns
            // early on unchanged data and would not touch it.
            if (lastUiState?.forceGone == true) {
                gridView.visibility = if (uiState.hideWhenEmpty && uiState.listData.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
            updateListData(
                lastUiState?.listId,
                lastUiState?.listData,
                uiState.listId,
                uiState.listData,
                uiState.hideWhenEmpty
            )
            updateSelectedPosition(
                lastUiState?.selectedPosition,
                uiState.selectedPosition
            )
            updatePlayingPosition(
                lastUiState?.playingPosition,
                uiState.playingPosition
            )
            handleShowDefaultPosition(
                uiState.defaultFocusPosition,
                uiState.showDefaultPosition
            )
        } else {
            TVCommonLog.i(logTag, "updateListData: force gone")
            gridView.visibility = View.GONE
        }
        this@ListNodeView.lastUiState = uiState
    }

}
