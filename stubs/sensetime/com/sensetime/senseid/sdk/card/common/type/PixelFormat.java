// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common.type;

public enum PixelFormat {
    /** 3 bytes per pixel, blue-green-red. */
    BGR888(5, 3);

    private final int code;
    private final int stride;

    PixelFormat(int code, int stride) {
        this.code = code;
        this.stride = stride;
    }

    /** The native pixel-format code. */
    public int getCode() {
        return code;
    }

    /** Bytes per pixel. */
    public int getStride() {
        return stride;
    }
}
