/*
 * Supplies an Item and a view type for each list position.
 */
package app.detail2;

import com.tencent.qqlivetv.arch.home.dataserver.Item;

public interface ItemProvider {
    Item getItem2(int position);

    int getItemViewType(int position);
}
