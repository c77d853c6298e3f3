// Stand-in for the Tongdun anti-fraud SDK's FMAgent (own code, called members only): init records nothing and sends nothing.
package cn.tongdun.android.shell;

import android.content.Context;

import cn.tongdun.android.shell.exception.FMException;

public final class FMAgent {

    private FMAgent() {
    }

    /** The SDK would start collecting device data for the given environment; this stand-in does nothing. */
    public static void init(Context context, String env) throws FMException {
    }
}
