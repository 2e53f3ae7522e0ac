/*
 * Billing library stand-in (stubs/, see README): the details of one product.
 */
package f.a.a.a;

public class k_2 {
    public final String a, b;

    public k_2(String productId, String productType) {
        a = productId;
        b = productType;
    }
}
