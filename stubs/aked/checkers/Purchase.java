/*
 * Part of the in-app billing stand-in (billing services are not rebuilt here): one paid product.
 */
package aked.checkers;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
