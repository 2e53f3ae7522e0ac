/*
 * Billing library stand-in (stubs/, see README): the store client as the app holds it.
 */
package f.a.a.a;

public abstract class e_2 {
    /** Connects, then reports to the listener. */
    public abstract void a(g_2 listener);

    /** Whether a feature is supported. */
    public abstract i_2 a(String feature);

    /** Ends the connection. */
    public abstract void a();
}
