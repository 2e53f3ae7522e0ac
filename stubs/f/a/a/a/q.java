/*
 * Billing library stand-in (stubs/, see README): the listener of purchases made or failed in a purchase flow.
 */
package f.a.a.a;

import java.util.List;

public interface q {
    void a(i_2 result, List<m> purchases);
}
