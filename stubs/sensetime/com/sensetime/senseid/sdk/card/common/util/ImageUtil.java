// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/** NV21 rotation and conversion helpers; "rgba" arrays hold one ARGB_8888 colour int per pixel. */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** Rotates an NV21 image 90 degrees clockwise; the result is h x w. */
    public static byte[] rotateNV21Degree90(byte[] data, int w, int h) {
        byte[] out = new byte[w * h * 3 / 2];
        int i = 0;
        for (int x = 0; x < w; x++) {
            for (int y = h - 1; y >= 0; y--) {
                out[i++] = data[y * w + x];
            }
        }
        for (int x = 0; x < w; x += 2) {
            for (int y = h / 2 - 1; y >= 0; y--) {
                out[i++] = data[w * h + y * w + x];
                out[i++] = data[w * h + y * w + x + 1];
            }
        }
        return out;
    }

    /** Rotates an NV21 image 270 degrees clockwise; the result is h x w. */
    public static byte[] rotateYUV420Degree270(byte[] data, int w, int h) {
        byte[] out = new byte[w * h * 3 / 2];
        int i = 0;
        for (int x = w - 1; x >= 0; x--) {
            for (int y = 0; y < h; y++) {
                out[i++] = data[y * w + x];
            }
        }
        for (int x = w - 2; x >= 0; x -= 2) {
            for (int y = 0; y < h / 2; y++) {
                out[i++] = data[w * h + y * w + x];
                out[i++] = data[w * h + y * w + x + 1];
            }
        }
        return out;
    }

    /** Rotates an NV21 image 180 degrees. */
    public static byte[] rotateYUV420Degree180(byte[] data, int w, int h) {
        byte[] out = new byte[w * h * 3 / 2];
        int i = 0;
        for (int p = w * h - 1; p >= 0; p--) {
            out[i++] = data[p];
        }
        for (int p = w * h * 3 / 2 - 2; p >= w * h; p -= 2) {
            out[i++] = data[p];
            out[i++] = data[p + 1];
        }
        return out;
    }

    /** Converts NV21 to ARGB colour ints. */
    public static int[] nv21ToRgba(byte[] data, int w, int h) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int yy = Math.max(0, (data[y * w + x] & 0xff) - 16);
                int v = (data[uv + (x & ~1)] & 0xff) - 128;
                int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp((1192 * yy + 1634 * v) >> 10);
                int g = clamp((1192 * yy - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * yy + 2066 * u) >> 10);
                out[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    /** Copies the pixels inside rect (clipped to the image). */
    public static int[] cropRgba(int[] rgba, int w, int h, Rect rect) {
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int cw = Math.min(w, rect.right) - left;
        int ch = Math.min(h, rect.bottom) - top;
        if (cw <= 0 || ch <= 0) {
            return new int[0];
        }
        int[] out = new int[cw * ch];
        for (int y = 0; y < ch; y++) {
            System.arraycopy(rgba, (top + y) * w + left, out, y * cw, cw);
        }
        return out;
    }

    /** ARGB colour ints to packed B, G, R bytes. */
    public static byte[] rgbaToBgr(int[] rgba, int w, int h) {
        byte[] out = new byte[w * h * 3];
        for (int p = 0; p < w * h && p < rgba.length; p++) {
            int c = rgba[p];
            out[p * 3] = (byte) c;
            out[p * 3 + 1] = (byte) (c >> 8);
            out[p * 3 + 2] = (byte) (c >> 16);
        }
        return out;
    }

    /** ARGB colour ints to JPEG bytes. */
    public static byte[] rgbaToJpeg(int[] rgba, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(rgba, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
