/*
 * Declares a class whose body has no members.
 */
package com.lanvenex.video.evvivo.constants;

public class ApkDownLoadConstant {

}
