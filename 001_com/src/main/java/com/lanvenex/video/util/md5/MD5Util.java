package com.lanvenex.video.util.md5;

import com.lanvenex.utils.md5.MD5;

/**
 * The MD5 digests under the name the plugin and login code use; {@link MD5} does the work.
 */
public class MD5Util extends MD5 {
}
