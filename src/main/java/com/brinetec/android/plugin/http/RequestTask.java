/*
 * Bundles a request provider, a result callback and an executor, and hands the first two to the
 * executor when execute runs.
 */
package com.brinetec.android.plugin.http;

import com.brinetec.android.plugin.task.RequestExecutor;
import com.brinetec.android.plugin.task.RequestProvider;
import com.brinetec.android.plugin.task.ResultCallback;

public class RequestTask
{
	public RequestProvider provider;
	public ResultCallback callback;
	public RequestExecutor executor;

	public RequestProvider getProvider()
	{
		return provider;
	}

	public void setCallback(ResultCallback callback)
	{
		this.callback = callback;
	}

	public void setProvider(RequestProvider provider)
	{
		this.provider = provider;
	}

	public void setExecutor(RequestExecutor executor)
	{
		this.executor = executor;
	}

	public ResultCallback getCallback()
	{
		return callback;
	}

	public RequestExecutor getExecutor()
	{
		return executor;
	}

	/**
	 * executor must be set beforehand; a null provider or callback is passed on as it is.
	 */
	public void execute()
	{
		executor.executeRequest(provider, callback);
	}
}
