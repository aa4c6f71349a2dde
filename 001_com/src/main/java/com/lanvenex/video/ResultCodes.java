/*
 * Defines two integer result code constants, 98 and 103, with no behavior.
 */
package com.lanvenex.video;

public class ResultCodes {
    public static final int FIRST_CODE = 98;
    public static final int SECOND_CODE = 103;

}
