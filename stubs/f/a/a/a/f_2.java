/*
 * Billing library stand-in (stubs/, see README): the store client. It connects at once, knows the
 * products it is asked for, holds the purchases that a test's own call added (none otherwise),
 * acknowledges them by token, and ends every purchase flow unpaid: no payment can be taken here.
 */
package f.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class f_2 extends e_2 {
    static final List<m> purchases = new ArrayList<>();

    /** Whether acknowledgement and product details are supported. */
    public boolean m = true, s = true;

    final q listener;
    final Handler handler;
    ExecutorService executor;
    boolean ready;

    /** handler: where the results are reported, null for the main thread. */
    public f_2(boolean enablePendingPurchases, Context context, q listener, Handler handler) {
        this.listener = listener;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /** For tests only: the store holds this purchase from now on. */
    public static void addPurchase(m purchase) {
        synchronized (purchases) {
            purchases.add(purchase);
        }
    }

    @Override
    public void a(final g_2 listener) {
        ready = true;
        executor = Executors.newSingleThreadExecutor();
        handler.post(new Runnable() {
            public void run() {
                listener.a(new i_2(0));
            }
        });
    }

    @Override
    public i_2 a(String feature) {
        return b() ? new i_2(0) : i0.l;
    }

    @Override
    public void a() {
        ready = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public boolean b() {
        return ready;
    }

    public Handler c() {
        return handler;
    }

    /** The result for a call that could not be run. */
    public i_2 d() {
        return b() ? new i_2(6) : i0.l;
    }

    /** Runs the task off the main thread, and onTimeout when it has not finished in time; null when it cannot run. */
    public Future<?> a(Callable<?> task, long timeoutMs, final Runnable onTimeout, Handler handler) {
        try {
            final Future<?> future = executor.submit(task);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!future.isDone()) {
                        future.cancel(true);
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
            return future;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** queryPurchasesAsync: the purchases held, of any type. */
    public void a(String productType, final p listener) {
        final List<m> held;
        synchronized (purchases) {
            held = new ArrayList<>(purchases);
        }
        final i_2 result = b() ? new i_2(0) : i0.l;
        handler.post(new Runnable() {
            public void run() {
                listener.a(result, held);
            }
        });
    }

    /** Marks the held purchase with this token acknowledged. */
    i_2 acknowledge(String token) throws Exception {
        synchronized (purchases) {
            for (m purchase : purchases) {
                if (token.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                    purchase.c.put("acknowledged", true);
                    return new i_2(0);
                }
            }
        }
        return new i_2(8);
    }

    /** The purchase flow: it ends unpaid, reported to the purchases listener as cancelled. */
    public i_2 a(Activity activity, k_2 product) {
        final i_2 result = b() ? new i_2(1) : i0.l;
        handler.post(new Runnable() {
            public void run() {
                listener.a(result, null);
            }
        });
        return result;
    }
}
