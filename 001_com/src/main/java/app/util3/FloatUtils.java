/*
 * Tests two finite floats for equality within 0.000001; NaN or infinite inputs never match.
 */
package app.util3;

public class FloatUtils {

    public static boolean approxEquals(float a, float b){
        if(Float.isNaN(a) || Float.isNaN(b) || Float.isInfinite(a) || Float.isInfinite(b)){
            return false;
        }
        return Math.abs(a-b) < 0.000001f;
    }
}
