/*
 * Wraps the Checkout billing library in a singleton that serves a single in-app product list.
 * init() must come first: it creates the listener list, keeps the activity and, when billing is
 * marked as working, builds the Billing object. load() then starts an activity checkout and
 * requests all purchases plus the "bb_no_ads" SKU. InventoryCallback stores the in-app product,
 * decides whether the store is enabled and notifies listeners. Purchases start in purchase() and
 * end in PurchaseListener, while isPurchased and doesPurchaseExists read the loaded product's
 * purchase list.
 */
package com.norletra.ballsbreaker;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

public class StoreManager {
    private static final String TAG = "StoreManager";
    private static StoreManager mInstance = null;

    /**
     * Created in init. Until then, adding, removing and notifying do nothing, because each of them
     * checks for null.
     */
    private ArrayList<StoreListener> mListeners;
    private ActivityCheckout mIAPCheckout;
    private Inventory mIAPInventory;
    private Inventory.Product mIAPProduct;
    private Billing mBilling = null;
    private Activity mActivity;
    /**
     * Set by init. When it is false, load returns at once, so no checkout or inventory exists;
     * purchase then does nothing and both purchase queries return false.
     */
    private boolean mWorking = false;
    /**
     * Only InventoryCallback writes this flag. purchase() refuses to start unless it is true.
     */
    private boolean mStoreEnabled = false;

    private StoreManager() {}

    public static synchronized StoreManager getInstance() {
        if (mInstance == null) {
            mInstance = new StoreManager();
        }
        return mInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come back as an activity result, and forwarding it lets the checkout
        // finish its pending purchase flow.
        if (mIAPCheckout != null) {
            mIAPCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Billing getBilling() {
        return mBilling;
    }

    public boolean isWorking() {
        return mWorking;
    }

    public void init(Activity activity, boolean working) {
        mListeners = new ArrayList<StoreListener>();
        mActivity = activity;
        mWorking = working;
        if (mWorking) {
            mBilling = new Billing(mActivity, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return "YOUR_BASE64_PUBLIC_KEY";
                }
            });
        }
    }

    public void term() {
        mListeners.clear();
        if (mIAPCheckout != null) {
            mIAPCheckout.stop();
        }
    }

    public void load() {
        if (!mWorking) { return; }
        Billing mBilling = getBilling();
        // Needs a prior init with working set to true, so that mActivity and the Billing object
        // exist. The checkout is started before makeInventory uses it.
        mIAPCheckout = Checkout.forActivity(mActivity, mBilling);
        mIAPCheckout.start();
        mIAPInventory = mIAPCheckout.makeInventory();
        // The request loads purchases for all products and the details of the "bb_no_ads" SKU. The
        // answer arrives asynchronously in InventoryCallback.
        mIAPInventory.load(Inventory.Request.create().loadAllPurchases().loadSkus(ProductTypes.IN_APP, "bb_no_ads"), new InventoryCallback());
    }

    public boolean isStoreEnabled() {
        return mStoreEnabled;
    }

    public void purchase(String sku) {
        if (mIAPCheckout == null) { return; }
        if (!isStoreEnabled()) { return; }
        // Returns silently if the inventory has not loaded yet or reported the store as disabled.
        // The outcome arrives in PurchaseListener.
        mIAPCheckout.startPurchaseFlow(ProductTypes.IN_APP, sku, null, new PurchaseListener());
    }

    public boolean isPurchased(String sku) {
        if (mIAPProduct == null) { return false; }
        List<Purchase> got = mIAPProduct.getPurchases();
        for (Purchase p : got) {
            // Only a purchase in the PURCHASED state counts here. doesPurchaseExists below matches
            // the SKU in any state.
            if (p.sku.equals(sku) && p.state == Purchase.State.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    public boolean doesPurchaseExists(String sku) {
        if (mIAPProduct == null) { return false; }
        List<Purchase> got = mIAPProduct.getPurchases();
        for (Purchase p : got) {
            if (p.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    protected void setStoreEnabled(boolean enabled) {
        mStoreEnabled = enabled;
    }

    public void addListener(StoreListener listener) {
        if (mListeners != null) {
            // Duplicates are ignored, so each listener hears each event only once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(StoreListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyLoaded() {
        if (mListeners != null) {
            for (StoreListener s : mListeners) {
                s.onLoaded();
            }
        }
    }

    private void notifyPurchaseSuccess(String sku) {
        if (mListeners != null) {
            for (StoreListener s : mListeners) {
                s.onPurchaseSuccess(sku);
            }
        }
    }

    private void notifyPurchaseError(int error) {
        if (mListeners != null) {
            for (StoreListener s : mListeners) {
                s.onPurchaseError(error);
            }
        }
    }

    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            // The store starts out enabled and is switched off if in-app billing is unsupported or
            // no SKU details came back. Listeners are notified in every case and learn the outcome
            // through isStoreEnabled.
            StoreManager.getInstance().setStoreEnabled(true);
            mIAPProduct = products.get(ProductTypes.IN_APP);
            if (!mIAPProduct.supported) {
                StoreManager.getInstance().setStoreEnabled(false);
            } else {
                if (mIAPProduct.getSkus().size() <= 0) {
                    StoreManager.getInstance().setStoreEnabled(false);
                }
            }
            notifyLoaded();
        }
    }

    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase purchase) {
            notifyPurchaseSuccess(purchase.sku);
        }

        @Override
        public void onError(int response, Exception e) {
            // The user sees a toast on every error, and then listeners receive the billing
            // response code.
            Toast.makeText(mActivity,"There was a problem with purchasing. Please, try again later.", Toast.LENGTH_LONG).show();
            notifyPurchaseError(response);
        }
    }
}
