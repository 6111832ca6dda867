/* Stand-in for Amazon IAP's Product (stubs/): one product of /billing-catalogue.txt
 * (id | type | title | description | price), read by the Play Billing stand-in's reader. */
package com.amazon.device.iap.model;

import com.android.billingclient.api.ProductDetails;

public final class Product {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    private Product(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    /** The catalogue's product with this SKU, or null when there is none. */
    static Product find(String sku) {
        String[] f = ProductDetails.catalogueEntry(sku);
        return f == null ? null : new Product(f[0], f[2], f[3], f[4]);
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
