// Stand-in for the Play In-app Billing v3 service (com.android.vending.billing.IInAppBillingService AIDL).
// It answers "not purchased": no owned items and no buy intent, unless a test's own call to setPurchase adds one.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {
    /** getPurchases: the SKUs owned for the item type. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** getBuyIntent. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** consumePurchase. */
    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub implements IInAppBillingService {
        /** Owned SKUs by item type; empty unless a test calls setPurchase. */
        public static final Map<String, ArrayList<String>> owned = new HashMap<>();

        public static void setPurchase(String type, String sku) {
            ArrayList<String> skus = owned.get(type);
            if (skus == null)
                owned.put(type, skus = new ArrayList<>());
            skus.add(sku);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub();
        }

        @Override
        public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            ArrayList<String> skus = owned.get(type);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus == null ? new ArrayList<String>() : new ArrayList<>(skus));
            return bundle;
        }

        @Override
        public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3); // BILLING_UNAVAILABLE: no buy intent
            return bundle;
        }

        @Override
        public int b(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
