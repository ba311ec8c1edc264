/*
 * Keeps purchases by sku in insertion order: a second purchase with the same sku replaces the
 * first in its place, and getAllPurchases returns a fresh list.
 */
package me.garlenex.utils.GooglePayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the account owns, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }
}
