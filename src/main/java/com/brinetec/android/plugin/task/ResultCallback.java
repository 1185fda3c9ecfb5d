/*
 * Receives either the response body or an error, which may be null.
 */
package com.brinetec.android.plugin.task;

public interface ResultCallback
{
	public void onSuccess(String response);

	public void onError(Exception e);
}
