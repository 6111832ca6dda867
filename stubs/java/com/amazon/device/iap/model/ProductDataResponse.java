/* Stand-in for Amazon IAP's ProductDataResponse (stubs/): the catalogue's products among the SKUs
 * asked for; unknown SKUs are left out. */
package com.amazon.device.iap.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    private final Map<String, Product> productData = new HashMap<>();

    /** For the stand-in PurchasingService: looks each SKU up in the catalogue. */
    public ProductDataResponse(Set<String> skus) {
        for (String sku : skus) {
            Product product = Product.find(sku);
            if (product != null) {
                productData.put(sku, product);
            }
        }
    }

    public Map<String, Product> getProductData() {
        return productData;
    }
}
