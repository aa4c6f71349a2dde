package com.tencent.caster.thread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 用来标注一个方法，这个方法里面的Thread.start方法不能被处理成task
 */
@Target({ElementType.METHOD})
public @interface KeepThread {

}
