// Stand-in for OpenIAB's SKU manager: keeps each app SKU's product id per store. No app store is
// reached here.
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {

    private static SkuManager instance;
    private final Map<String, String> storeSkus = new HashMap<String, String>();

    public static SkuManager getInstance() {
        if (instance == null) {
            instance = new SkuManager();
        }
        return instance;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        // No checks here. OpenIAB's mapSku rejects an empty SKU or store name with an exception.
        storeSkus.put(storeName + "/" + sku, storeSku);
        return this;
    }
}
