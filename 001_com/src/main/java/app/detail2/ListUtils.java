/*
 * Static generic List helpers; each passes its arguments unchanged to the same-named
 * CollectionUtils method and returns that method's result, so behaviour on null lists or bad
 * indices is CollectionUtils'.
 */
package app.detail2;

import com.lanvenex.video.util.CollectionUtils;

import java.util.List;

/**
 * 对{@link CollectionUtils}的包装。
 */
public class ListUtils {
    public static <T> T get(List<T> list, int index) {
        return CollectionUtils.get(list, index);
    }

    public static <T> T getFirst(List<T> list) {
        return CollectionUtils.getFirst(list);
    }

    public static <T> int getSize(List<T> modelList) {
        return CollectionUtils.getSize(modelList);
    }

    public static <T> boolean isEmpty(List<T> modelList) {
        return CollectionUtils.isEmpty(modelList);
    }
}
