/* Stand-in for Play Billing's ProductDetails (stubs/): one product of /billing-catalogue.txt
 * (id | type | title | description | price). An "inapp" product has a one-time offer; a "subs"
 * product has one subscription offer with one pricing phase; each has the catalogue's price. */
package com.android.billingclient.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    private ProductDetails(String productId, String productType, String title, String description, String price) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        oneTimeOffer = subs ? null : new OneTimePurchaseOfferDetails(price);
        subscriptionOffers = subs ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":base", price)) : null;
    }

    /** The catalogue's product with this id and type, or null when there is none. */
    static ProductDetails find(String productId, String productType) {
        String[] f = catalogueEntry(productId);
        return f == null || !f[1].equals(productType) ? null : new ProductDetails(f[0], f[1], f[2], f[3], f[4]);
    }

    /**
     * The trimmed fields (id, type, title, description, price) of the catalogue's line for this
     * product id, or null when there is none; also read by the Amazon IAP stand-in.
     */
    public static String[] catalogueEntry(String productId) {
        InputStream in = ProductDetails.class.getResourceAsStream("/billing-catalogue.txt");
        if (in == null) {
            Log.w("BillingClient", "billing-catalogue.txt is not on the class path");
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("[\t|]");
                if (!line.startsWith("#") && f.length >= 5 && f[0].trim().equals(productId)) {
                    for (int i = 0; i < f.length; i++) {
                        f[i] = f[i].trim();
                    }
                    return f;
                }
            }
        } catch (IOException e) {
            Log.w("BillingClient", "Cannot read billing-catalogue.txt", e);
        }
        return null;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        private SubscriptionOfferDetails(String offerToken, String formattedPrice) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice)));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        private PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        private PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
