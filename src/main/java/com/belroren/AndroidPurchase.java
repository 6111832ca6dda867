/*
 * Bridges the Google Play Billing client to the native engine, and every CoreLib report carries
 * the engine's callback handle. init builds the client on the UI thread and connects to the store,
 * retrying up to two times. getProductInfo queries each ID both as a one-time product and as a
 * subscription, caches the ProductDetails and reports prices. purchaseProduct launches a billing
 * flow from that cache, and the purchase listener reports the result. IDs go to the store in lower
 * case, and lowerUpper maps them back to the caller's spelling. Store callbacks are posted back to
 * the UI thread, where the caches and purchaseRequest are read and written.
 */
package com.belroren;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidPurchase implements PurchaseHelper.IPurchaseImpl {
    /**
     * Opaque native handle passed to init and sent back in each CoreLib.handlePurchase and
     * handleProductInfo call.
     */
    private long callback;
    private BillingClient client;
    private static String publicKey="CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    /**
     * Product whose billing flow launched successfully and is awaiting a result; it is static and
     * is cleared after each purchase update.
     */
    private static ProductDetails purchaseRequest=null;

    /**
     * IDs requested while client was still null; startConnection replays them once setup finishes.
     */
    private ArrayList<String> infoIds=new ArrayList<String>();
    /**
     * Details keyed by the lower-case store product ID. The first response for an ID wins, so
     * retries never overwrite or re-report it.
     */
    private HashMap<String, ProductDetails> skus=new HashMap<String, ProductDetails>();
    /**
     * Maps a lower-case ID to the ID as the caller gave it, e.g. "gold_pack" to "Gold_Pack".
     */
    private HashMap<String, String> lowerUpper=new HashMap<String, String>();

    public void init(long callback) {
        // A second init is ignored while a client exists, so the first callback handle stays in
        // use. Once the client is dropped after connection failures, init can build a new one.
        if (client!=null) {
            return;
        }
        this.callback=callback;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                client=BillingClient.newBuilder(CoreApplication.getAppContext())
                        .enablePendingPurchases()
                        .setListener(new PurchasesUpdatedListener() {
                	        @Override
                	        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    		    CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Result codes are converted to the engine's form: success
                                        // is 0 for OK and 2 otherwise, and cancelled is 0 only for
                                        // USER_CANCELED and 1 otherwise. A user cancel therefore
                                        // arrives as success 2, cancelled 0.
                                        int res=billingResult.getResponseCode();
                                        // Find out success or failure
                                        int success = 2;
                                        if (res==BillingClient.BillingResponseCode.OK) {
                                            success = 0;
                                        }

                                        // Find out if it was cancelled
                                        int cancelled = 1;
                                        if (res==BillingClient.BillingResponseCode.USER_CANCELED) {
                                            cancelled = 0;
                                        }

                                        // Record any successful purchases first
                                        if (purchases!=null) {
                                            // Every purchase in the list is reported with the
                                            // codes computed above. When the list is null, the
                                            // pending request, if there is one, is reported
                                            // instead with empty JSON and signature.
                                            for (Purchase purchase : purchases) {
                                                List<String> ids = purchase.getSkus();
                                                for (int j = 0; j < ids.size(); j++) {
                                                    // One report per product ID in the purchase, each
                                                    // with the raw purchase JSON and its signature.
                                                    CoreLib.handlePurchase(callback, getExternalPID(ids.get(j)), purchase.getOriginalJson(), purchase.getSignature(), success, cancelled);
                                                }
                                            }
                                        } else if (purchaseRequest!=null) {
                                            // No purchases returned, report the result for the pending request
                                            CoreLib.handlePurchase(callback, getExternalPID(purchaseRequest.getProductId()), "", "",success,cancelled);
                                        }
                                        // Cleared in every case, so a later update with no
                                        // purchases is not attributed to this product.
                                        purchaseRequest = null;
                                    }
                                });
                                return;
                            }
            	        }).build();

                // And then connect to Google
                startConnection(0);
            }
        });
    }
    public void onResume() {

    }
    public void restorePurchases(){
        if (client==null) return;

        // Only one-time products are restored; subscriptions are not queried here.
        QueryPurchasesParams params=QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        this.client.queryPurchasesAsync(params,new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                CoreActivity.getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            // Each owned purchase is reported with success 0 and cancelled 1, the
                            // same codes as a new successful purchase, whatever the billing result
                            // code.
                            if (purchases!=null) {
                                for (Purchase purchase : purchases) {
                                    List<String> ids=purchase.getSkus();
                                    for (int j=0;j<ids.size();j++) {
                                        CoreLib.handlePurchase(callback, getExternalPID(ids.get(j)), purchase.getOriginalJson(), purchase.getSignature(),0,1);
                                    }
                                }
                            }
                        }
                    }
                );
            }
        });
    }
    /**
     * attemptNum counts reconnects after a service disconnect. Attempts 0, 1 and 2 are made, then
     * the client is discarded, so canMakePurchase returns false and the other entry points do
     * nothing.
     */
    private void startConnection(int attemptNum) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // client may have been set to null by an earlier failed attempt before this
                // runnable runs.
                if (client==null) return;
                client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // The queued list is swapped for a fresh one before replaying, so each
                        // queued ID is replayed once. The setup result code is not checked, so the
                        // replay runs whatever the outcome.
                        if (infoIds.size()>0) {
                            ArrayList<String> ids = infoIds;
                            infoIds = new ArrayList<String>();
                            String productIds[] = new String[ids.size()];
                            ids.toArray(productIds);
                            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    getProductInfo(productIds);
                                }
                            });
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Example: a disconnect at attemptNum 0 reconnects as 1, and then as 2. A
                        // disconnect at 2 logs an error and sets client to null.
                        if (attemptNum<2) {
                            startConnection(attemptNum+1);
                        } else {
                            Log.e("SVAPP","Unable to initiate billing");
                            client = null;
                        }
                    }
                });
            }
        });
    }
    public boolean canMakePurchase() {
        // isReady is false until the connection completes, so this returns false during initial
        // setup.
        return (client!=null && client.isReady());
    }
    public boolean purchaseProduct(String id) {
        if (client==null) return false;
        // The lookup tries the exact ID first, then its lower-case form, because details are keyed
        // by the store ID, which was queried in lower case.
        String lower=id.toLowerCase();

        // Get SKU details
        ProductDetails skuDetails=null;
        if (skus.containsKey(id)) {
            skuDetails = skus.get(id);
        } else if (skus.containsKey(lower)) {
            skuDetails = skus.get(lower);
        }
        if (skuDetails==null) {
            // Nothing to buy
            return false;
        }
        final ProductDetails details=skuDetails;

        // The flow launches asynchronously, so true only means details were found. The launch
        // outcome arrives later through handlePurchase.
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Build product list
                List<BillingFlowParams.ProductDetailsParams> productList=new ArrayList<BillingFlowParams.ProductDetailsParams>();
                // Subscriptions need an offer token, and the first listed offer is always used.
                if (details.getSubscriptionOfferDetails()!=null) {
                    // Subscription
                    productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken()).build());
                } else {
                    // One-time product
                    productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
                }

                BillingFlowParams flowParams=BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();

                // Initiate purchase
                BillingResult response=client.launchBillingFlow(CoreActivity.getActivity(),flowParams);
                // Only a successful launch sets purchaseRequest. A failed launch is reported at
                // once as success 2, cancelled 1.
                if (response.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                    // This is now waiting for the purchases
                    purchaseRequest = details;
                } else {
                    // Report the failure to the engine
                    CoreLib.handlePurchase(callback, getExternalPID(details.getProductId()), "", "",2,1);
                }
            }
        });

        return true;
    }
    /**
     * Before init has built the client, IDs are queued in infoIds and answered once the connection
     * completes.
     */
    public void getProductInfo(String _ids[]) {
        // Are we ready to do this?
        if (client==null) {
            // Remember the IDs until the connection is ready
            infoIds.addAll(Arrays.asList(_ids));
            return;
        }

        // Query Google
        List<QueryProductDetailsParams.Product> inappProducts=new ArrayList<>();
        List<QueryProductDetailsParams.Product> subsProducts=new ArrayList<>();
        // Each ID becomes two product queries, one INAPP and one SUBS, so the same ID list covers
        // both kinds of product.
        for (int i=0;i<_ids.length;i++) {
            // Query by the lowercase ID and remember the original one
            String lower=_ids[i].toLowerCase();
            inappProducts.add(QueryProductDetailsParams.Product.newBuilder().setProductId(lower).setProductType(BillingClient.ProductType.INAPP).build());
            subsProducts.add(QueryProductDetailsParams.Product.newBuilder().setProductId(lower).setProductType(BillingClient.ProductType.SUBS).build());
            // If the same ID is passed with different letter case, the spelling given last is the
            // one mapped.
            lowerUpper.put(lower,_ids[i]);
        }
        // Six retries allow up to seven queries per list, five seconds apart.
        getSkuDetails(inappProducts,6);
        getSkuDetails(subsProducts,6);
    }
    /**
     * Falls back to the store ID when that ID was never queried through getProductInfo, e.g. a
     * restored purchase of a product that was never listed.
     */
    private String getExternalPID(String pid) {
        String externalPID=lowerUpper.get(pid);
        if (externalPID==null) {
            return pid;
        }
        return externalPID;
    }
    /**
     * Mutable flag shared by one query attempt's response handler and its timeout timer.
     */
    private class SkuDetailsDone {
        public boolean isDone=false;
    }
    /**
     * A non-OK response leaves the flag unset, so the timer sends a retry. An OK response marks
     * the attempt done and caches each new product.
     */
    private void getSkuDetails(final List<QueryProductDetailsParams.Product> productList,final int retries) {
        // Get SKU information
        final SkuDetailsDone isDone=new SkuDetailsDone();

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                QueryProductDetailsParams params=QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        CoreActivity.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                                    isDone.isDone = true;
                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        ProductDetails skuInfo = skuDetailsList.get(i);
                                        // Skipping known IDs prevents duplicate reports when
                                        // retries, or both the INAPP and SUBS queries, return the
                                        // same product.
                                        if (!skus.containsKey(skuInfo.getProductId())) {
                                            skus.put(skuInfo.getProductId(), skuInfo);

                                            String price=null;
                                            // One-time products report their offer price.
                                            // Subscriptions report the last pricing phase of the
                                            // first offer, e.g. for a trial phase followed by a
                                            // monthly phase, the monthly price.
                                            if (skuInfo.getOneTimePurchaseOfferDetails()!=null) {
                                                price=skuInfo.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            } else if (skuInfo.getSubscriptionOfferDetails() != null && skuInfo.getSubscriptionOfferDetails().size() > 0 && skuInfo.getSubscriptionOfferDetails().get(0).getPricingPhases() != null && skuInfo.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() != null && skuInfo.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 0) {
                                                price = skuInfo.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(skuInfo.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
                                            }

                                            // Products with no price found are cached but not
                                            // reported to the engine.
                                            if (price!=null) {
                                                CoreLib.handleProductInfo(callback, getExternalPID(skuInfo.getProductId()), skuInfo.getTitle(), skuInfo.getDescription(), price);
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        });
                    }
                });
            }
        });

        // Time out after 5 seconds and try again
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer checks only this attempt's flag. A response that arrives after five
                // seconds still caches data, but by then a retry has already been sent.
                if (retries>0 && isDone.isDone==false) {
                    getSkuDetails(productList, retries-1);
                }
            }
        },5000);
    }
    public void consumePurchase(String purchaseInfo,String signature) {
        if (client==null) return;

        // Extracts the purchaseToken value from the purchase JSON by text search. 16 is the length
        // of "\"purchaseToken\":", the next quote opens the value and the one after it closes it,
        // e.g. {"purchaseToken":"abc"} gives abc.
        int pos=purchaseInfo.indexOf("\"",purchaseInfo.indexOf("\"purchaseToken\":")+16);
        pos++;
        final String token=purchaseInfo.substring(pos,purchaseInfo.indexOf("\"",pos));
        // Each purchase is both consumed and acknowledged with the same token. Exceptions from
        // either call are ignored, and the responses are only logged.
        try {
            ConsumeParams consumeParams=ConsumeParams.newBuilder().setPurchaseToken(token).build();
            client.consumeAsync(consumeParams,new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.e("SVAPP","Consume responded");
                }
            });
        } catch (Exception e) {

        }
        try {
            AcknowledgePurchaseParams acknowledgePurchaseParams=AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
            client.acknowledgePurchase(acknowledgePurchaseParams,new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("SVAPP","Acknowledge responded");
                }
            });
        } catch (Exception e) {

        }
    }
    private boolean verifyValidSignature(String signedData, String signature) {
        // Throws while publicKey still holds the placeholder text. A key that fails to parse makes
        // verification return false.
        if (AndroidPurchase.publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return BillingSecurity.verifyPurchase(AndroidPurchase.publicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }
}
