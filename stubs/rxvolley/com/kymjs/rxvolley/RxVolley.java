// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley;

import com.kymjs.rxvolley.http.RequestQueue;

public class RxVolley {

    private static RequestQueue sRequestQueue;

    /** The one queue every request goes through. */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return sRequestQueue;
    }
}
