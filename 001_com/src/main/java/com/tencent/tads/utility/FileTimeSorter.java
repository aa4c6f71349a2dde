/*
 * Reorders an array of files in place so that modification times run from oldest to newest. It
 * reads every lastModified value once, builds the sorted order in a scratch array by repeated
 * selection, then copies that order back over the caller's array.
 */
package com.tencent.tads.utility;

import java.io.File;

public final class FileTimeSorter {


    /**
     * 对文件列表按照最后一次修改时间进行排序(由小到大)
     *
     * @param files
     *            文件列表
     */
    public static void sortByLastModified(File[] files) {
        // Null and single-element arrays are already in order and are left untouched.
        if (files == null || files.length < 2) {
            return;
        }
        // 获取每一个文件的最后一次修改时间
        long[] times = new long[files.length];
        int i = 0;
        for (File file : files) {
            times[i++] = file.lastModified();
        }
        // 进行选择排序，将最后一次修改时间小的文件放在前面
        File[] fs = new File[times.length];
        boolean[] temp = new boolean[times.length];
        for (int x = 0; x < times.length; x++) {
            int indexMin = 0; // 当前已排好序的长度从0开始，找到之后放在已排好序列的最后一个元素
            // 找到未进行排序最小值, 注意：需要先判断该元素是否已经被选过
            for (int y = 0; y < times.length; y++) {
                if (!temp[y]) {
                    indexMin = y;
                    break;
                }
            }
            long minValue = times[indexMin]; // 指定第一个值为最小值
            for (int y = indexMin + 1; y < times.length; y++) { // 从指定值的下一个值开始与下一个数循环比较
                // The strict comparison keeps the earlier file when times are equal, so ties keep
                // their input order; times [30, 10, 20] yield files 1, 2, 0.
                if (!temp[y] && times[y] < minValue) { // 找到更小的值，则记录其下标
                    minValue = times[y];
                    indexMin = y;
                }
            }
            temp[indexMin] = true;
            fs[x] = files[indexMin];
        }
        int x = 0;
        for (File file : fs) {
            files[x++] = file;
        }
    }
}
