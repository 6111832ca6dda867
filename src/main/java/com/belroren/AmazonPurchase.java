/*
 * Adapts Amazon's in-app purchasing service to PurchaseHelper.IPurchaseImpl, forwarding product
 * info and purchase results to CoreLib with the callback handle given to init. onCreate registers
 * one listener whose callbacks read the static impl, so nothing is reported until init stores the
 * instance and requests user data. Purchases are possible only after onUserDataResponse supplies a
 * user id. Product queries made earlier are queued in infoIds and replayed then. SKUs are sent
 * lower-cased and mapped back to the caller's spelling through lowerUpper.
 */
package com.belroren;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonPurchase implements PurchaseHelper.IPurchaseImpl {
    /**
     * Set by init; every listener callback returns early while it is null.
     */
    private static AmazonPurchase impl;

    private boolean initted;
    private long callback;
    private String currentUserId = null;
    private String currentMarketplace = null;
    /**
     * Maps a purchase request id to its lower-cased SKU, so a response without a receipt can still
     * name the product.
     */
    private Hashtable<String, String> requestMap = new Hashtable<String, String>();
    private ArrayList<String> infoIds = new ArrayList<>();
    /**
     * Lower-cased SKU to the spelling the caller used, filled by getProductInfo.
     */
    private HashMap<String, String> lowerUpper = new HashMap<String, String>();
    
    /**
     * Returns the caller's spelling for a lower-cased SKU, or the SKU unchanged if getProductInfo
     * never saw it; after querying "Coins_100", "coins_100" maps back to "Coins_100".
     */
    private String getExternalPID( String pid )
    {
        String externalPID = lowerUpper.get( pid );
        if ( externalPID == null )
        {
            return pid;
        }
        return externalPID;
    }

    /**
     * Must run before init, so the listener exists when the user data response arrives.
     */
    public static void onCreate()  {
        
        PurchasingService.registerListener( CoreApplication.getAppContext(), new PurchasingListener() {
            public void onUserDataResponse(UserDataResponse response) {
                
                if ( impl == null )
                    return;
                
                impl.currentUserId = response.getUserData().getUserId();
                impl.currentMarketplace = response.getUserData().getMarketplace();
                
                if ( impl.infoIds.size() > 0 )
                {
                    // The queue is swapped for a fresh list before the replay, so ids queued
                    // afterwards are not mixed into this batch.
                    final ArrayList<String> tmp = impl.infoIds;
                    impl.infoIds = new ArrayList<String>();
                    final String[] productSkus = new String[tmp.size()];
                    tmp.toArray(productSkus);
                    // The replay runs on the UI thread after currentUserId has been stored, so
                    // getProductInfo can send the query rather than queue it.
                    CoreActivity.getActivity().runOnUiThread( new Runnable() {
                        public void run() {
                            impl.getProductInfo(productSkus);
                        }
                    } );
                }
            }
            public void onProductDataResponse(ProductDataResponse response) {
                
                if ( impl == null )
                    return;
                
                for ( Map.Entry<String, Product> entry : response.getProductData().entrySet() )
                {
                    Product product = entry.getValue();
                    CoreLib.handleProductInfo( impl.callback, impl.getExternalPID( product.getSku() ), product.getTitle(), product.getDescription(), product.getPrice() );
                }
            }
            public void onPurchaseResponse(PurchaseResponse response) {
                
                if ( impl == null )
                    return;

                Receipt receipt = response.getReceipt();
                String pid = "", receiptJson = "", receiptId = "";
                boolean success = false;
                // Without a receipt the SKU is looked up in requestMap by request id; the request
                // status still sets the result code.
                if ( receipt == null )
                {
                    pid = impl.requestMap.get( response.getRequestId().toString() );
                    success = true;
                }
                else {
                    
                    pid = receipt.getSku();
                    success = ! receipt.isCanceled();
                    receiptJson = receipt.toJSON().toString();
                    receiptId = receipt.getReceiptId().toString();
                }
                // The entry is dropped either way, so requestMap holds only purchases still
                // awaiting a response.
                impl.requestMap.remove( response.getRequestId().toString() );
                // The fourth value is 0 for a SUCCESSFUL request and 2 otherwise; the last is 1
                // unless the receipt is canceled.
                CoreLib.handlePurchase( impl.callback, impl.getExternalPID( pid ), receiptJson, receiptId, response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL ? 0 : 2, success ? 1 : 0 );
            }
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
                
                if ( impl == null )
                    return;
                
                if ( response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL ) {

                    List<Receipt> receipts = response.getReceipts();
                    if ( receipts != null )
                    {
                        for (Receipt receipt : receipts) {

                            // Canceled receipts are reported as 2 and 0, active ones as 0 and 1,
                            // the same codes onPurchaseResponse uses.
                            if ( receipt.isCanceled() )
                            {
                                CoreLib.handlePurchase( impl.callback, impl.getExternalPID( receipt.getSku() ), receipt.toJSON().toString(), receipt.getReceiptId(), 2, 0 );
                            }
                            else {

                                CoreLib.handlePurchase( impl.callback, impl.getExternalPID( receipt.getSku() ), receipt.toJSON().toString(), receipt.getReceiptId(), 0, 1 );
                            }
                        }
                    }
                    
                    // Keeps paging through updates until hasMore is false.
                    if ( response.hasMore() )
                    {
                        PurchasingService.getPurchaseUpdates( false );
                    }
                }
                else if ( response.hasMore() || ! impl.requestMap.isEmpty() )
                {
                    PurchasingService.getPurchaseUpdates( false );
                }
            }
        } );
    }
    
    /**
     * Runs once, so the first callback handle is the one kept. Requesting user data starts the
     * chain that enables purchases.
     */
    public void init( long callback )
    {
        if ( initted )
            return;
        
        initted = true;
        this.callback = callback;
        impl = this;
        
        PurchasingService.getUserData();
    }
    

    public void restorePurchases()
    {
        if ( ! initted )
            return;

        CoreActivity.getActivity().runOnUiThread( new Runnable() {
            public void run() {
                PurchasingService.getPurchaseUpdates( false );
            }
        } );
    }

    public boolean canMakePurchase()
    {
        // True only after init and a user data response that supplied a user id.
        return initted && currentUserId != null;
    }

    /**
     * Returns true once the request is posted, before Amazon answers; the outcome arrives through
     * onPurchaseResponse.
     */
    public boolean purchaseProduct( String pid )
    {
        if ( ! canMakePurchase() )
            return false;
        
        // Lower-cased to match the SKUs sent by getProductInfo; the request id is recorded right
        // after the purchase call on the UI thread.
        final String lowerPid = pid.toLowerCase();

        CoreActivity.getActivity().runOnUiThread( new Runnable() {
            public void run() {
                RequestId requestId = PurchasingService.purchase( lowerPid );
                AmazonPurchase.this.requestMap.put( requestId.toString(), lowerPid );
            }
        } );
       
        return true;
    }

    public void consumePurchase( String pid, String receiptId )
    {
        if ( ! initted )
            return;
        
        PurchasingService.notifyFulfillment( receiptId, FulfillmentResult.FULFILLED );
    }

    public void getProductInfo( String[] productSkus )
    {
        // queue the ids until user data arrives; onUserDataResponse requests them again
        
        if ( ! canMakePurchase() )
        {
            infoIds.addAll( Arrays.asList( productSkus ) );
            return;
        }
        
        // A set merges SKUs that differ only in case.
        final Set<String> skus = new HashSet<String>();
        for ( int i = 0; i < productSkus.length; ++i )
        {
            String lower = productSkus[i].toLowerCase();
            lowerUpper.put( lower, productSkus[i] );
            skus.add( lower );
        }
        
        CoreActivity.getActivity().runOnUiThread( new Runnable() {
            public void run() {
                PurchasingService.getProductData( skus );
            }
        } );
    }

    public void onResume() {
        
        try {
            if ( canMakePurchase() ) {
                PurchasingService.getPurchaseUpdates( false );
            }
        }
        catch(Exception e) {
        }
    }
}
