/*
 * Polynomials whose coefficients are elements of one GaloisField, stored highest degree first. The
 * constructor strips leading zeros, so isZero and getDegree need only the first entry and the
 * length. add, multiply, multiplyByMonomial and divide build new instances from field arithmetic.
 * divide returns both quotient and remainder, and ReedSolomonEncoder uses the remainder.
 */
package qrcode.ecc;

final class GaloisPoly {

    private final GaloisField field;
    private final int[] coefficients;

    GaloisPoly(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is rejected.
        if ( coefficients.length == 0 ) throw new IllegalArgumentException();

        this.field = field;

        int coeffsLength = coefficients.length;
        // Example: {0, 0, 3, 5} becomes {3, 5} of degree 1, while an all-zero array such as {0, 0}
        // takes the field's zero coefficients {0}.
        if (coeffsLength > 1 && coefficients[0] == 0) {

            int firstNonZero = 1;
            while (firstNonZero < coeffsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coeffsLength) {
                this.coefficients = field.getZero().coefficients;
            } else {
                this.coefficients = new int[coeffsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // Without leading zeros, the caller's array is kept as is rather than copied, so
            // changing it later changes this polynomial.
            this.coefficients = coefficients;
        }
    }

    GaloisPoly add(GaloisPoly other){
        // Fields compare by identity, because GaloisField does not override equals.
        if (!field.equals(other.field)) throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero()) return other;
        if (other.isZero()) return this;

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        // The arrays are aligned at their low-degree end. With lengths 4 and 2, lengthDiff is 2:
        // the top two coefficients of the longer one are copied and the last two are XORed.
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        return new GaloisPoly(field, sumDiff);
    }

    GaloisPoly[] divide(GaloisPoly other) {
        if (!field.equals(other.field)) throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (other.isZero()) throw new IllegalArgumentException("Divide by 0");

        GaloisPoly quotient = field.getZero();
        GaloisPoly remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        // Each pass adds the divisor, scaled and shifted to match the remainder's leading term, so
        // that term cancels. The constructor then strips it, and the loop ends once the
        // remainder's degree falls below the divisor's or the remainder reaches zero.
        while (remainder.getDegree() >= other.getDegree() &&!remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            // Dividing the leading coefficients is done as multiplication by the inverse of the
            // divisor's leading coefficient.
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
            GaloisPoly term = other.multiplyByMonomial(degreeDifference, scale);
            GaloisPoly iterationQuotient = field.buildMonomial(degreeDifference, scale);
            quotient = quotient.add(iterationQuotient);
            remainder = remainder.add(term);
        }

        return new GaloisPoly[]{quotient, remainder};
    }

    int getCoefficient(int degree) {
        // Degree is counted from the end of the array, so degree 0 is the last entry.
        return coefficients[coefficients.length - 1 - degree];
    }

    int[] getCoefficients() {
        // This is the internal array itself, so callers must not modify it.
        return coefficients;
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // This works because the constructor keeps a leading zero only in the zero polynomial.
        return coefficients[0] == 0;
    }

    GaloisPoly multiply(GaloisPoly other) {
        if (!field.equals(other.field)) throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero() || other.isZero()) return field.getZero();

        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Schoolbook product: term i of one and term j of the other XOR into slot i + j, so
        // lengths 3 and 2 give length 4.
        int[] product = new int[aLength + bLength - 1];

        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) product[i + j] = GaloisField.addOrSubtract(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
        }

        return new GaloisPoly(field, product);
    }

    GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if(degree < 0) throw new IllegalArgumentException();
        if(coefficient == 0) return field.getZero();

        int length = coefficients.length;
        // Scales every coefficient by the given one and appends degree zeros at the low end. For
        // example, {3, 5} with degree 2 gives {3·c, 5·c, 0, 0}.
        int[] product = new int[length + degree];

        for (int i = 0; i < length; i++) product[i] = field.multiply(coefficients[i], coefficient);

        return new GaloisPoly(field, product);
    }

    @Override
    public String toString(){

        StringBuilder stringBuilder = new StringBuilder(getDegree() * 8);

        // Terms print from the highest degree, with coefficients as powers of a taken from the
        // field log. A coefficient of 1 is shown only on the constant term, so x^2 plus α^3 prints
        // as "x^2 + a^3".
        for (int degree = getDegree() ; degree >= 0 ; degree--){

            int coefficient = getCoefficient(degree);
            if (coefficient != 0){

                if(coefficient < 0) {
                    stringBuilder.append(" - ");
                    coefficient = -coefficient;
                } else if(stringBuilder.length() > 0) stringBuilder.append(" + ");

                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if(alphaPower == 0) stringBuilder.append('1');
                    else {
                        if(alphaPower == 1) stringBuilder.append('a');
                        else stringBuilder.append("a^").append(alphaPower);
                    }
                }

                if(degree != 0){
                    if(degree == 1) stringBuilder.append('x');
                    else stringBuilder.append("x^").append(degree);
                }

            }
        }

        return  stringBuilder.toString();
    }
}
