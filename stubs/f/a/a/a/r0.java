/*
 * Billing library stand-in (stubs/, see README): the product-details query's timeout.
 */
package f.a.a.a;

import java.util.ArrayList;

public class r0 implements Runnable {
    final l listener;

    public r0(l listener) {
        this.listener = listener;
    }

    public void run() {
        listener.a(new i_2(-3), new ArrayList<k_2>());
    }
}
