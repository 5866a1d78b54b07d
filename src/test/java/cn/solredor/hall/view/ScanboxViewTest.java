/*
 * Renders ScanboxView into a 1080×1920 bitmap with native graphics and checks its scan frame pixel
 * by pixel. Outside a clear square there is a translucent shade, and the square has a white edge
 * and green corners. A red line moves down on each draw and starts over at the top.
 */
package cn.solredor.hall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanboxViewTest {
    private static Bitmap draw(ScanboxView view) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean isRed(int pixel) {
        // Red here means opaque, with strong red and little green, so a blended or cleared pixel
        // doesn't pass.
        return Color.alpha(pixel) == 255 && Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    @Test
    public void shadesAroundAClearBoxWithAMovingScanLine() {
        ScanboxView view = new ScanboxView(RuntimeEnvironment.getApplication());
        // A 648 px square from (216, 636) to (864, 1284).
        Bitmap first = draw(view);
        // Outside the box the shade has alpha 150, give or take 1 for rounding.
        assertEquals(150, Color.alpha(first.getPixel(10, 10)), 1);
        assertEquals(150, Color.alpha(first.getPixel(540, 1400)), 1);
        assertEquals(0, Color.alpha(first.getPixel(540, 960)));
        assertEquals(0, Color.alpha(first.getPixel(230, 650)));
        // x 215 is one pixel left of the box's edge at 216.
        assertEquals(Color.WHITE, first.getPixel(215, 960));
        int corner = first.getPixel(214, 645);
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 60);
        assertTrue(isRed(first.getPixel(540, 636)));

        Bitmap second = draw(view);
        // The line moved 5 px between the two draws, from 636 to 641, and 646 is still clear.
        assertTrue(isRed(second.getPixel(540, 641)));
        assertEquals(0, Color.alpha(second.getPixel(540, 646)));

        // 130 draws carry the line past the box; the next is at the top again.
        Canvas canvas = new Canvas(second);
        for (int i = 2; i < 130; i++) {
            view.draw(canvas);
        }
        // At 5 px a draw, 130 draws add up to 650 px, just over the 648 px side.
        assertTrue(isRed(draw(view).getPixel(540, 636)));
    }
}
