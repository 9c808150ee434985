/*
 * Background AsyncTask that passes a PurchaseData's token and the helper's package name to its
 * service. It prints the integer result and ignores RemoteException.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;

class ConsumePurchaseTask extends AsyncTask<Void, Void, Void> {
    final BillingHelper.PurchaseData purchase;
    final BillingHelper billingHelper;

    ConsumePurchaseTask(BillingHelper billingHelper, BillingHelper.PurchaseData purchase) {
        this.purchase = purchase;
        this.billingHelper = billingHelper;
    }

    @Override
    protected Void doInBackground(Void... v) {
        try {
            // Both purchase.service and purchase.token must be set before the task executes, since
            // they are read here on the worker thread.
            int result = purchase.service.b(3, billingHelper.context.getPackageName(), purchase.token);
            System.out.println("echo consume " + result);
        } catch (RemoteException e) {
        }
        return null;
    }
}
