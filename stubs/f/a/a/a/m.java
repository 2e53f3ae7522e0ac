/*
 * Billing library stand-in (stubs/, see README): a purchase held by the store, as its JSON.
 */
package f.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class m {
    public final JSONObject c;

    public m(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** 1 purchased, 2 pending. */
    public int a() {
        return c.optInt("purchaseState", 1);
    }

    /** The product ids. */
    public ArrayList<String> b() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(c.optString("productId"));
        return ids;
    }
}
