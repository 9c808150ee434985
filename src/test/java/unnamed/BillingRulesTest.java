/*
 * Robolectric checks of BillingHelper's premium rules. isPurchased must match both the item type
 * and the product id in the stub's static owned set. handleResult must run the callback only when
 * the result is OK and the purchase data carries the payload that generatePayload made.
 * isPurchased and launchPurchase must pass the type, product id and payload to the service in the
 * right parameters. The owned set is shared by all tests, so it is emptied after each one.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules premium rests on: owned-items check, payload check, and which slot gets the type and the product id. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    private final BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), null);
    private final IInAppBillingService service = IInAppBillingService.Stub.asInterface(null);

    @After
    public void clear() {
        // owned is static on the stub, so without this a purchase set in one test would make
        // isPurchased true in another.
        IInAppBillingService.Stub.owned.clear();
    }

    @Test
    public void onlyAnOwnedProductOfThatTypeCounts() {
        assertFalse(helper.isPurchased("inapp", "premium", service));
        IInAppBillingService.Stub.setPurchase("inapp", "premium");
        assertTrue(helper.isPurchased("inapp", "premium", service));
        assertFalse(helper.isPurchased("inapp", "other", service));
        assertFalse(helper.isPurchased("subs", "premium", service));
        // Swapping the two arguments must fail too, which shows the type really goes in first and
        // the product id second.
        assertFalse(helper.isPurchased("premium", "inapp", service));
    }

    @Test
    public void purchaseResultNeedsTheGeneratedPayload() {
        final String payload = helper.generatePayload();
        // A one-element array lets the lambda record the call, since a captured local variable
        // can't be changed from inside a lambda.
        final boolean[] completed = new boolean[1];
        BillingHelper.PurchaseCallback callback = () -> completed[0] = true;
        // Four results that must not complete: a payload that doesn't match, a cancelled result,
        // RESPONSE_CODE 1, and a JSON null payload checked against a null expected one.
        helper.handleResult(1001, Activity.RESULT_OK, purchase("forged"), payload, null, callback);
        helper.handleResult(1001, Activity.RESULT_CANCELED, purchase(payload), payload, null, callback);
        helper.handleResult(1001, Activity.RESULT_OK, purchase(payload).putExtra("RESPONSE_CODE", 1), payload, null, callback);
        helper.handleResult(1001, Activity.RESULT_OK, purchase(null), null, null, callback);
        assertFalse(completed[0]);
        helper.handleResult(1001, Activity.RESULT_OK, purchase(payload), payload, null, callback);
        assertTrue(completed[0]);
    }

    @Test
    public void typeAndProductGoToTheirSlots() {
        final List<String> calls = new ArrayList<>();
        // The recorder logs what reaches the type slot of the four-argument overload and the
        // product, type and payload of the five-argument one, then hands each call on to the stub.
        IInAppBillingService recorder = new IInAppBillingService.Stub() {
            @Override
            public Bundle a(int api, String pkg, String type, String token) {
                calls.add("getPurchases " + type);
                return super.a(api, pkg, type, token);
            }

            @Override
            public Bundle a(int api, String pkg, String sku, String type, String payload) {
                calls.add("getBuyIntent " + sku + " " + type + " " + payload);
                return super.a(api, pkg, sku, type, payload);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has an activity before launchPurchase
        // gets it.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        helper.isPurchased("inapp", "premium", recorder);
        helper.launchPurchase(fragment, "inapp", "premium", "key", recorder);
        assertEquals(Arrays.asList("getPurchases inapp", "getBuyIntent premium inapp key"), calls);
    }

    /**
     * A null payload gives a JSON null rather than the text "null"; for example, "abc" gives
     * {"purchaseToken":"t","developerPayload":"abc"}.
     */
    private static Intent purchase(String payload) {
        return new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"purchaseToken\":\"t\",\"developerPayload\":" + (payload == null ? "null" : "\"" + payload + "\"") + "}");
    }
}
