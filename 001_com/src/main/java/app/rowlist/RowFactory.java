/*
 * Maps a row's class to a numeric view type and builds the matching holder for that type. typeOf
 * runs its checks in order, so a row matching several classes gets the first type. An unmatched
 * row gets 510, which create turns into a plain RowViewHolder, as it does any unknown type.
 */
package app.rowlist;

import android.content.Context;

import com.tencent.qqlivetv.widget.ModelRecycledPool;

/**
 * 根据Row的类型确定视图类型，并创建对应的RowViewHolder
 */
public class RowFactory {
    static int typeOf(Row row) {
        if (row instanceof LiveListRow)
            return 514;
        else if (row instanceof FrameRow)
            return 513;
        else if (row instanceof TiledRow)
            return 512;
        else if (row instanceof ListRow)
            return 511;
        else
            return 510;
    }

    static RowViewHolder create(int viewType, Context context, ModelRecycledPool recycledPool) {
        return switch (viewType) {
            case 513 -> new FrameRowHolder(context, recycledPool);
            case 511 -> new HorizontalRowHolder(context, recycledPool);
            case 512 -> new TiledRowViewHolder(context, recycledPool);
            case 514 -> new GridRowPresenter(context, recycledPool);
            default -> new RowViewHolder(context);
        };
    }
}
