/*
 * Indexed access to home items, their groups and channel positions; two separate counts.
 */
package home.channel;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.tencent.qqlivetv.arch.home.dataserver.Item;

public interface HomeDataSource {

    GroupInfo getGroupInfo(int itemIndex);

    LineItemContext getItem(int i);

    Item getItem2(int i);

    int indexOfChannel(String channelId);

    int getCount();

    int getItemCount();
}
