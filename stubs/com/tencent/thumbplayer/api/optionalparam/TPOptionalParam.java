// Stand-in for the thumbplayer SDK's TPOptionalParam: one keyed setting handed to the player core.
package com.tencent.thumbplayer.api.optionalparam;

/** One keyed setting handed to the player core, of the type its builder gave it. */
public class TPOptionalParam<T> {
    private final String key;
    private final T value;

    private TPOptionalParam(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public static TPOptionalParam<Boolean> buildBoolean(String key, boolean value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Integer> buildInt(String key, int value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Long> buildLong(String key, long value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Float> buildFloat(String key, float value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Object> buildObject(String key, Object value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<int[]> buildQueueInt(String key, int[] value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<long[]> buildQueueLong(String key, long[] value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<String[]> buildQueueString(String key, String[] value) {
        return new TPOptionalParam<>(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
