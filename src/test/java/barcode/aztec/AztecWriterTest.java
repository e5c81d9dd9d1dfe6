/*
 * Checks that AztecWriter fills a matrix of exactly the requested size with a square symbol that
 * is scaled up and centred. It also checks that ZXing's AztecReader reads the text back and that
 * other formats are refused.
 */
package barcode.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecWriterTest {
    @Test
    public void encodesScaledAndCentredAndReadsBack() throws Exception {
        // The 200 by 160 area isn't square, so centring is checked on both axes.
        BitMatrix matrix = new AztecWriter().encode("Ringtone 42", BarcodeFormat.AZTEC, 200, 160);
        assertEquals(200, matrix.getWidth());
        assertEquals(160, matrix.getHeight());
        // Scaled, centred: the symbol's bounding box is square and sits in the middle.
        int[] box = matrix.getEnclosingRectangle();
        assertEquals(box[2], box[3]);
        assertTrue(box[3] > 100);
        // Equal margins within one pixel: a symbol 150 wide must start at x 25, since 200 - 150 =
        // 2 * 25.
        assertEquals(200 - box[2], 2 * box[0], 1);
        assertEquals(160 - box[3], 2 * box[1], 1);
        assertFalse(matrix.get(0, 0));

        // Renders set bits black and the rest white as ARGB pixels for the reader.
        int[] pixels = new int[200 * 160];
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 160, pixels)));
        assertEquals("Ringtone 42", new AztecReader().decode(image).getText());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherFormats() throws Exception {
        new AztecWriter().encode("Ringtone", BarcodeFormat.QR_CODE, 100, 100);
    }
}
