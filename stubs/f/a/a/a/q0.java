/*
 * Billing library stand-in (stubs/, see README): the product-details query, run off the main thread: it answers for each product asked for.
 */
package f.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class q0 implements Callable<Void> {
    final f_2 client;
    final r params;
    final l listener;

    public q0(f_2 client, r params, l listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    public Void call() {
        final ArrayList<k_2> details = new ArrayList<>();
        for (r.b product : params.a) {
            details.add(new k_2(product.a, product.b));
        }
        client.c().post(new Runnable() {
            public void run() {
                listener.a(new i_2(0), details);
            }
        });
        return null;
    }
}
