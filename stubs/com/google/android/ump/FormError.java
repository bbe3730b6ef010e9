// Stand-in for the User Messaging Platform SDK, which is not served here: the stand-in reports no errors.
package com.google.android.ump;

public final class FormError {
	/**
	 * The real FormError has getErrorCode and getMessage.
	 */
	private FormError() {
	}
}
