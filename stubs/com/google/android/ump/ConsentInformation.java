// Stand-in for the User Messaging Platform SDK, which is not served here. It keeps one consent status
// for the app's process: 0 unknown, 2 required, 3 obtained.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
	static int consentStatus = 0;

	ConsentInformation() {
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	/** An update while the status is unknown finds that consent is required. */
	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
			OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
		if (consentStatus == 0) {
			consentStatus = 2;
		}
		// Calls back synchronously and never uses failureListener. The real SDK answers
		// asynchronously after a network request.
		successListener.onConsentInfoUpdateSuccess();
	}

	public int getConsentStatus() {
		return consentStatus;
	}

	public void reset() {
		consentStatus = 0;
	}
}
