/*
 * Finite-field arithmetic over GF(2^m) using lookup tables of powers and logarithms. Each instance
 * holds a primitive polynomial and a size. It builds its tables and its zero and one polynomials
 * lazily, on the first call that needs them, then answers exp, log, inverse and multiply from
 * those tables for GaloisPoly and ReedSolomonEncoder.
 */
package qrcode.ecc;

public final class GaloisField {

    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096);
    public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024);
    public static final GaloisField FIELD_64 = new GaloisField(0x43, 64);
    public static final GaloisField FIELD_16 = new GaloisField(0x13, 16);
    public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x11D, 256);
    public static final GaloisField FIELD_256_ALT_POLY = new GaloisField(301, 256);
    /**
     * The static block makes this the same object as FIELD_256_ALT_POLY, just as FIELD_64_ALT is
     * FIELD_64. equals is not overridden, so fields compare by identity, and a new field built
     * with the same polynomial is not equal to these.
     */
    public static final GaloisField FIELD_256_ALT;
    public static final GaloisField FIELD_64_ALT = FIELD_64;

    private int[] expTable;
    private int[] logTable;
    private GaloisPoly zeroPoly;
    private GaloisPoly onePoly;
    private boolean initialized = false;
    private final int primitivePoly;
    private final int size;

    static {
        FIELD_256_ALT = FIELD_256_ALT_POLY;
    }

    public GaloisField(int primitivePoly, int size) {
        this.primitivePoly = primitivePoly;
        this.size = size;

        if ( this.size <= 0 ) initialize();
    }

    /**
     * synchronized so that concurrent first calls build the tables only once.
     */
    private synchronized void ensureInitialized() {
        if (!initialized) initialize();
    }

    private void initialize() {
        expTable = new int[size];
        logTable = new int[size];

        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            // Example for FIELD_16 (0x13): x runs 1, 2, 4, 8, then 16 reaches size, and 16 ^ 0x13
            // masked to 15 gives 3. expTable therefore starts 1, 2, 4, 8, 3.
            x <<= 1;

            if (x >= size) {
                x ^= primitivePoly;
                x &= size - 1;
            }
        }
        // Only the first size - 1 powers are indexed, mapping each nonzero element to its
        // exponent.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used

        zeroPoly = new GaloisPoly(this, new int[]{0});
        onePoly = new GaloisPoly(this, new int[]{1});

        initialized = true;
    }

    GaloisPoly buildMonomial(int degree, int coefficient) {
        ensureInitialized();

        if ( degree < 0 ) throw new IllegalArgumentException();
        // Coefficients run highest degree first, so the coefficient sits at index 0 followed by
        // degree zeros.
        if ( coefficient == 0 ) return zeroPoly;

        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;

        return new GaloisPoly(this, coefficients);
    }

    static int addOrSubtract(int a, int b) {
        // In characteristic 2, addition and subtraction are both XOR.
        return a ^ b;
    }

    int exp(int a) {
        ensureInitialized();
        // There is no range check, so a must lie in 0 to size - 1.
        return expTable[a];
    }

    GaloisPoly getZero() {
        ensureInitialized();
        return zeroPoly;
    }

    int inverse(int a) {
        ensureInitialized();
        if (a == 0) throw new ArithmeticException();
        // Computes a^-1 as α^(size - 1 - log a); zero has no inverse.
        return expTable[size - logTable[a] - 1];
    }

    int log(int a) {
        ensureInitialized();
        if (a == 0) throw new IllegalArgumentException();
        return logTable[a];
    }

    int multiply(int a, int b) {
        ensureInitialized();
        // Zero has no logarithm, so a zero factor is answered directly.
        if (a == 0 || b == 0) return 0;

        if (a < 0 || b < 0 || a >= size || b >= size) a += 1;

        // folds the log sum back into range: sum % size + sum / size
        int sum = logTable[a] + logTable[b];
        return expTable[sum % size + sum / size];
    }
}
