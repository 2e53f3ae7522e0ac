/*
 * Billing library stand-in (stubs/, see README): the parameters of an acknowledgement.
 */
package f.a.a.a;

public class a {
    /** The purchase token. */
    public String a;
}
