/*
 * Billing library stand-in (stubs/, see README): the listener of a purchases query.
 */
package f.a.a.a;

import java.util.List;

public interface p {
    void a(i_2 result, List<m> purchases);
}
