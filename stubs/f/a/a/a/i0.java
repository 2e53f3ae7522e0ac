/*
 * Billing library stand-in (stubs/, see README): the fixed results of the calls that fail before they reach the store.
 */
package f.a.a.a;

public class i0 {
    public static final i_2 b = new i_2(3);
    public static final i_2 i = new i_2(5);
    public static final i_2 l = new i_2(-1);
    public static final i_2 u = new i_2(-2);
}
