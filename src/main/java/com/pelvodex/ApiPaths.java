package com.pelvodex;

/**
 * Login server addresses of the SDK.
 */
public class ApiPaths {
	/** Login by phone + SMS code, and by account + password */
	public static final String LOGIN_URL = "http://payapi.store.example/api/user/login";
	/** Sends an SMS login code to a phone */
	public static final String SEND_CODE_URL = "http://payapi.store.example/api/user/sendcode";
	/** The user agreement and privacy page URLs */
	public static final String AGREEMENT_URL = "http://payapi.store.example/api/user/agreement";
	/** Whether real-name verification is forced for a user */
	public static final String FORCE_VERIFY_URL = "http://payapi.store.example/api/user/forceverify";
}
