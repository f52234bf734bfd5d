/*
 * Holds public key strings for each store and the app's purchase SKU. On the first getInstance
 * call it fills STORE_KEYS_MAP with entries from store name to key. It also tells SkuManager which
 * store-specific product id stands for the app's SKU in each store. STORE_KEYS_MAP stays null
 * until that first call, so it should be read only after getInstance has run.
 */
package com.fenvotro.horrorsounds.manager;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.SkuManager;

public final class InAppConfig {

    /**
     * One key string per store, reachable by store name through STORE_KEYS_MAP once the
     * constructor has run.
     */
    public static final String SLIDEME_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv1Jqx03Q+8JEEQLrMpkvyOVv2e+hKih" +
                    "+dW3Hm+v89GONmplOChh27yk0VCTSbA946ZVZR9+W1lvegPxSK14YuXnEfb/Op+wzJiE1yPTysqkMU" +
                    "4HoDOsOTo155tOnGTRfAVbn1Gt3OdZ0cX3sakFuIQg6Wrm2PYrSWYZ3dGkdypnuMtuq3Np39XElSUC" +
                    "uvIhSIEg9QXDR609aK8f2IYz5U0yIshk6PqKH6O4PzsWrX2912WfzsJ0ETqwh77uV27yJU+2TY2IiaR" +
                    "iNsTrrPaWM0ZFzqX3bRBm7hMSyHS9NZuKyPgXWd6FhQov4YA8PBwawnES6M7iTSjuuNYZDKU2yLQIDAQAB";

    public static final String YANDEX_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo7M7NRAoShUR5W9RjrHcvbJyHqsZuL8Yq9" +
                    "iVa2viXese+RrrEZSKVjSX75QCugdDp3tmlDgPFyuiNgptMgnShLwafNgEydNgjqc30iYUc1OdAXZ/kzbXU8KC9naYnAv76" +
                    "JJ6PIFjjVG8ADNFSVz8fc4U0j8wCagxA6q9cmhQZWMB0RIcqjZi0sHGHPHFURlddVg+Am/t2awXvDkledzGGslhkN" +
                    "Bm/1xLCLGxRHWFosBdhGVY3WEqb4H7u8myMaB1lLq9cxG8VTGv+rUyZ5pqZBfyRinZyncVsuwFcNbPbdcdY5qu+0keU" +
                    "TRzNwl8LcLhpXfJcaRx8aqzbjq5luOgLQIDAQAB";

    public static final String APPLAND_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpgr/TmXSxAQ7nzcMfoGgRJKS73YfHTraQ83U" +
                    "4HcdXIUJpmk5PLwTFmKcxq0LmVDBZQ4MjSymbB6VuW8q4YQHRI/Wuph/2Y5R8xB9YjMCOiP5Upb6d1" +
                    "p9Az19mr5viPZv+X8b5gQt0PcsUJDNF8vE7TVgdey3vMXMsOYFufY0wEQIDAQAB";

    public static final String GOOGLE_PLAY_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjvmuX91YsERjRGVQUU" +
                    "icQNoc0aruCHsuH5gMge0D+Z9oQkjvOhb+4b9TExXqKgk8Dpsmpn+zq7/2PhbxGuCnlFhJ" +
                    "Yl41GmdRRWGTb56Z0E31S/TvNIkLLW6y2PJ2SPZ1eDpNysNBEKlhRL2EO8ilO70Zt3" +
                    "HmTXz8e3mqiBCv2wGBRyw1mm6XjgDMfE3l1M2FXqop7OZhA41KtYhqMP5Cp+Dm7SZmEVuCF2je75l" +
                    "DlKQ4Qbm6QnnAi5qZkPtK42KnVUQHkP8ZNZWLT4oD/4K8YBDsU6y2ca57ubH/odFOri291Wo54vofUGRjfZ" +
                    "Cyf/FyFAY5rbcI+P+0oWVL7R6eVQIDAQAB";

    /**
     * The app-side SKU id that the constructor maps to each store's own product id. For the
     * "com.google.play" store the product id is this same string.
     */
    public static final String SKU_PREMIUM = "ads";

    /**
     * Public and mutable, but assigned only in the constructor, so it stays null before the first
     * getInstance call.
     */
    public static Map<String , String> STORE_KEYS_MAP;

    private static InAppConfig instance;

    public static InAppConfig getInstance() {
        if (instance == null) {
            instance = new InAppConfig();
        }

        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to create the object. Because the
     * instance is never cleared here, the map and the SKU mappings are built only once.
     */
    private InAppConfig() {
        STORE_KEYS_MAP = new HashMap<String, String>();

        STORE_KEYS_MAP.put("com.google.play", GOOGLE_PLAY_KEY);
        STORE_KEYS_MAP.put("com.yandex.store", YANDEX_PUBLIC_KEY);
        STORE_KEYS_MAP.put("Appland", APPLAND_PUBLIC_KEY);
        STORE_KEYS_MAP.put("SlideME", SLIDEME_PUBLIC_KEY);

        /**
         * Map your application-specific SKUs to underlying in-store SKUs
         */

        final SkuManager skuManager = SkuManager.getInstance();
        // Each mapSku call ties SKU_PREMIUM to one store name and that store's product id. The
        // "com.amazon.apps" store name gets a SKU mapping here but has no entry in STORE_KEYS_MAP.
        skuManager.mapSku(SKU_PREMIUM, "com.google.play", SKU_PREMIUM);
        skuManager.mapSku(SKU_PREMIUM, "com.yandex.store", "com.fenvotro.horrorsounds.manager.ads");
        skuManager.mapSku(SKU_PREMIUM, "com.amazon.apps", "com.fenvotro.horrorsounds.manager.ads");
        skuManager.mapSku(SKU_PREMIUM, "Appland", "appland.ads");
        skuManager.mapSku(SKU_PREMIUM, "SlideME", "slideme.ads");
    }
}
