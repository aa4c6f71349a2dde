/*
 * Hands out a Random and rolls percentage chances with it. From API 21 each thread gets its
 * ThreadLocalRandom, while older releases share one lazily created Random.
 */
package app.util;

import android.os.Build;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class RandomHelper {

    private static Random random;

    /**
     * 获取 Random 对象
     *
     * @return random
     */
    public static Random getRandom() {
        Random randomImpl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            randomImpl = ThreadLocalRandomHolder.getCurrentRandom();
        } else {
            if (random == null) {
                random = new Random();
            }
            randomImpl = random;
        }
        return randomImpl;
    }

    /**
     * @param percent 命中概率百分比
     * @return 是否命中
     * 源码支持范围：
     * >0.001  <100.0
     */
    public static boolean rollPercent(float percent) {
        // Values at or below 0.001 always miss, and 100 or more always hit. Otherwise a percent of
        // 2.5 gives a threshold of 2500, so 2500 of the 100000 possible draws hit: a 2.5% chance.
        if (percent <= 0.001) {
            return false;
        } else if (percent >= 100) {
            return true;
        } else {
            Random random = RandomHelper.getRandom();

            int value = random.nextInt(100000);
            float threshold = percent * 100000 / 100;
            if (value < threshold) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * ThreadLocalRandom is referenced only inside this holder, which getRandom reaches on API 21
     * and up.
     */
    private static final class ThreadLocalRandomHolder {
        public static Random getCurrentRandom() {
            return ThreadLocalRandom.current();
        }
    }
}
