// Stand-in for the Tongdun anti-fraud SDK's FMException (own code, called members only).
package cn.tongdun.android.shell.exception;

public class FMException extends Exception {

    public FMException(String message) {
        super(message);
    }
}
