/*
 * Lets a holder ask the group that lists it for its position.
 */
package com.lanvenex.video.widget;

public interface PositionResolver {
    int positionOf(ItemViewHolder holder);
}
