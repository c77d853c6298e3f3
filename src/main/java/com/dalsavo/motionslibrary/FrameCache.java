/*
 * Static holder for the best frames of the last successful check; setFrames copies the list and
 * ignores null, and clear drops it.
 */
package com.dalsavo.motionslibrary;

import java.util.ArrayList;
import java.util.List;

public final class FrameCache {

  private static List<byte[]> frames = null;

  public static List<byte[]> getFrames() {
    return frames;
  }

  static void setFrames(List<byte[]> frames) {
    if (frames != null) {
      FrameCache.frames = new ArrayList<>(frames);
    }
  }

  public static void clear() {
    frames = null;
  }
}
