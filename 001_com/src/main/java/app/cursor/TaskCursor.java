/*
 * Tracks three independent cursor slots, one per data action (insert at head, insert at tail,
 * change), each holding an index and a used flag. The acquire methods claim the head or tail slot
 * only while it is free, getCursorIndex reports an index only for a claimed slot, and removeCursor
 * releases one. Marking a change cursor releases both insert slots, so a change takes over from
 * any pending insert.
 */
package app.cursor;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.channel.DataAction;

/**
 * 持有对应Task的游标
 */

public class TaskCursor
{
    private final CursorSlot insertHeadCursor = new CursorSlot();
    private final CursorSlot insertTailCursor = new CursorSlot();
    private final CursorSlot changeCursor = new CursorSlot();

    /**
     * Returns false and keeps the stored index if the head slot is already claimed;
     * removeCursor(INSERT_HEAD) must run before it can be claimed again.
     */
    public boolean acquireInsertHead(int idx)
    {
        if (insertHeadCursor.used)
        {
            TVCommonLog.isDebug();
            return false;
        }
        else
        {
            insertHeadCursor.used = true;
            insertHeadCursor.index = idx;
            TVCommonLog.isDebug();
            return true;
        }
    }

    /**
     * Same claim rule as the head slot, applied to the tail slot only.
     */
    public boolean acquireInsertTail(int idx)
    {
        if (insertTailCursor.used)
        {
            TVCommonLog.isDebug();
            return false;
        }
        else
        {
            insertTailCursor.used = true;
            insertTailCursor.index = idx;
            TVCommonLog.isDebug();
            return true;
        }
    }

    /**
     * Returns -1 for a free slot and for any other action; after removeCursor(CHANGE), for
     * example, CHANGE yields -1 although the old index is still stored.
     */
    public int getCursorIndex(DataAction action)
    {
        switch (action)
        {
            case INSERT_HEAD:
                return insertHeadCursor.used ? insertHeadCursor.index : -1;
            case INSERT_TAIL:
                return insertTailCursor.used ? insertTailCursor.index : -1;
            case CHANGE:
                return changeCursor.used ? changeCursor.index : -1;
            default:
                return -1;
        }
    }

    /**
     * Releasing keeps the stored index so it can be logged; a null or unhandled action releases
     * nothing and logs index -1.
     */
    public void removeCursor(DataAction action)
    {
        int index = -1;
        if (action == DataAction.INSERT_HEAD)
        {
            insertHeadCursor.used = false;
            index = insertHeadCursor.index;
        }
        else if (action == DataAction.INSERT_TAIL)
        {
            insertTailCursor.used = false;
            index = insertTailCursor.index;
        }
        else if (action == DataAction.CHANGE)
        {
            changeCursor.used = false;
            index = changeCursor.index;
        }

        if (TVCommonLog.isDebug())
        {
            TVCommonLog.d("TaskCursor", "removeCursor: action " + (action == null ? "null" : action.name()) + ", index " + index);
        }
    }

    /**
     * Unlike the acquire methods this never refuses: it overwrites any existing change index.
     */
    public void markChangeCursor(int index)
    {
        insertHeadCursor.used = false;
        insertTailCursor.used = false;
        changeCursor.used = true;
        int preIndex = changeCursor.index;
        changeCursor.index = index;

        TVCommonLog.isDebug();
    }

    /**
     * index starts at -1, the same value getCursorIndex returns when no cursor is held.
     */
    private static class CursorSlot
    {
        public int index = -1;
        public boolean used = false;
    }
}
