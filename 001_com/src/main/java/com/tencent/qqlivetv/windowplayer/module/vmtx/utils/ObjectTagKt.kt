package com.tencent.qqlivetv.windowplayer.module.vmtx.utils

import identity.identityHex

////////////////////////////////////////////////////////////
/// identity tag.
////////////////////////////////////////////////////////////

/**
 * 为对象生成默认标签
 * 
 * 生成格式：类简单名@对象标识
 * 
 * @return 包含类名和对象标识的标签
 */
fun Any.defaultTag(): Tag {
    return tagWithHash(this::class.java.simpleName)
}

/**
 * 为对象生成带标识的标签
 * 
 * 生成格式：tag@对象标识
 * 
 * @param tag 基础标签
 * @return 带对象标识的标签
 */
fun Any.tagWithHash(tag: String): Tag {
    // Based on object identity, so two equal objects still get different tags; a Foo instance
    // gives "Foo@" plus its identity hex.
    val hashHex = identityHex(this)
    return Tag("${tag}@${hashHex}")
}
