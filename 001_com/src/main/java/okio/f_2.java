/*
 * Static helpers for byte arrays and numbers: a UTF-8 charset constant, range comparison of two
 * arrays, a bounds check, rethrowing any Throwable without declaring it, and byte-order reversal
 * for int, long and short values.
 */
package okio;

import java.nio.charset.Charset;

final class f_2 {

    public static final Charset a = Charset.forName("UTF-8");

    /**
     * 比较两个数组从offset到byteCount范围内的数据是否相同
     */
    public static boolean a(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // There are no bounds checks: an index past either array throws
        // ArrayIndexOutOfBoundsException. A byteCount of 0 returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[aOffset + i] != b[bOffset + i]) return false;
        }
        return true;
    }

    public static void b(long size, long offset, long byteCount) {
        // OR-ing the values catches either one being negative through its sign bit. Comparing size
        // - offset avoids overflow in offset + byteCount. Example: size=10, offset=4, byteCount=7
        // gives 6 < 7 and throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static void f(Throwable t) {
        // T is inferred as RuntimeException, and the cast is erased. Any Throwable, checked ones
        // included, is therefore thrown without a throws clause.
        f_2.<RuntimeException>g(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void g(Throwable t) throws T {
        throw (T) t;
    }

    public static int c(int i) {
        // Example: 0x11223344 becomes 0x44332211.
        return (((i & 0xff) << 24) | ((i & 0xff00) << 8) | ((i & 0xff0000) >>> 8) | ((i & 0xff000000) >>> 24));
    }

    /**
     * 反转 long 的字节序（大端 <-> 小端转换）
     */
    public static long d(long value) {
        return ((value & 0x00000000000000FFL) << 56) | ((value & 0x000000000000FF00L) << 40) | ((value & 0x0000000000FF0000L) << 24)
                | ((value & 0x00000000FF000000L) << 8) | ((value & 0x000000FF00000000L) >>> 8) | ((value & 0x0000FF0000000000L) >>> 24)
                | ((value & 0x00FF000000000000L) >>> 40) | ((value & 0xFF00000000000000L) >>> 56);
    }

    /**
     * 反转 short 的字节序（大端 <-> 小端转换）
     */
    public static short e(short s) {
        return (short) (((s & 0x00FF) << 8) | ((s & 0xFF00) >>> 8));
    }
}
