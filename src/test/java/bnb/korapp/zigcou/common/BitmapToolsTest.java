/*
 * Checks BitmapTools on small ARGB bitmaps. resizeBitmap scales the longer side to the given size
 * and keeps the ratio. cropBitmap cuts a square of the shorter side from the middle, the start or
 * the end. thirds builds test images whose colour changes every 10 pixels, so the colour of a crop
 * shows where it was cut.
 */
package bnb.korapp.zigcou.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapToolsTest {

    static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void resizeKeepsTheRatioOfTheLongerSide() {
        // The longer side becomes 500 and the shorter side scales with it: 2000x1000 becomes
        // 500x250, and the tall case becomes 250x500.
        assertSize(500, 250, BitmapTools.resizeBitmap(bitmap(2000, 1000), 500));
        assertSize(250, 500, BitmapTools.resizeBitmap(bitmap(1000, 2000), 500));
        Bitmap small = bitmap(100, 50);
        // An image already within the size comes back as the same object. With false as the third
        // argument it is enlarged instead, 100x50 to 500x250.
        assertSame(small, BitmapTools.resizeBitmap(small, 500));
        assertSize(500, 250, BitmapTools.resizeBitmap(small, 500, false));
        assertNull(BitmapTools.resizeBitmap(null, 500));
    }

    /** Thirds of red, green and blue along the longer side (30 by 10). */
    static Bitmap thirds(boolean wide) {
        Bitmap b = wide ? bitmap(30, 10) : bitmap(10, 30);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 10; j++) {
                // i / 10 gives colour index 0, 1 or 2 for each 10-pixel band along the longer
                // side, on x when wide and on y when tall.
                if (wide) b.setPixel(i, j, colors[i / 10]);
                else b.setPixel(j, i, colors[i / 10]);
            }
        }
        return b;
    }

    /** The crop is 10x10 and all of one colour: its two far corners show it. */
    static void assertCrop(int color, Bitmap crop) {
        assertSize(10, 10, crop);
        assertEquals(color, crop.getPixel(0, 0));
        assertEquals(color, crop.getPixel(9, 9));
    }

    @Test
    public void cropCutsASquareOfTheShorterSide() {
        for (boolean wide : new boolean[]{true, false}) {
            // In both orientations the default crop is the middle band (green), CROP_START the
            // first band (red) and CROP_END the last (blue).
            assertCrop(Color.GREEN, BitmapTools.cropBitmap(thirds(wide)));
            assertCrop(Color.RED, BitmapTools.cropBitmap(thirds(wide), BitmapTools.CROP_START));
            assertCrop(Color.BLUE, BitmapTools.cropBitmap(thirds(wide), BitmapTools.CROP_END));
        }
        Bitmap square = bitmap(10, 10);
        // A square bitmap is returned as the same object, with no copy made.
        assertSame(square, BitmapTools.cropBitmap(square));
    }
}
