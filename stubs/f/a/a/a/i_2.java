/*
 * Billing library stand-in (stubs/, see README): the result of a call, with a Play Billing response code.
 */
package f.a.a.a;

public class i_2 {
    /** 0 OK, 1 user cancelled, 3 billing unavailable, 5 developer error, 6 error, -1 disconnected, -2 not supported, -3 timeout. */
    public final int a;

    public i_2(int code) {
        a = code;
    }
}
