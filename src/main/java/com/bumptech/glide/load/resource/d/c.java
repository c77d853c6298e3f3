/*
 * Chooses between a GIF decoder and a bitmap decoder for one source. The public a(source, width,
 * height) takes a byte array from pool.b(). When source.a() is non-null, that value is buffered
 * and its header sniffed: a GIF type tries the GIF decoder, and any other type, or a null GIF
 * result, falls back to the bitmap decoder. When source.a() is null, only the bitmap decoder is
 * tried. A null from every path becomes a null return.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source either as an animated GIF or as a bitmap, depending on its header.
 */
public class c implements com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, com.bumptech.glide.load.resource.d.a> {
    /**
     * Shared default header sniffer and stream wrapper used by the public constructor; neither
     * class has fields, so one instance serves every decoder.
     */
    private static final b a_4 = new b();
    private static final a b = new a();
    private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> c;
    private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> d;
    private final com.bumptech.glide.load.engine.bitmap_recycle.c e;
    private final b f;
    private final a g;
    private String h;

    /**
     * Wraps the stream in a RecyclableBufferedInputStream backed by the caller's buffer, which
     * gives the mark/reset support the header check relies on.
     */
    static class a {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }

    /**
     * Classifies the stream through ImageHeaderParser.b(); this consumes bytes, so the caller
     * marks the stream before calling and resets it afterwards.
     */
    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).b();
        }
    }

    public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.c bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a_4, b);
    }

    /**
     * Package-private variant that takes the header parser and buffer factory as arguments instead
     * of the static defaults.
     */
    c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.c bitmapPool, b headerParser, a bufferFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = bufferFactory;
    }

    @Override
    public i<com.bumptech.glide.load.resource.d.a> a(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.d.a decoded;
        com.bumptech.glide.h.a pool = com.bumptech.glide.h.a.a();
        // tempBytes is passed to pool.a in the finally block, so that call runs whether decoding
        // returns or throws.
        byte[] tempBytes = pool.b();
        try {
            decoded = a(source, width, height, tempBytes);
        } finally {
            pool.a(tempBytes);
        }
        return decoded != null ? new com.bumptech.glide.load.resource.d.b(decoded) : null;
    }

    private com.bumptech.glide.load.resource.d.a a(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        return source.a() != null ? b(source, width, height, bytes) : b(source, width, height);
    }

    private com.bumptech.glide.load.resource.d.a a(InputStream is, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.d.a result = null;
        // A null from the GIF decoder leaves result null, which makes the caller fall back to the
        // bitmap decoder.
        i<com.bumptech.glide.load.resource.c.b> gifResource = this.d.a(is, width, height);
        if (gifResource != null) {
            com.bumptech.glide.load.resource.c.b gifDrawable = gifResource.b();
            // A single-frame GIF is handed on as a plain bitmap
            if (gifDrawable.e() > 1) {
                result = new com.bumptech.glide.load.resource.d.a(null, gifResource);
            } else {
                com.bumptech.glide.load.resource.bitmap.c bitmapResource =
                        new com.bumptech.glide.load.resource.bitmap.c(gifDrawable.b(), this.e);
                result = new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
            }
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.d.a result = null;
        i<Bitmap> bitmapResource = this.c.a(source, width, height);
        if (bitmapResource != null) {
            result = new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        com.bumptech.glide.load.resource.d.a result;
        InputStream bis = this.g.a(source.a(), bytes);
        // Peek at the header, then rewind so the chosen decoder reads from the start
        bis.mark(2048);
        // mark(2048) keeps reset valid only while the parser reads at most 2048 bytes; reading
        // further may invalidate the mark and make reset throw IOException.
        ImageHeaderParser.ImageType type = this.f.a(bis);
        bis.reset();
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        } else {
            result = null;
        }
        if (result == null) {
            // Reached for non-GIF types and for GIFs the GIF decoder gave null for; the bitmap
            // decoder gets a new g around the buffered stream plus source.b(), not the raw source.
            return b(new com.bumptech.glide.load.b.g(bis, source.b()), width, height);
        }
        return result;
    }

    @Override
    public String a() {
        // Built once and cached as the GIF decoder's a() followed by the bitmap decoder's a(), so
        // values "x" and "y" give "xy".
        if (this.h == null) {
            this.h = this.d.a() + this.c.a();
        }
        return this.h;
    }
}
