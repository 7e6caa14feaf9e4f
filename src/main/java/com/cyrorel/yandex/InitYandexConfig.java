package com.cyrorel.yandex;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;

/**
 * class used as a container for all the data that needs to be changed to config
 * to app to work with in app billing
 *
 */
public final class InitYandexConfig {

    /**
     * Item SKUs are unique across stores, so they should be passed along with app store name.
     */
    public static final String SKU_GAS = "sku_gas";
    public static final String SKU_PREMIUM = "sku_premium";
    public static final String SKU_INFINITE_GAS = "sku_infinite_gas";


    /**
     * Public key is used to verify the signature, returned by the purchase for
     * the application, with the public half of the signing key for an
     * application.
     *
     * Public key may be passed for each store separately.
     */
    public static final String YANDEX_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4Ty+6FeTfye9lZHAvJvOkA8rm085aYyotR9bRCO9ZpMmKP4bUmfk9eXlUtiT+3Yniscu4nz3UGKRm/mJn2rse4qnWf49I7w7a3dJox4dToU0QrHhMUiuIFlW79+MaAVIlBurlyzUMpQ5wK9XsBEZRK/EDwhvmCl55eoEAqGJVlOTyEaJpUrcG9/KhKdOvmoPgEImCPwB8KSmUiSzv6P+59Q3/GK2Lc4kleqHNEU1a/K0KWIxkhTqmEv9m6Gu8wGG4ddj5HdHur1yNaO142bK/IhN5fmHRM0Cxh1nos6C/8R8XRF0HLk4A9ui/SsSzo/9sM3oMEGqczRXjAMusLJWkQIDAQAB";
    public static final String GOOGLE_PLAY_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5F8fASyrDFdaXrkoW8kNtwH5JIkLnNuTD5uE1a37TbI5LDZRVgvMIYAtZ9CAHAfLnJ6OEZt0lvLLJSKVuS47VqYVhGZciOkX8TEihONBRwis6i9A3JnKfyqm0iiT+P0CEktOLuFLROIo13utCIO++6h7A7/WLfxNV+Jnxfs9OEHyyPS+MdHxa0wtZGeAGiaN65BymsBQo7J/ABt2DFyMJP1R/nJM45F8yu4D6wSkUNKzs/QbPfvHJQzq56/B/hbx59EkzkInqC567hrlUlX4bU5IvOTF/B1G+UMuKg80m3I1IcQk4FD2D9oJ3E+8IXG/1UdejrOsmqDAzE7LkMl8xwIDAQAB";
    public static final String SLIDEME_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwRiedByAoS2DUJAkm6qqfhlhNnpNbONf8W4giGERMBAvRA7mRGKa7+vtgJiepvQ/CX0np5MBAMXcL9t9YFZ30lmp4COBdr5nilTyUdLWnscnhYIxneJIG3rzkmnhXaDsiemOlrLC2PEJu6jcek8qurJmQ7gpP0va45MwiTHHto1lSjjvF8xYAZSrTlbIqLo1f98lxg9xszHI6sSXwDqDpJfS0JORtw3Rcc731QFR1rR2EOAEZo6Zdo0cD1uOQJgLkv8drU9BDMsR9ErBuGSbZQzn2FAc4Bkmq/gNGYd1HmdFkofwVkqu/dTYWXOumKDIVqRsLQ213vuvC0lzcLaJxQIDAQAB";
    public static final String APPLAND_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4Ty+6FeTfye9lZHAvJvOkA8rm085aYyotR9bRCO9ZpMmKP4bUmfk9eXlUtiT+3Yniscu4nz3UGKRm/mJn2rse4qnWf49I7w7a3dJox4dToU0QrHhMUiuIFlW79+MaAVIlBurlyzUMpQ5wK9XsBEZRK/EDwhvmCl55eoEAqGJVlOTyEaJpUrcG9/KhKdOvmoPgEImCPwB8KSmUiSzv6P+59Q3/GK2Lc4kleqHNEU1a/K0KWIxkhTqmEv9m6Gu8wGG4ddj5HdHur1yNaO142bK/IhN5fmHRM0Cxh1nos6C/8R8XRF0HLk4A9ui/SsSzo/9sM3oMEGqczRXjAMusLJWkQIDAQAB";


    public static Map<String, String> STORE_KEYS_MAP;

    // Private constructor to prevent instantiation of the class
    private InitYandexConfig() {

    }

    /**
     * This method is used to init Open Store Library
     * It first adds public keys for stores
     * Registers store's available SKUs
     *
     */
    public static void init() {
        STORE_KEYS_MAP = new HashMap<String, String>();
        STORE_KEYS_MAP.put(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);
        STORE_KEYS_MAP.put(OpenIabHelper.NAME_YANDEX, YANDEX_PUBLIC_KEY);
        System.out.println("inityande start---");

        SkuManager.getInstance().
                mapSku(SKU_GAS, OpenIabHelper.NAME_GOOGLE, SKU_GAS)
                .mapSku(SKU_PREMIUM, OpenIabHelper.NAME_GOOGLE, SKU_PREMIUM)
                .mapSku(SKU_INFINITE_GAS, OpenIabHelper.NAME_GOOGLE, SKU_INFINITE_GAS)
                .mapSku(SKU_GAS, OpenIabHelper.NAME_YANDEX, "com.cyrorel.yandex." + SKU_GAS)
                .mapSku(SKU_PREMIUM, OpenIabHelper.NAME_YANDEX, "com.cyrorel.yandex." + SKU_PREMIUM)
                .mapSku(SKU_INFINITE_GAS, OpenIabHelper.NAME_YANDEX, "com.cyrorel.yandex." + SKU_INFINITE_GAS);
        System.out.println("inityande finish---");

    }
}
