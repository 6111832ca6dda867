/* Stand-in for Amazon IAP's Product (stubs/): one product of /billing-catalogue.txt
 * (id | type | title | description | price). */
package com.amazon.device.iap.model;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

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
        InputStream in = Product.class.getResourceAsStream("/billing-catalogue.txt");
        if (in == null) {
            Log.w("PurchasingService", "billing-catalogue.txt is not on the class path");
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("[\t|]");
                if (!line.startsWith("#") && f.length >= 5 && f[0].trim().equals(sku)) {
                    return new Product(f[0].trim(), f[2].trim(), f[3].trim(), f[4].trim());
                }
            }
        } catch (IOException e) {
            Log.w("PurchasingService", "Cannot read billing-catalogue.txt", e);
        }
        return null;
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
