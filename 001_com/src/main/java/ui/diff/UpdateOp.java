package ui.diff;

/**
 * 更新操作
 */
public class UpdateOp {
    /**
     * 操作类型
     * <ul>
     *     <lh>
     *         <th>类型</th>
     *         <tr>ADD = 2</tr>
     *         <tr>UPDATE = 1</tr>
     *         <tr>MOVE = 3</tr>
     *         <tr>REMOVE = 4</tr>
     *     </lh>
     * </ul>
     */
    public int type;

    /**
     * 起始位置
     */
    public int positionStart;

    /**
     * 条目数量
     */
    public int itemCount;

    /**
     * 终点，仅MOVE类型有效
     */
    public int destination;

    /**
     * build an UpdateOp
     *
     * @param cmd           command
     * @param positionStart start
     * @param itemCount     item count
     */
    public UpdateOp(int cmd, int positionStart, int itemCount) {
        // destination is left at 0; callers must set it themselves for type 3.
        this.type = cmd;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }
}
