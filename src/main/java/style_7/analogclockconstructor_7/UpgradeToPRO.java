/*
 * Runs the screen that sells and restores the one-time "pro" product. onCreate styles a preview
 * clock and creates a billing client, whose connection callback enables the buy button. onClick
 * first checks existing purchases and only queries product details when none counts. Purchases
 * found there or handed to the constructor's listener all go through processPurchases.
 * processPurchases either unlocks at once or acknowledges first, and unlockPro writes the pro flag
 * and the preview's colours to default shared preferences before closing the screen. Callbacks may
 * show toasts, so showToast posts them to the UI thread.
 */
package style_7.analogclockconstructor_7;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import f.a.a.a.b;
import f.a.a.a.e_2;
import f.a.a.a.f_2;
import f.a.a.a.g_2;
import f.a.a.a.i0;
import f.a.a.a.i_2;
import f.a.a.a.k_2;
import f.a.a.a.m;
import f.a.a.a.p;
import f.a.a.a.q;
import f.a.a.a.q0;
import f.a.a.a.r;
import f.a.a.a.r0;
import f.a.a.a.u0;
import f.a.a.a.v;
import f.b.a.c.g.e.h4;
import f.b.a.c.g.e.u;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import clock.common.ClockSettings;
import clock.common.PreviewActivity;
import clock.common.ProductDetailsListener;

import org.json.JSONObject;

import style_7.analogclock_7.R;

public class UpgradeToPRO extends PreviewActivity {

    /**
     * Declared as e_2 but cast to f_2 wherever acknowledge or query calls are made; it is created
     * in onCreate and used again in onDestroy.
     */
    public e_2 billingClient;

    public static String productId = "pro";

    /**
     * Returns true when any entry lists "pro" with a() of 1 or 2, which makes onClick skip a new
     * purchase. For 1 it unlocks directly or acknowledges first; for 2 it only shows the pending
     * toast. A null list returns false.
     */
    public boolean processPurchases(List<m> purchases) {
        boolean hasPro = false;
        if (purchases != null) {
            for (m purchase : purchases) {
                for (String sku : (ArrayList<String>) purchase.b()) {
                    if (sku.equals("pro")) {
                        if (purchase.a() == 1) {
                            // optBoolean defaults to true, so JSON without an "acknowledged" field
                            // counts as already acknowledged and unlocks at once.
                            if (!purchase.c.optBoolean("acknowledged", true)) {
                                JSONObject purchaseJson = purchase.c;
                                // The token is read from "token", falling back to "purchaseToken";
                                // optString yields an empty string rather than null when a key is
                                // missing, and the isEmpty branch below then reports it.
                                String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                f.a.a.a.a acknowledgeParams = new f.a.a.a.a();
                                acknowledgeParams.a = purchaseToken;
                                b acknowledgeListener = new b() {
                                    @Override
                                    public void a(i_2 response) {
                                        // Code 0 is the only success; any other code, including
                                        // the preset results from the guard branches below, shows
                                        // the acknowledge error and closes the screen.
                                        if (response.a == 0) {
                                            unlockPro();
                                        } else {
                                            showToast(getString(R.string.acknowledge_error) + " " + getString(R.string.check_internet));
                                            finish();
                                        }
                                    }
                                };
                                // Acknowledge the purchase through the billing client
                                f_2 client = (f_2) billingClient;
                                i_2 result;
                                // Each guard hands a preset result straight to the listener
                                // without submitting anything: client not ready by b(), empty
                                // token, or m false.
                                if (!client.b()) {
                                    result = i0.l;
                                    acknowledgeListener.a(result);
                                } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                                    u.b("BillingClient", "Please provide a valid purchase token.");
                                    result = i0.i;
                                    acknowledgeListener.a(result);
                                } else if (!client.m) {
                                    result = i0.b;
                                    acknowledgeListener.a(result);
                                } else if (client.a(new u0(client, acknowledgeParams, acknowledgeListener), 30000L,
                                        new v(acknowledgeListener), client.c()) == null) {
                                    // Only a null return from the submitting call reports
                                    // client.d() here; a non-null return leaves the reply to the
                                    // u0 task and v object passed with the 30000 ms value.
                                    result = client.d();
                                    acknowledgeListener.a(result);
                                }
                            } else {
                                unlockPro();
                            }
                            // hasPro is set as soon as acknowledgement starts, before its outcome
                            // is known, so onClick stops even if acknowledging later fails.
                            hasPro = true;
                        } else if (purchase.a() == 2) {
                            showToast(getString(R.string.pending_payment));
                            // A pending payment also counts, so a second purchase cannot be
                            // started while one is waiting.
                            hasPro = true;
                        }
                    }
                }
            }
        }
        return hasPro;
    }

    /**
     * Acts only on the buy button, which is disabled at once so repeated taps cannot start
     * parallel queries; nothing in this method enables it again.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.buy) {
            view.setEnabled(false);
            ((f_2) billingClient).a("inapp", new p() {
                @Override
                public void a(i_2 billingResult, List<m> purchasesList) {
                    // A non-zero code shows the error and closes the screen; on 0 the existing
                    // purchases decide whether the product query runs at all.
                    if (billingResult.a == 0) {
                        if (processPurchases(purchasesList)) return;

                        r.b.a productBuilder = new r.b.a();
                        productBuilder.b = "inapp";
                        productBuilder.a = "pro";
                        if ("pro" == null) {
                            throw new IllegalArgumentException("Product id must be provided.");
                        }
                        if ("inapp" == null) {
                            throw new IllegalArgumentException("Product type must be provided.");
                        }
                        List<r.b> productList = Arrays.asList(new r.b[]{new r.b(productBuilder)});
                        r.a paramsBuilder = new r.a();
                        if (productList == null || productList.isEmpty()) {
                            throw new IllegalArgumentException("Product list cannot be empty.");
                        }
                        // Types are gathered without "play_pass_subs" and at most one may remain;
                        // with the single "inapp" product built here the check always passes.
                        HashSet<String> productTypes = new HashSet<>();
                        for (r.b product : productList) {
                            if (!"play_pass_subs".equals(product.b)) {
                                productTypes.add(product.b);
                            }
                        }
                        if (productTypes.size() > 1) {
                            throw new IllegalArgumentException("All products should be of the same product type.");
                        }
                        paramsBuilder.a = h4.a(productList);
                        r productDetailsParams = new r(paramsBuilder);

                        // Query the product details through the billing client
                        ProductDetailsListener detailsListener = new ProductDetailsListener(UpgradeToPRO.this);
                        f_2 client = (f_2) billingClient;
                        i_2 result;
                        ArrayList<k_2> productDetails;
                        // As on the acknowledge path, a client that is not ready or has s false
                        // reports a preset result with an empty list to the same listener.
                        if (!client.b()) {
                            result = i0.l;
                            productDetails = new ArrayList<>();
                        } else if (!client.s) {
                            u.b("BillingClient", "Querying product details is not supported.");
                            result = i0.u;
                            productDetails = new ArrayList<>();
                        } else {
                            // A non-null return means the query was handed off, so the listener is
                            // left to the q0 task and r0 object instead of being called here.
                            if (client.a(new q0(client, productDetailsParams, detailsListener), 30000L,
                                    new r0(detailsListener), client.c()) != null) {
                                return;
                            }
                            result = client.d();
                            productDetails = new ArrayList<>();
                        }
                        detailsListener.a(result, productDetails);
                    } else {
                        showToast(getString(R.string.error));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and preview is only read after super.onCreate
        // returns.
        setContentView(R.layout.upgrade_to_pro);
        super.onCreate(savedInstanceState);

        // These values restyle the preview into the pro look; unlockPro copies the same colours
        // into preferences, so changing one here changes what buyers end up with.
        ClockSettings settings = preview.settings;
        settings.show_digital_clock = true;
        settings.logo_text = "ANDROID";
        settings.bg_color = 0;
        settings.ring_text = "PRO";
        settings.size = 98;
        settings.ring_color = 0xFFFFB070;
        settings.dc_color = 0xFFFFF8F0;
        settings.text_color = 0xFF404040;
        settings.numbers_color = 0xFF404040;
        settings.sm_color = 0xFF404040;
        settings.hands_border_color = 0xFFFFB070;
        settings.sc_color = 0xFFFFB070;

        // Passed to the client's constructor. A code of 0 with a non-null list goes through
        // processPurchases, whose return value is ignored here; any other reply closes the screen.
        q listener = new q() {
            @Override
            public void a(i_2 billingResult, List<m> purchases) {
                if (billingResult.a == 0 && purchases != null) {
                    processPurchases(purchases);
                } else {
                    finish();
                }
            }
        };

        billingClient = new f_2(true, this, listener, null);
		
        billingClient.a(new g_2() {
            @Override
            public void a(i_2 billingResult) {
                // The buy button stays disabled and the progress indicator visible until this gets
                // code 0 and the second check on billingClient.a also returns code 0.
                if (billingResult.a == 0) {
					
                    if (billingClient.a("fff").a == 0) {
                        UpgradeToPRO.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.buy).setEnabled(true);
                                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        showToast("Version of Google Play Services is too old. Please update it.");
                        finish();
                    }
                } else {
                    // Every non-zero setup code is reported as a missing account and closes the
                    // screen.
                    showToast(getString(R.string.error) + " There is no account on the device, please create and login!");
                    finish();
                }
            }

            @Override
            public void a() {
                // Unlike the other failures, this callback leaves the screen open.
                showToast(getString(R.string.error) + " " + getString(R.string.check_internet));
            }
        });
    }

    /**
     * Posting through runOnUiThread lets the billing callbacks above call this from whatever
     * thread they run on.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpgradeToPRO.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sets the static pro flag and stores pro, the digital clock switch, the "PRO" ring text and
     * the preview's seven colours. apply() writes asynchronously, so finish() does not wait for
     * the disk.
     */
    public void unlockPro() {
        ClockSettings.isProSetting = true;
        PreferenceManager.getDefaultSharedPreferences(UpgradeToPRO.this).edit()
                .putBoolean("pro", true)
                .putBoolean("show_digital_clock", true)
                .putString("ring_text", "PRO")
                .putInt("color_ring", preview.settings.ring_color)
                .putInt("color_dial", preview.settings.dc_color)
                .putInt("color_text", preview.settings.text_color)
                .putInt("color_num", preview.settings.numbers_color)
                .putInt("color_marker", preview.settings.sm_color)
                .putInt("color_hands", preview.settings.hands_border_color)
                .putInt("color_second_hand", preview.settings.sc_color)
                .apply();
        showToast(getString(R.string.pro_ok));
        finish();
    }

    @Override
    public void onDestroy() {
        billingClient.a();
        super.onDestroy();
    }

}
