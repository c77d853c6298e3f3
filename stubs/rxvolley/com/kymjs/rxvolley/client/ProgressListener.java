// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.client;

public interface ProgressListener {

    void onProgress(long transferredBytes, long totalSize);
}
