/*
 * A vertical grid for message lists that filters input. Right D-pad events are always swallowed.
 * Left presses, and up presses with no focus target above inside the list, are offered to an
 * OnKeyInterceptListener first. Touch move events are consumed, so dragging does not reach the
 * list. getFirstPosition and getLastPosition report visible positions for staggered or linear
 * layout managers. The nested CustomAdapter wires item click, long-click and focus callbacks, and
 * remembers the last focused position.
 */
package com.lanvenex.msg.lib.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.StaggeredGridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import app.core.PushLog;

/**
 * 用于Msg中垂直滑动拦截
 */

public class CustomRecyclerView extends VerticalGridView {
    /**
     * When null, left and up presses go straight to the grid's own handling.
     */
    private OnKeyInterceptListener keyInterceptListener;

    public interface OnKeyInterceptListener {
        boolean onKeyIntercept(KeyEvent event);
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For a StaggeredGridLayoutManager, only span 0's entry of the per-span array is returned.
     * Other or missing layout managers give -1.
     */
    public int getFirstPosition() {
        int[] positions = null;
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(positions);
            return positions[0];
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Same rules as getFirstPosition, for the last visible position.
     */
    public int getLastPosition() {
        int[] positions = null;
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(positions);
            return positions[0];
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Right events, both down and up actions, are consumed here and reach neither the grid nor
        // its children.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        // If the listener returns false, the left press goes on to normal grid handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && keyInterceptListener != null) {
            if (keyInterceptListener.onKeyIntercept(event)) {
                return true;
            }
        }
        View focusedView = getFocusedChild();

        // Up handling applies only while a child of this list holds focus.
        if (focusedView != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            PushLog.logInfo("CustomRecyclerView", "CustomRecyclerView.KEYCODE_DPAD_UP.");
            // The up action of DPAD_UP is swallowed, so only the down press is searched and
            // forwarded.
            if(event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // Searches only inside this list. A null result means nothing can take focus above the
            // current child, which is the only case offered to the listener.
            View rightView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
            PushLog.logInfo("CustomRecyclerView", "rightView is null:" + (rightView == null));
            if (rightView == null && keyInterceptListener != null) {
                if (keyInterceptListener.onKeyIntercept(event)) {
                    return true;
                }
            }
        }

        // Up presses the listener declines, and every other key, get the grid's normal handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Moves are consumed before children or the grid see them; ACTION_DOWN and ACTION_UP still
        // pass through.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener keyInterceptListener) {
        this.keyInterceptListener = keyInterceptListener;
    }

    /**
     * Adapter base for this list: reports clicks, long clicks and the item that takes focus to
     * its listeners, and remembers the position of the item last focused (-1 for none).
     */
    public static abstract class CustomAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        public interface OnItemClickListener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }

        public interface OnItemSelectedListener {
            void onItemSelected(View view, int position);
        }

        private OnItemClickListener onItemClickListener;
        private OnItemSelectedListener onItemSelectedListener;
        /**
         * Stays -1 until an item gains focus or setSelection is called. It is not reset when focus
         * leaves the list.
         */
        private int currentPosition = -1;

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        public void setOnItemSelectedListener(OnItemSelectedListener listener) {
            onItemSelectedListener = listener;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        /**
         * Only stores the value; it does not move focus, scroll or notify any listener.
         */
        public void setSelection(int position) {
            currentPosition = position;
        }

        /**
         * Hooks the holder's item view to the listeners; subclasses call it once per created
         * holder. Positions are read when the event happens, so moved items report their current
         * place.
         */
        protected void bindItemEvents(final VH holder) {
            holder.itemView.setOnClickListener(v -> {
                // Events are dropped while the holder has no adapter position.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            // Consumes the long press only when it was reported to a listener.
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            });
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                int position = holder.getAdapterPosition();
                // Focus loss is ignored, so currentPosition keeps the last item that had focus.
                if (!hasFocus || position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Updated even when no selected-listener is set.
                currentPosition = position;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(v, position);
                }
            });
        }
    }
}
