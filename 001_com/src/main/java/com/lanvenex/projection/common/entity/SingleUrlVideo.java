/*
 * Describes one playable URL with its title, expiry time and start and end positions; UrlListVideo
 * groups these and decrypts each one in turn.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.util.CryptoUtil;

import java.io.Serializable;

@Keep
public class SingleUrlVideo implements Serializable {
    public String url;
    public String res;
    public String title;
    /**
     * 失效时间
     */
    public long invalid;
    public long startPos;
    public long endPos;

    public SingleUrlVideo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void decrypt(String mapKey) {
        ICLog.d("SingleUrlVideo", "before:" + this.url);
        // Replaces url in place with CryptoUtil's result for mapKey and logs the value before and
        // after, so a second call runs decrypt again on the already replaced value.
        this.url = CryptoUtil.decrypt(mapKey, this.url);
        ICLog.d("SingleUrlVideo", "after:" + this.url);
    }
}
