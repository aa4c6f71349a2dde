/*
 * Computes Reed-Solomon error-correction symbols for QR codes in place. Generator polynomials are
 * built on demand and cached by degree. encode divides the shifted data polynomial by the
 * generator of the requested degree and writes the remainder into the tail of the same array.
 */
package qrcode.ecc;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {

    private final GaloisField field;
    private final List<GaloisPoly> cachedGenerators;

    public ReedSolomonEncoder(GaloisField field) {
        // This is an identity check: only the QR_CODE_FIELD_256 instance itself is accepted.
        if(!GaloisField.QR_CODE_FIELD_256.equals(field)) throw new IllegalArgumentException("Only QR Code is supported at this time");
        this.field = field;
        this.cachedGenerators = new ArrayList<>();
        // The degree-0 generator is the constant 1, and every later one is built from it.
        cachedGenerators.add(new GaloisPoly(field, new int[]{ 1 }));
    }

    private GaloisPoly buildGenerator(int degree) {
        if (degree >= cachedGenerators.size()) {

            GaloisPoly lastGenerator = cachedGenerators.get(cachedGenerators.size() - 1);

            for (int d = cachedGenerators.size() ; d <= degree ; d++) {
                // g_d = g_(d-1)·(x + α^(d-1)), where {1, exp(d-1)} stands for x + α^(d-1). Asking
                // for degree 10 after 5 builds only degrees 6 to 10.
                GaloisPoly nextGenerator = lastGenerator.multiply(new GaloisPoly(field, new int[] { 1, field.exp(d - 1) }));
                cachedGenerators.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return cachedGenerators.get(degree);
    }

    public void encode(int[] toEncode, int ecBytes) {
        if ( ecBytes == 0 ) throw new IllegalArgumentException("No error correction bytes");

        int dataBytes = toEncode.length - ecBytes;
        if ( dataBytes <= 0 ) throw new IllegalArgumentException("No data bytes provided");

        GaloisPoly generator = buildGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];

        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        GaloisPoly info = new GaloisPoly(field, infoCoefficients);
        info = info.multiplyByMonomial(ecBytes, 1);
        GaloisPoly remainder = info.divide(generator)[1];

        int[] coefficients = remainder.getCoefficients();
        // Example: 26 entries with ecBytes 10 leave 16 data bytes. A remainder of 8 coefficients
        // then writes zeros at 16 and 17 and the coefficients at 18 to 25.
        int numZeroCoefficients = ecBytes - coefficients.length;

        for (int i = 0; i < numZeroCoefficients; i++) toEncode[dataBytes + i] = 0;

        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
}
