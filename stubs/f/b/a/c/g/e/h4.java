/*
 * Billing library stand-in (stubs/, see README): an unchangeable copy of a list.
 */
package f.b.a.c.g.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class h4 {
    public static <E> List<E> a(List<E> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
