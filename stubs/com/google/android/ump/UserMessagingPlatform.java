// Stand-in for the User Messaging Platform SDK, which is not served here: hands out the process's
// consent information and a form.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
	private UserMessagingPlatform() {
	}

	public interface OnConsentFormLoadSuccessListener {
		void onConsentFormLoadSuccess(ConsentForm consentForm);
	}

	public interface OnConsentFormLoadFailureListener {
		void onConsentFormLoadFailure(FormError formError);
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation();
	}

	public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
			OnConsentFormLoadFailureListener failureListener) {
		// Loads synchronously and never fails. The real SDK loads the form asynchronously.
		successListener.onConsentFormLoadSuccess(new ConsentForm());
	}
}
