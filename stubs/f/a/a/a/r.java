/*
 * Billing library stand-in (stubs/, see README): the parameters of a product-details query.
 */
package f.a.a.a;

import java.util.List;

public class r {
    public final List<b> a;

    public r(a builder) {
        this.a = builder.a;
    }

    public static class a {
        public List<b> a;
    }

    /** One product asked for. */
    public static class b {
        public final String a, b;

        public b(a builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static class a {
            /** Product id and type. */
            public String a, b;
        }
    }
}
