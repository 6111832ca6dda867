/*
 * Turns images into textures or raw pixel arrays, and renders QR codes into the same raw layout.
 * InitializeTexture decodes a file or "asset:" path and uploads it straight to the currently bound
 * GL_TEXTURE_2D, returning only its dimensions. LoadImage and CreateQR make no GL call and return
 * width, height and a pixel array of four bytes per pixel.
 */
package com.belroren;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;

public class TextureHelper {
    public int width, height;
    /**
     * width*height*4 bytes, row by row from the top; stays null for results from
     * InitializeTexture.
     */
    public byte[] pixels;

    /**
     * Needs a current GL context with the target texture bound. internalFormat and type are passed
     * to texImage2D for mip level 0. Returns null when an asset cannot be opened or the image cannot
     * be decoded.
     */
    public static TextureHelper InitializeTexture(String filename, int internalFormat, int type) {
        Bitmap bitmap;

        if (filename.startsWith("asset:")) {
            // Strips "asset:" and one optional slash, so "asset:/img/a.png" becomes "img/a.png".
            if (filename.charAt(6) == '/')
                filename = filename.substring(7);
            else
                filename = filename.substring(6);

            AssetManager am = AssetHelper.getAssetManager();

            try {
                InputStream is = am.open(filename);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException ex) {
                return null;
            }

        } else {
            bitmap = BitmapFactory.decodeFile(filename);
        }
        if (bitmap == null) {
            return null;
        }

        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, internalFormat, bitmap, type, 0);

        TextureHelper result = new TextureHelper();
        result.width = bitmap.getWidth();
        result.height = bitmap.getHeight();
        // Recycling is possible here because texImage2D has already copied the bitmap data into
        // GL.
        bitmap.recycle();
        return result;
    }

    public static TextureHelper LoadImage(String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Four bytes per pixel, so a 2x3 image gives a 24-byte array.
        byte[] data = new byte[width * height * 4];
        int pos = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = bitmap.getPixel(i, j);
                data[pos++] = (byte) ((p >> 16) & 0xff);
                data[pos++] = (byte) ((p >> 8) & 0xff);
                data[pos++] = (byte) (p & 0xff);
                data[pos++] = (byte) ((p >> 24) & 0xff);
            }
        }

        TextureHelper result = new TextureHelper();
        result.width = width;
        result.height = height;
        result.pixels = data;
        bitmap.recycle();
        return result;
    }

    /**
     * Each cell becomes four equal bytes: 0 where the matrix bit is set and 255 elsewhere, stored
     * as signed -1. Returns null if encoding fails.
     */
    public static TextureHelper CreateQR(String msg, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(msg, BarcodeFormat.QR_CODE, width, height);
            byte[] data = new byte[width * height * 4];
            int pos = 0;

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    byte clr = (byte)(bitMatrix.get(x, y) ? 0 : 255);
                    data[pos++] = clr;
                    data[pos++] = clr;
                    data[pos++] = clr;
                    data[pos++] = clr;
                }
            }

            TextureHelper result = new TextureHelper();
            result.width = width;
            result.height = height;
            result.pixels = data;
            return result;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
