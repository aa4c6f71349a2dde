/*
 * Holds a group's cursor values; fill overwrites size, position and the flag on the caller's
 * object in place and creates nothing.
 */
package app.cursor;

/**
 * 游标状态
 */
public class CursorState
{
    public boolean flag;
    public int position;
    public int size;

    public static void fill(/* in/out */CursorState state,
                            boolean hasMore,
                            int size,
                            int position)
    {
        state.size = size;
        state.position = position;
        state.flag = hasMore;
    }
}
