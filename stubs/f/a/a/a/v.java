/*
 * Billing library stand-in (stubs/, see README): the acknowledgement's timeout.
 */
package f.a.a.a;

public class v implements Runnable {
    final b listener;

    public v(b listener) {
        this.listener = listener;
    }

    public void run() {
        listener.a(new i_2(-3));
    }
}
