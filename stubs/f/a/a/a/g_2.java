/*
 * Billing library stand-in (stubs/, see README): the listener of the connection to the store.
 */
package f.a.a.a;

public interface g_2 {
    /** The connection is set up, or failed. */
    void a(i_2 result);

    /** The connection was lost. */
    void a();
}
