// Stand-in for the Play Store's in-app billing service (AIDL IInAppBillingService, API 3), the
// service the real Checkout library talks to. Plain stand-in, no store behind it.
//
// How Checkout reaches it: Checkout 1.2.1 binds with
//   new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
// and Context.bindService(intent, connection, Context.BIND_AUTO_CREATE); the binder it gets is
// turned into the service by IInAppBillingService.Stub.asInterface, which hands back this object
// itself (a local binder), so the calls below are direct. Under Robolectric the host registers
// an instance for that intent, e.g.
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
//           new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(application));
// Checkout calls the service on its own background thread.
//
// It answers unpaid: billing is supported for in-app products (not for subscriptions), the one
// product "bb_no_ads" is listed with a price, nothing is owned, and a purchase is not completed
// (getBuyIntent answers USER_CANCELED, which Checkout hands to the purchase listener's onError).
//
// Only test code may set sPaid. Then "bb_no_ads" is listed as owned, and getBuyIntent answers a
// buy intent: a PendingIntent for an activity Intent that carries the finished purchase as the
// Play Store's result extras (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE). Checkout
// starts it with startIntentSenderForResult; the host completes it by passing that Intent back
// as the data of onActivityResult(requestCode, Activity.RESULT_OK, intent).
// The signatures are empty: Checkout's default verifier (Billing.DefaultConfiguration with the
// app's public key) drops a purchase whose signature is empty, so purchases made here are not
// taken as verified unless the app's configuration accepts them.
package com.norletra.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private static final String TAG = "StandIn";

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	private static final String IN_APP = "inapp";
	private static final String SKU_NO_ADS = "bb_no_ads";

	/**
	 * Set only by test code: the service then answers as if "bb_no_ads" was bought.
	 */
	public static boolean sPaid = false;

	private final Context mContext;

	public BillingServiceStandIn(Context context) {
		mContext = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		int response = IN_APP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		Log.i(TAG, "billing: isBillingSupported " + type + " -> " + response);
		return response;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		for (String sku : skus) {
			if (IN_APP.equals(type) && SKU_NO_ADS.equals(sku)) {
				details.add(skuJson(sku, type));
			}
		}
		Log.i(TAG, "billing: getSkuDetails " + type + " " + skus + " -> " + details);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		if (sPaid && IN_APP.equals(type)) {
			items.add(SKU_NO_ADS);
			data.add(purchaseJson(packageName, SKU_NO_ADS));
			signatures.add("");
		}
		Log.i(TAG, "billing: getPurchases " + type + " -> owned " + items);
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if (!sPaid) {
			Log.i(TAG, "billing: getBuyIntent " + sku + " -> user canceled");
			result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return result;
		}
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
		purchase.setPackage("com.android.vending");
		purchase.putExtra("RESPONSE_CODE", RESULT_OK);
		purchase.putExtra("INAPP_PURCHASE_DATA", purchaseJson(packageName, sku));
		purchase.putExtra("INAPP_DATA_SIGNATURE", "");
		Log.i(TAG, "billing: getBuyIntent " + sku + " -> buy intent");
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	// Checkout calls none of the following for what the app asks of it; each answers that the
	// service does not offer it.

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return notOffered("consumePurchase");
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return notOffered("stub");
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
		return notOfferedBundle("getBuyIntentToReplaceSkus");
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		return notOfferedBundle("getBuyIntentExtraParams");
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		return notOfferedBundle("getPurchaseHistory");
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return notOffered("isBillingSupportedExtraParams");
	}

	private int notOffered(String method) {
		Log.i(TAG, "billing: " + method + " -> not offered");
		return RESULT_BILLING_UNAVAILABLE;
	}

	private Bundle notOfferedBundle(String method) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", notOffered(method));
		return result;
	}

	/**
	 * The Play API's SKU detail fields; the price is 0.99 US dollars.
	 */
	private String skuJson(String sku, String type) {
		try {
			JSONObject json = new JSONObject();
			json.put("productId", sku);
			json.put("type", type);
			json.put("price", "$0.99");
			json.put("price_amount_micros", 990000L);
			json.put("price_currency_code", "USD");
			json.put("title", "No ads");
			json.put("description", "Removes the ads.");
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The Play API's purchase data of a purchased (state 0) item, bought now.
	 */
	private String purchaseJson(String packageName, String sku) {
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "standin." + sku);
			json.put("packageName", packageName);
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("purchaseToken", "standin." + packageName + "." + sku);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
