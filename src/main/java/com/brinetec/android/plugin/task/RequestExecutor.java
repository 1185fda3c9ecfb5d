/*
 * Runs a provider's request and reports its outcome to a callback.
 */
package com.brinetec.android.plugin.task;

public interface RequestExecutor
{
	public void executeRequest(RequestProvider provider, ResultCallback callback);
}
