/*
 * Billing library stand-in (stubs/, see README): the listener of an acknowledgement.
 */
package f.a.a.a;

public interface b {
    void a(i_2 result);
}
