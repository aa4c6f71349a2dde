/*
 * Scores a QR module matrix with the four well-known mask-penalty rules: runs of equal cells, 2x2
 * single-colour blocks, finder-like 1:1:3:1:1 patterns and the dark/light balance. It also tests
 * whether a mask pattern flips a given cell. Every scorer reads the matrix's live array indexed
 * [y][x]. totalPenalty adds up only the run rule across both directions, while the block, finder
 * and balance scores are separate calls.
 */
package app.qrcode;

final class QrMaskPenalty {
    static int totalPenalty(BitMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    /**
     * Swapping height and width lets a single loop walk rows when isHorizontal is true and columns
     * otherwise. A run of 7 equal cells scores 3 at its fifth cell plus 1 each at the sixth and
     * seventh, which gives 5.
     */
    private static int runPenalty(BitMatrix matrix, boolean isHorizontal) {
        byte value;
        int height = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int width = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] bits = matrix.getBits();
        int penalty = 0;
        // previous carries over from one line to the next, but runLength restarts at 0, so the
        // first cell of a line counts as 1 whether or not it matches.
        byte previous = -1;
        for (int outer = 0; outer < height; outer++) {
            int runLength = 0;
            for (int inner = 0; inner < width; inner++) {
                if (isHorizontal) {
                    value = bits[outer][inner];
                } else {
                    value = bits[inner][outer];
                }
                if (value == previous) {
                    runLength++;
                    if (runLength == 5) {
                        penalty += 3;
                    } else if (runLength > 5) {
                        penalty++;
                    }
                } else {
                    runLength = 1;
                    previous = value;
                }
            }
        }
        return penalty;
    }

    static int blockPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Stops one row and one column early, because each check reads the row below and the
        // column to the right.
        for (int y = 0; y < height - 1; y++) {
            int x = 0;
            while (x < width - 1) {
                byte value = bits[y][x];
                x++;
                // x has already moved forward, so this compares cells (x-1,y), (x,y), (x-1,y+1)
                // and (x,y+1). Overlapping blocks each count, so a uniform 3x3 area has four
                // blocks and scores 12.
                if (value == bits[y][x] && value == bits[y + 1][x - 1] && value == bits[y + 1][x]) {
                    penalty += 3;
                }
            }
        }
        return penalty;
    }

    static int finderPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rowEnd = x + 6;
                // Looks for 1011101 starting at x. The rowEnd bound keeps x+6 inside the row.
                if (rowEnd < width && bits[y][x] == 1 && bits[y][x + 1] == 0 && bits[y][x + 2] == 1 && bits[y][x + 3] == 1 && bits[y][x + 4] == 1 && bits[y][x + 5] == 0 && bits[y][rowEnd] == 1) {
                    int rowAfter = x + 10;
                    // Four light cells after the pattern score 40. The light run before it is
                    // checked only when the run after fails, so light on both sides still scores
                    // 40 once.
                    if (rowAfter < width && bits[y][x + 7] == 0 && bits[y][x + 8] == 0 && bits[y][x + 9] == 0 && bits[y][rowAfter] == 0) {
                        penalty += 40;
                    } else {
                        int rowBefore = x - 4;
                        if (rowBefore >= 0 && bits[y][x - 1] == 0 && bits[y][x - 2] == 0 && bits[y][x - 3] == 0 && bits[y][rowBefore] == 0) {
                            penalty += 40;
                        }
                    }
                }
                int colEnd = y + 6;
                // The same test runs down column x, using the same after-then-before order.
                if (colEnd < height && bits[y][x] == 1 && bits[y + 1][x] == 0 && bits[y + 2][x] == 1 && bits[y + 3][x] == 1 && bits[y + 4][x] == 1 && bits[y + 5][x] == 0 && bits[colEnd][x] == 1) {
                    int colAfter = y + 10;
                    if (colAfter < height && bits[y + 7][x] == 0 && bits[y + 8][x] == 0 && bits[y + 9][x] == 0 && bits[colAfter][x] == 0) {
                        penalty += 40;
                    } else {
                        int colBefore = y - 4;
                        if (colBefore >= 0 && bits[y - 1][x] == 0 && bits[y - 2][x] == 0 && bits[y - 3][x] == 0 && bits[colBefore][x] == 0) {
                            penalty += 40;
                        }
                    }
                }
            }
        }
        return penalty;
    }

    static int balancePenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bits[y][x] == 1) {
                    darkCount++;
                }
            }
        }
        // Only cells equal to 1 count as dark. The percentage minus 50 is cut to an int before
        // abs, then divided by 5 and scaled by 10. For example, 60 dark of 100 gives 10, then 2,
        // then 20. 44.5% gives -5.5, which becomes -5, then 5, then 1, then 10. 53% scores 0.
        return Math.abs((int) ((((double) darkCount) / ((double) (matrix.getHeight() * matrix.getWidth()))) * 100.0d - 50.0d)) / 5 * 10;
    }

    /**
     * Returns true when the mask formula gives 0 at (x,y), which marks the cell for flipping.
     * zxing's isValidMaskPattern accepts patterns 0 to 7, and any other value throws.
     */
    static boolean isMaskCondition(int maskPattern, int x, int y) {
        int result;
        if (com.google.zxing.qrcode.encoder.QRCode.isValidMaskPattern(maskPattern)) {
            switch (maskPattern) {
                case 0:
                    // + binds tighter than &, so this is the parity of x+y.
                    result = x + y & 1;
                    break;
                case 1:
                    result = y & 1;
                    break;
                case 2:
                    result = x % 3;
                    break;
                case 3:
                    result = (x + y) % 3;
                    break;
                case 4:
                    result = ((y >>> 1) + (x / 3)) & 1;
                    break;
                case 5: {
                    int product = y * x;
                    // The sum is 0 only when the product is even and divisible by 3. For example,
                    // x=2 and y=3 give 6, which means flip. x=1 and y=2 give 0+2, which means
                    // keep.
                    result = (product & 1) + (product % 3);
                    break;
                }
                case 6: {
                    int product = y * x;
                    // Takes the parity of the same sum, so a product of 2 gives 0+2, then 0, which
                    // means flip.
                    result = ((product & 1) + (product % 3)) & 1;
                    break;
                }
                case 7:
                    result = (((y * x) % 3) + ((y + x) & 1)) & 1;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
            }
            if (result == 0) {
                return true;
            }
            return false;
        }
        throw new IllegalArgumentException("Invalid mask pattern");
    }
}
