// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.interf;

public interface ICache {

    /** A cached answer (Response carries one; this stand-in caches nothing). */
    class Entry {
    }
}
