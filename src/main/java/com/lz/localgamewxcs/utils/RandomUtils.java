package com.lz.localgamewxcs.utils;

public class RandomUtils {
    /**
     * 获取指定范围内的随机数
     *
     * @param min
     * @param max
     * @return
     */
    public static int getRandom(int min, int max) {
        // Both ends are inclusive. For min 1 and max 3, random times 3 truncates to 0 to 2, which
        // gives 1 to 3. Expects min ≤ max.
        return min + (int) (Math.random() * (max - min + 1));
    }
}
