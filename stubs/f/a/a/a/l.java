/*
 * Billing library stand-in (stubs/, see README): the listener of a product-details query.
 */
package f.a.a.a;

import java.util.List;

public interface l {
    void a(i_2 result, List<k_2> productDetails);
}
