/*
 * A static front for in-app purchases that picks one store implementation on the first init and
 * forwards every later call to it. Until init has run, every call does nothing and the boolean
 * ones return false.
 */
package com.belroren;

public class PurchaseHelper {
    public interface IPurchaseImpl {
        void init(long context);
        void onResume();
        void restorePurchases();
        boolean canMakePurchase();
        boolean purchaseProduct(String productId);
        void consumePurchase(String productToken, String productId);
        void getProductInfo(String[] productIds);
    }

    /**
     * Set once; later init calls return early, so the store chosen first stays for the process.
     */
    private static IPurchaseImpl impl = null;

    public static void init(long context) {
        if (impl != null) {
            return;
        }

        // The platform string "AMAZON" selects AmazonPurchase; any other value, including null,
        // selects AndroidPurchase.
        if ("AMAZON".equals(AssetHelper.getPlatformStr())) {
            impl = new AmazonPurchase();
        } else {
            impl = new AndroidPurchase();
        }

        impl.init(context);
    }

    public static void OnResume() {
        if (impl != null) {
            impl.onResume();
        }
    }

    public static void restorePurchases() {
        if (impl == null) {
            return;
        }
        impl.restorePurchases();
    }

    public static boolean canMakePurchase() {
        if (impl == null) {
            return false;
        }
        return impl.canMakePurchase();
    }

    public static boolean purchaseProduct(String identifier) {
        if (impl == null) {
            return false;
        }
        return impl.purchaseProduct(identifier);
    }

    public static void consumePurchase(String purchaseToken, String productId) {
        if (impl == null) {
            return;
        }
        impl.consumePurchase(purchaseToken, productId);
    }

    public static void getProductInfo(String[] products) {
        if (impl == null) {
            return;
        }
        impl.getProductInfo(products);
    }

}
