package clock.common;

import java.util.List;

import f.a.a.a.f_2;
import f.a.a.a.i_2;
import f.a.a.a.k_2;
import f.a.a.a.l;

import style_7.analogclock_7.R;
import style_7.analogclockconstructor_7.UpgradeToPRO;

/**
 * Takes the product's details and starts its purchase flow; on failure tells the user and closes
 * the upgrade screen.
 */
public class ProductDetailsListener implements l {
    public final UpgradeToPRO activity;

    public ProductDetailsListener(UpgradeToPRO activity) {
        this.activity = activity;
    }

    @Override
    public void a(i_2 billingResult, List<k_2> productDetails) {
        if (billingResult.a == 0 && !productDetails.isEmpty()) {
            ((f_2) activity.billingClient).a(activity, productDetails.get(0));
        } else {
            activity.showToast(activity.getString(R.string.error));
            activity.finish();
        }
    }
}
