/* Stand-in for Play Billing's BillingClient (stubs/): the connection succeeds, product queries are
 * answered from /billing-catalogue.txt, and nothing is ever paid: a billing flow ends USER_CANCELED
 * with no purchase, and owned-purchase queries list only ownedPurchases, which main code never fills.
 * Every answer is posted to the main looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** What the user owns; empty: only a test in this package may add a purchase. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The answer to any request made before the connection is set up. */
    private static final int SERVICE_DISCONNECTED = -1;
    private static final String TAG = "BillingClient";

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : SERVICE_DISCONNECTED);
    }

    /**
     * This always succeeds on the next main-loop turn, unlike Play Billing, which can fail to
     * connect or later call onBillingServiceDisconnected, which this stub never calls.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener detailsListener) {
        post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (ready) {
                for (QueryProductDetailsParams.Product p : params.productList) {
                    ProductDetails details = ProductDetails.find(p.productId, p.productType);
                    if (details != null) {
                        found.add(details);
                    }
                }
            }
            detailsListener.onProductDetailsResponse(result(), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        post(() -> {
            List<Purchase> owned = new ArrayList<>();
            if (ready) {
                for (Purchase purchase : ownedPurchases) {
                    for (String id : purchase.getSkus()) {
                        // A purchase is listed when any of its ids is a catalogue product of the
                        // asked type, while Play Billing answers from Play's own purchase records.
                        if (ProductDetails.find(id, params.productType) != null) {
                            owned.add(purchase);
                            break;
                        }
                    }
                }
            }
            purchasesListener.onQueryPurchasesResponse(result(), owned);
        });
    }

    /** Opens the (imagined) purchase screen, which the user leaves without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            Log.i(TAG, "Purchase screen for " + p.productDetails.getProductId() + ": closed unpaid");
        }
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        post(() -> {
            if (ready) {
                ownedPurchases.removeIf(p -> params.purchaseToken.equals(p.purchaseToken()));
            }
            consumeListener.onConsumeResponse(result(), params.purchaseToken);
        });
    }

    /**
     * The token is never read and nothing is marked acknowledged, whereas Play Billing
     * acknowledges that purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener ackListener) {
        post(() -> ackListener.onAcknowledgePurchaseResponse(result()));
    }
}
