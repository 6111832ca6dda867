/* Stand-in for Amazon IAP's PurchasingService (stubs/): answers the registered listener on the main
 * looper. User data succeeds (a user id made once per process, the locale's country as marketplace),
 * product data comes from /billing-catalogue.txt, every purchase FAILS with no receipt, purchase
 * updates list only the owned receipts (none unless a test adds some), and fulfillment is logged. */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    private static PurchasingListener listener;
    private static String userId;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static void deliver(Consumer<PurchasingListener> answer) {
        PurchasingListener target = listener;
        if (target == null) {
            Log.w(TAG, "No PurchasingListener registered: answer dropped");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(target));
    }

    public static RequestId getUserData() {
        if (userId == null) {
            userId = "local-" + UUID.randomUUID();
        }
        String country = Locale.getDefault().getCountry();
        UserDataResponse response = new UserDataResponse(userId, country.isEmpty() ? "US" : country);
        deliver(l -> l.onUserDataResponse(response));
        return new RequestId();
    }

    public static RequestId getProductData(Set<String> skus) {
        ProductDataResponse response = new ProductDataResponse(skus);
        deliver(l -> l.onProductDataResponse(response));
        return new RequestId();
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        Log.i(TAG, "Purchase of " + sku + ": failed unpaid");
        PurchaseResponse response = new PurchaseResponse(requestId);
        deliver(l -> l.onPurchaseResponse(response));
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse();
        deliver(l -> l.onPurchaseUpdatesResponse(response));
        return new RequestId();
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "Fulfillment of receipt " + receiptId + ": " + result);
    }
}
