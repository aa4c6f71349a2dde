/*
 * Holds a width-by-height grid of byte cells stored as bits[y][x]. Each accessor takes x before y
 * but indexes y first. Cells are usually 0 or 1, and any other value prints as blank space.
 */
package app.qrcode;

import java.lang.reflect.Array;

public final class BitMatrix {
    private final byte[][] bits;
    private final int height;
    private final int width;

    public BitMatrix(int width, int height) {
        // Passing height then width builds a byte[height][width], so rows are indexed by y and
        // every cell starts at zero.
        this.bits = (byte[][]) Array.newInstance(Byte.TYPE, height, width);
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                this.bits[y][x] = value;
            }
        }
    }

    public byte get(int x, int y) {
        return this.bits[y][x];
    }

    /**
     * Returns the live array rather than a copy. Scorers read it directly, and writes into it
     * change this matrix.
     */
    public byte[][] getBits() {
        return this.bits;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void set(int x, int y, int value) {
        this.bits[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean value) {
        this.bits[y][x] = (byte) (value ? 1 : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        // The capacity allows two characters per cell, so each row's newline can make the builder
        // grow.
        StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte value = this.bits[y][x];
                if (value == 0) {
                    sb.append(" 0");
                } else if (value != 1) {
                    sb.append("  ");
                } else {
                    sb.append(" 1");
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
