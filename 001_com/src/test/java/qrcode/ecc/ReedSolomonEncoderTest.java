package qrcode.ecc;

import static org.junit.Assert.assertArrayEquals;

import com.google.zxing.common.reedsolomon.GenericGF;

import org.junit.Test;

import java.util.Random;

/** QR code error-correction bytes are computed over the QR field as the QR standard gives them. */
public class ReedSolomonEncoderTest {

    @Test
    public void helloWorldVersion1M() {
        int[] codewords = {32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 17, 236, 17,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        new ReedSolomonEncoder(GaloisField.QR_CODE_FIELD_256).encode(codewords, 10);
        assertArrayEquals(new int[]{196, 35, 39, 119, 235, 215, 231, 226, 93, 23},
                java.util.Arrays.copyOfRange(codewords, 16, 26));
    }

    @Test
    public void agreesWithZxingForAnyDataAndParityLength() {
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GaloisField.QR_CODE_FIELD_256);
        com.google.zxing.common.reedsolomon.ReedSolomonEncoder zxing =
                new com.google.zxing.common.reedsolomon.ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256);
        Random random = new Random(7);
        for (int i = 0; i < 2000; i++) {
            int ecBytes = 1 + random.nextInt(30);
            int[] mine = new int[1 + random.nextInt(40) + ecBytes];
            for (int j = 0; j < mine.length - ecBytes; j++) {
                mine[j] = random.nextInt(256);
            }
            int[] expected = mine.clone();
            encoder.encode(mine, ecBytes);
            zxing.encode(expected, ecBytes);
            assertArrayEquals(expected, mine);
        }
    }
}
