/*
 * Chooses between a GIF decoder and a bitmap decoder for one source. The public decode(source, width,
 * height) takes a byte array from pool.getBytes(). When source.getStream() is non-null, that value is buffered
 * and its header sniffed: a GIF type tries the GIF decoder, and any other type, or a null GIF
 * result, falls back to the bitmap decoder. When source.getStream() is null, only the bitmap decoder is
 * tried. A null from every path becomes a null return.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source either as an animated GIF or as a bitmap, depending on its header.
 */
public class c implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Shared default header sniffer and stream wrapper used by the public constructor; neither
     * class has fields, so one instance serves every decoder.
     */
    private static final b a_4 = new b();
    private static final a b = new a();
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> c;
    private final ResourceDecoder<InputStream, GifDrawable> d;
    private final BitmapPool e;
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
     * Classifies the stream through ImageHeaderParser.getType(); this consumes bytes, so the caller
     * marks the stream before calling and resets it afterwards.
     */
    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).getType();
        }
    }

    public c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a_4, b);
    }

    /**
     * Package-private variant that takes the header parser and buffer factory as arguments instead
     * of the static defaults.
     */
    c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool, b headerParser, a bufferFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = bufferFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        GifBitmapWrapper decoded;
        ByteArrayPool pool = ByteArrayPool.get();
        // tempBytes is passed to pool.releaseBytes in the finally block, so that call runs whether decoding
        // returns or throws.
        byte[] tempBytes = pool.getBytes();
        try {
            decoded = a(source, width, height, tempBytes);
        } finally {
            pool.releaseBytes(tempBytes);
        }
        return decoded != null ? new GifBitmapWrapperResource(decoded) : null;
    }

    private GifBitmapWrapper a(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        return source.getStream() != null ? b(source, width, height, bytes) : b(source, width, height);
    }

    private GifBitmapWrapper a(InputStream is, int width, int height) throws IOException {
        GifBitmapWrapper result = null;
        // A null from the GIF decoder leaves result null, which makes the caller fall back to the
        // bitmap decoder.
        Resource<GifDrawable> gifResource = this.d.decode(is, width, height);
        if (gifResource != null) {
            GifDrawable gifDrawable = gifResource.get();
            // A single-frame GIF is handed on as a plain bitmap
            if (gifDrawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null, gifResource);
            } else {
                BitmapResource bitmapResource =
                        new BitmapResource(gifDrawable.getFirstFrame(), this.e);
                result = new GifBitmapWrapper(bitmapResource, null);
            }
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height) throws IOException {
        GifBitmapWrapper result = null;
        Resource<Bitmap> bitmapResource = this.c.decode(source, width, height);
        if (bitmapResource != null) {
            result = new GifBitmapWrapper(bitmapResource, null);
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        GifBitmapWrapper result;
        InputStream bis = this.g.a(source.getStream(), bytes);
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
            // decoder gets a new ImageVideoWrapper around the buffered stream plus source.getFileDescriptor(), not the raw source.
            return b(new ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
        }
        return result;
    }

    @Override
    public String getId() {
        // Built once and cached as the GIF decoder's getId() followed by the bitmap decoder's getId(), so
        // values "x" and "y" give "xy".
        if (this.h == null) {
            this.h = this.d.getId() + this.c.getId();
        }
        return this.h;
    }
}
