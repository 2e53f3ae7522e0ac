/*
 * Billing library stand-in (stubs/, see README): its warning log.
 */
package f.b.a.c.g.e;

import android.util.Log;

public class u {
    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
