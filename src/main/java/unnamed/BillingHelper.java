/*
 * Runs in-app purchases over an IInAppBillingService. bindBillingService binds the Play Store
 * billing service through the supplied ServiceConnection, and callers then pass a service instance
 * into isPurchased, launchPurchase and PurchaseData. launchPurchase starts the buy flow with
 * request code 1001, and the activity result goes into handleResult. handleResult checks the
 * returned payload against the caller's token and, when a PurchaseData is given, starts a
 * ConsumePurchaseTask. unbindService releases the same connection.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {
    Context context;
    private ServiceConnection connection;

    public BillingHelper(Context context, ServiceConnection connection){
        this.context = context;
        this.connection = connection;
    }

    /**
     * Pairs a service with a purchase token. handleResult fills in token, but the caller must set
     * service, because ConsumePurchaseTask reads it on a worker thread.
     */
    public static class PurchaseData{
        public IInAppBillingService service;
        public String token;
    }

    public interface PurchaseCallback {
        void onPurchaseComplete();
    }

    public void bindBillingService(){
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");

        // Setting the package makes the intent explicit; bindService rejects implicit intents on
        // newer Android releases.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns true only if the call answers with RESPONSE_CODE 0 and purchaseKind equals one entry
     * of INAPP_PURCHASE_ITEM_LIST. A missing list, any other response code or a RemoteException
     * all give false.
     */
    public boolean isPurchased(String purchase, String purchaseKind,
                               IInAppBillingService service)
    {
        boolean purchased = false;
        try{
            Bundle purchaseBundle = service.a(3, context.getPackageName(),
                    purchase, (String) null);

            if(purchaseBundle.getInt("RESPONSE_CODE") == 0){
                ArrayList myPurchases = purchaseBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                for(int i = 0; myPurchases != null && i < myPurchases.size(); i++){
                    String currentSkuDetails = (String) myPurchases.get(i);
                    if(purchaseKind.equals(currentSkuDetails)){
                        purchased = true;
                        break;
                    }

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return purchased;
    }

    public void launchPurchase(Fragment fragment, String purchase, String purchaseKind,
                               String purchaseToken, IInAppBillingService service){
        try {
            Bundle buyIntentBundle = service.a(3, fragment.getActivity().getPackageName(),
                    purchaseKind, purchase, purchaseToken);
            // A missing RESPONSE_CODE defaults to 0, so it is treated as success.
            int response = buyIntentBundle.getInt("RESPONSE_CODE", 0);
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                try {
                    // Request code 1001 is the value handleResult filters on, so the two must
                    // change together.
                    fragment.getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }catch (RemoteException | NullPointerException e){
            AppUtils.showSnackbar(fragment, ResourceIds.StringIds.hint_play_store_in_app_not_available);
        }
    }

    /**
     * Acts only on request 1001 with RESULT_OK and non-null data whose RESPONSE_CODE is 0 or
     * absent. A JSONException silently stops the remaining steps.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, String purchaseToken,
                             PurchaseData purchase, PurchaseCallback callback){
        if (requestCode == 1001 &&
                resultCode == Activity.RESULT_OK && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            if (responseCode == 0) {
                try {
                    JSONObject jo = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                    // Consumption starts before the payload check, so a given PurchaseData is
                    // consumed even when developerPayload does not equal purchaseToken.
                    if(purchase != null) {
                        purchase.token = jo.getString("purchaseToken");
                        consumePurchase(purchase);
                    }

                    if(jo.getString("developerPayload").equals(purchaseToken))
                        callback.onPurchaseComplete();
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * 512 random bits written in base 32 give at most 103 characters from 0-9 and a-v. Leading
     * zero bits make the string shorter.
     */
    public String generatePayload() {
        return new BigInteger(512, new SecureRandom()).toString(32);
    }

    /**
     * Runs on the shared thread pool executor, so consumption does not queue behind other
     * AsyncTasks on the serial executor.
     */
    public void consumePurchase(PurchaseData purchase){
        new ConsumePurchaseTask(this, purchase)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound. That
     * exception is ignored, so repeated or early calls have no further effect.
     */
    public void unbindService(){
        if (connection != null)
            try {
                context.unbindService(connection);
            }catch (IllegalArgumentException e){

            }
    }
}
