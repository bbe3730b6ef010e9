// Stand-in for the User Messaging Platform SDK, which is not served here: showing the form counts as the
// user giving consent, and the form is dismissed at once.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
	ConsentForm() {
	}

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}

	public void show(Activity activity, OnConsentFormDismissedListener listener) {
		ConsentInformation.consentStatus = 3;
		// Called at once; the real form waits for the user.
		listener.onConsentFormDismissed(null);
	}
}
