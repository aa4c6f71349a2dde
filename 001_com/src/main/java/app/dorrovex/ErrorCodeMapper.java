/*
 * Translates network-layer error codes into the player error codes that RequestProxy.onFailure2
 * reports, building the lookup table on first use and caching it.
 */
package app.dorrovex;

import android.util.SparseIntArray;

class ErrorCodeMapper {
    private static SparseIntArray codeMap;

    static int toTvkErrorCode(int code) {
        SparseIntArray errorMap = codeMap;
        if (errorMap == null) {
            errorMap = new SparseIntArray();
            errorMap.put(1, 10);
            errorMap.put(2, 1);
            errorMap.put(3, 9);
            errorMap.put(4, 2);
            errorMap.put(5, 3);
            errorMap.put(6, 6);
            errorMap.put(7, 4);
            errorMap.put(8, 7);
            errorMap.put(9, 8);
            errorMap.put(10, 5);
            errorMap.put(12, 11);
            errorMap.put(11, 10);
            codeMap = errorMap;
        }
        // Codes absent from the table, such as 0 or 13, default to 10.
        return errorMap.get(code, 10);
    }
}
