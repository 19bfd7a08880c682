/*
 * Callbacks that StoreManager sends to every registered listener once inventory loads or a
 * purchase finishes.
 */
package com.norletra.ballsbreaker;

public interface StoreListener {
     void onPurchaseSuccess(String sku);
     void onPurchaseError(int error);
     void onLoaded();
}
