/*
 * Holds small static helpers: finding the maximum of an int array and its positions, picking
 * distinct random integers, deciding whether to sample, and comparing floats within a tolerance.
 * isAllowSampling is synchronized and caches its first result for rates 1 to 99 in two volatile
 * static fields. The other methods keep no state and make a new Random on each call.
 */
package com.lanvenex.video.util;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.helper.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MathUtils {
    private static volatile boolean mSamplingSetted= false;
    private static volatile boolean mIsAllowSampling = false;
    /**
     * 求数组中最大的数和它出现的位置(可能存在多个最大数)
     */
    public static Map<Integer,List<Integer>> findMaxAndIndices(int[] array){
        // Each time a new running maximum is seen, a key is added without removing earlier ones.
        // For example, [1,3,2,3] gives {1:[0], 3:[1,3]}.
        Map<Integer,List<Integer>> lists = new HashMap<>();
        int maxNumber = Integer.MIN_VALUE;
        List<Integer> indicesList = null;
        for (int index = 0; index < array.length; index++){
            // Using >= means repeats of the current maximum add their index to the same list.
            if (array[index] >= maxNumber){
                maxNumber = array[index];
                if (!lists.containsKey(maxNumber)){
                    lists.put(maxNumber, new ArrayList<Integer>());
                }
                indicesList = lists.get(maxNumber);
                if (indicesList != null) {
                    indicesList.add(index);
                }
            }
        }
        // The last list holds every index only when all elements are equal, as in [5,5,5], and
        // then the map is returned empty. An empty array also returns an empty map.
        if (indicesList != null && indicesList.size() == array.length){
            lists.clear();
        }
        return lists;
    }

    /**
     * 从0到N的范围里随机取M个不重复的整数
     * M取不重复的数字个数
     * N取数字的上限
     */
    public static Integer[] getRandomSamples(int N, int M) {
        // Returns null unless 0 < M < N, so the values always come from 0 to N-1.
        if (N <= 0 || M <= 0){
            return null;
        }
        if (N <= M){
            return null;
        }

        boolean[] isChosen = new boolean[N];
        for (int i = 0; i < N; i++) {
            isChosen[i] = false;
        }

        Random rand = new Random();
        // Picks whichever is smaller: the M wanted values or the N-M values to leave out. This
        // keeps the rejection loop short. For N=10 and M=7, only 3 values are drawn at random, and
        // the other 7 are returned.
        int chooseNum = Math.min(M, N - M);
        int choosedCount = 0;
        // Draws already chosen are retried, so the loop ends only after chooseNum distinct indices
        // are marked.
        while (choosedCount  != chooseNum) {
            int rnd = rand.nextInt(N);
            if (!isChosen[rnd]) {
                isChosen[rnd] = true;
                choosedCount++;
            }
        }

        Integer[] randoms = new Integer[M];
        int i = 0;
        // Both branches walk 0 to N-1, so the returned values are always in ascending order.
        if (chooseNum == M) {
            for (int rnd = 0; rnd < N; rnd++) {
                if (isChosen[rnd]) {
                    randoms[i] = rnd;
                    i++;
                }
            }
        }else {
            for (int rnd = 0; rnd < N; rnd++) {
                if (!isChosen[rnd]) {
                    randoms[i] = rnd;
                    i++;
                }
            }
        }

        return randoms;
    }

    /**
     * 根据设备GUID和当前时间判断是否达到采样要求，结果只计算一次
     *
     * @param samplingRate
     *            采样率取值：0=绝对不采样，100绝对采样，其它表示采样百分比
     * @return true是在采样范围，false表示不采样
     */
    public static synchronized boolean isAllowSampling(int samplingRate) {
        if (samplingRate < 0) {
            return false;
        }
        if (samplingRate > 100) {
            return false;
        }

        boolean isAllowSampling = false;

        if (samplingRate == 0) {
            isAllowSampling = false;
            return isAllowSampling;

        } else if (samplingRate == 100) {
            isAllowSampling = true;
            return isAllowSampling;
        }

        // The cache applies only to rates 1 to 99, and a cached result is returned even when a
        // later call passes a different rate.
        if (mSamplingSetted) {
            return mIsAllowSampling;
        }

        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();

        // The time divided by 604,800,000 ms gives a whole-week count, so the result for a device
        // changes only once a week. For example, a GUID hash of 1234 and week 2800 give (1234 +
        // 2800*31) % 100 = 34. That allows sampling when the rate is above 34.
        int value = (int) ((Math.abs(DeviceHelper.getGUID().hashCode()) + ((currentTime / (7 * 24 * 60 * 60 * 1000)) * 31)) % 100);

        isAllowSampling = value < samplingRate;

        mSamplingSetted = true;
        mIsAllowSampling = isAllowSampling;

        return isAllowSampling;
    }

    /**
     * 得到随机数，判断是否达到采样要求
     *
     * @param samplingRate 采样率取值：0=绝对不采样，100绝对采样，其它表示采样百分比
     * @return true是在采样范围，false表示不采样
     */
    public static boolean isCanSampling(int samplingRate) {
        if (samplingRate < 0) {
            return false;
        }
        if (samplingRate > 100) {
            return false;
        }
        if (samplingRate == 0) {
            return false;
        }
        if (samplingRate == 100) {
            return true;
        }
        int value;
        Random random = new Random();
        // nextInt(100) returns 0 to 99 and the comparison is <.
        value = random.nextInt(100);
        // For example, a rate of 30 lets values 0 to 29 through, which is 30 of the 100 possible
        // values.
        return value < samplingRate;
    }

    /**
     * 判断浮点数是否相等
     */
    public static boolean isFloatEquals(float fNum1, float fNum2){
        return isFloatEquals(fNum1, fNum2, 1e-6f);
    }

    /**
     * 判断浮点数是否相等
     */
    public static boolean isFloatEquals(float fNum1, float fNum2, float fDelta){
        // Any NaN or infinite value returns false, even when both arguments are the same infinity.
        if (Float.isNaN(fNum1) || Float.isNaN(fNum2) || Float.isInfinite(fNum1) || Float.isInfinite(fNum2)) {
            return false;
        }

        // The test is strict, so a difference exactly equal to fDelta counts as not equal.
        return Math.abs(fNum1 - fNum2) < fDelta;
    }
}
