package com.pelvodex.paymentmain.business;

/**
 * The game's real-name verification listener.
 */
public interface IVerificationCallback {
}
