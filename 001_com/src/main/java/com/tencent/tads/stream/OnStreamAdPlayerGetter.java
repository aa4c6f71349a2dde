package com.tencent.tads.stream;

import com.tencent.tads.view.interfaces.IStreamAdPlayer;

/**
 * Gives the stream ad player that is current when asked, or null when none is registered.
 */
public interface OnStreamAdPlayerGetter {

    IStreamAdPlayer get();
}
