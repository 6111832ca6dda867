/*
 * Checks texture loading from a file path and from the asset: prefix, along with each texture's
 * reported size and a null for a missing asset. It also checks raw RGBA pixel bytes from an image,
 * and that a generated QR texture holds only 0 or 0xFF bytes and decodes back to its text.
 */
package com.belroren;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivetix.gartcore.EngineTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class TextureHelperTest extends EngineTest {
    /**
     * GL format and type passed to every texture load.
     */
    static final int RGBA = GLES30.GL_RGBA, UB = GLES30.GL_UNSIGNED_BYTE;

    @Test
    public void texturesFromFileAndAssetAndRgbaPixels() throws Exception {
        // A 3×2 image with two known pixels, saved as PNG.
        Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, 0xFF112233);
        b.setPixel(2, 1, 0xFFC0FFEE);
        File f = new File(activity.getCacheDir(), "t.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextureHelper t = TextureHelper.InitializeTexture(f.getPath(), RGBA, UB);
        assertEquals(3, t.width);
        assertEquals(2, t.height);
        // The "asset:/" prefix reads from assets; tex.png there is 2×4.
        TextureHelper a = TextureHelper.InitializeTexture("asset:/tex.png", RGBA, UB);
        assertEquals(2, a.width);
        assertEquals(4, a.height);
        // A missing asset gives null, not an exception.
        assertNull(TextureHelper.InitializeTexture("asset:none.png", RGBA, UB));

        TextureHelper p = TextureHelper.LoadImage(f.getPath());
        // 4 bytes per pixel, row by row, in R, G, B, A order. Pixel (0,0) 0xFF112233 gives 11 22
        // 33 FF.
        assertEquals(3 * 2 * 4, p.pixels.length);
        assertArrayEquals(new byte[] {0x11, 0x22, 0x33, -1}, Arrays.copyOf(p.pixels, 4));
        // Pixel (2,1) is index 1×3+2 = 5, so its bytes sit at 5×4 = 20 to 23.
        assertArrayEquals(new byte[] {(byte) 0xC0, -1, (byte) 0xEE, -1}, Arrays.copyOfRange(p.pixels, 20, 24));
    }

    @Test
    public void qrDecodesBackToItsText() throws Exception {
        String text = "https://belroren.example/qr?id=5";
        // Asks for a 180×120 RGBA QR image.
        TextureHelper q = TextureHelper.CreateQR(text, 180, 120);
        assertEquals(180 * 120 * 4, q.pixels.length);
        byte[] lum = new byte[180 * 120];
        for (int i = 0; i < q.pixels.length; i++) {
            assertTrue(q.pixels[i] == 0 || q.pixels[i] == -1);
            // Each pixel's four bytes collapse into one luminance byte at i/4, with the last byte
            // written winning.
            lum[i / 4] = q.pixels[i];
        }
        PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(lum, 180, 120, 0, 0, 180, 120, false);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
    }
}
