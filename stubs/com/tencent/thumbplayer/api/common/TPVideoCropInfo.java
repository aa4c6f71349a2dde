// Stand-in for the thumbplayer SDK's TPVideoCropInfo: the part of the picture to show.
package com.tencent.thumbplayer.api.common;

/** The part of the decoded picture to show. */
public class TPVideoCropInfo {
}
