/*
 * Billing library stand-in (stubs/, see README): the acknowledgement, run off the main thread.
 */
package f.a.a.a;

import java.util.concurrent.Callable;

public class u0 implements Callable<Void> {
    final f_2 client;
    final a params;
    final b listener;

    public u0(f_2 client, a params, b listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    public Void call() throws Exception {
        final i_2 result = client.acknowledge(params.a);
        client.c().post(new Runnable() {
            public void run() {
                listener.a(result);
            }
        });
        return null;
    }
}
