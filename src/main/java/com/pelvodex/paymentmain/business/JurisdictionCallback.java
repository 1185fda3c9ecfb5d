package com.pelvodex.paymentmain.business;

/**
 * Told once the user has agreed to the permissions the SDK asks for.
 */
public interface JurisdictionCallback {
	void onAfterConsent();
}
