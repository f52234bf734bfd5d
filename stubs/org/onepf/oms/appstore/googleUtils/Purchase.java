// Stand-in for OpenIAB's purchase record. No app store is reached here.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
