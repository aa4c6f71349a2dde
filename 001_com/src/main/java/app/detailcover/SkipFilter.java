/*
 * isSkipped answers false for every factory, ignoring its argument.
 */
package app.detailcover;

public final class SkipFilter<T extends PlayInfo> {
    public static boolean isSkipped(PlayInfoFactory factory){
        return false;
    }
}
