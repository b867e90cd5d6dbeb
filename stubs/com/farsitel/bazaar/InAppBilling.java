/*
 * Stand-in for the market's in-app billing service (the market that PlatformLink.showRateUs
 * opens). There is no market here: it answers unpaid. Only a test's own call sets paid.
 */
package com.farsitel.bazaar;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBilling {
    public static boolean paid = false;
    /** Purchase token to product id, for each purchase the market holds for the user. */
    private static final Map<String, String> held = new LinkedHashMap<>();

    /** Returns the new purchase's token, or null when nothing was bought. */
    public static synchronized String buy(String productId) {
        if (!paid)
            return null;
        String token = UUID.randomUUID().toString();
        held.put(token, productId);
        return token;
    }

    public static synchronized Map<String, String> purchases() {
        return new LinkedHashMap<>(held);
    }

    public static synchronized boolean consume(String token) {
        return held.remove(token) != null;
    }
}
