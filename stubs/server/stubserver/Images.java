// Stand-in for the app's backend server (not part of the app): PNG images (member QR code, pictures) made with the JDK.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Draws PNGs without fonts: the member code as a square dot pattern, and plain pictures for seed image URLs. */
final class Images {

    private static final int MODULES = 29;
    private static final int SCALE = 8;
    private static final int QUIET = 4;

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    /**
     * The member code as a 29x29 module pattern: three 7x7 finder squares in the corners (as a QR code has),
     * then the code's UTF-8 bytes, a length byte first and a checksum byte last, written bit by bit row by row
     * into the free modules, repeated until the square is full; a module is dark when its bit differs from the
     * mask (x + y) % 3 == 0.
     */
    static byte[] qrPng(String code) {
        byte[] data = code.getBytes(StandardCharsets.UTF_8);
        int sum = 0;
        for (byte b : data) sum = (sum + (b & 0xff)) & 0xff;
        byte[] payload = new byte[data.length + 2];
        payload[0] = (byte) data.length;
        System.arraycopy(data, 0, payload, 1, data.length);
        payload[payload.length - 1] = (byte) sum;
        boolean[][] dark = new boolean[MODULES][MODULES];
        boolean[][] fixed = new boolean[MODULES][MODULES];
        finder(dark, fixed, 0, 0);
        finder(dark, fixed, MODULES - 7, 0);
        finder(dark, fixed, 0, MODULES - 7);
        int bit = 0;
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                if (fixed[y][x]) continue;
                int b = bit++ % (payload.length * 8);
                dark[y][x] = (((payload[b / 8] >> (7 - b % 8)) & 1) == 1) ^ ((x + y) % 3 == 0);
            }
        }
        int size = (MODULES + 2 * QUIET) * SCALE;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                if (dark[y][x]) g.fillRect((x + QUIET) * SCALE, (y + QUIET) * SCALE, SCALE, SCALE);
            }
        }
        g.dispose();
        return png(img);
    }

    /** A finder square (7x7 ring, 3x3 core) with its top-left module at (left, top), plus a light border. */
    private static void finder(boolean[][] dark, boolean[][] fixed, int left, int top) {
        for (int y = Math.max(0, top - 1); y <= Math.min(MODULES - 1, top + 7); y++) {
            for (int x = Math.max(0, left - 1); x <= Math.min(MODULES - 1, left + 7); x++) {
                int dx = x - left, dy = y - top;
                boolean inside = dx >= 0 && dy >= 0 && dx < 7 && dy < 7;
                boolean ring = dx == 0 || dy == 0 || dx == 6 || dy == 6;
                boolean core = dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                fixed[y][x] = true;
                dark[y][x] = inside && (ring || core);
            }
        }
    }

    /** A 640x280 picture in colours taken from the name, with stripes, for ads, packages and bank logos. */
    static byte[] picturePng(String name) {
        int h = name.hashCode();
        Color base = new Color((h >> 16) & 0xff | 0x40, (h >> 8) & 0xff | 0x40, h & 0xff | 0x40);
        BufferedImage img = new BufferedImage(640, 280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(base);
        g.fillRect(0, 0, 640, 280);
        g.setColor(base.darker());
        for (int i = 0; i < 8; i++) g.fillRect(i * 80, 200 + (i % 3) * 20, 60, 80);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
