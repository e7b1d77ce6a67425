// Stand-in for Google Play Billing's Purchase: a product type and its product ids.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String productType;
    private final List<String> products;

    public Purchase(String productType, List<String> products) {
        this.productType = productType;
        this.products = new ArrayList<>(products);
    }

    public List<String> getProducts() {
        return products;
    }

    public String getProductType() {
        return productType;
    }
}
