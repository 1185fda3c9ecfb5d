/*
 * Sends the provider's request on a background thread and reports on the UI thread. executeRequest
 * stores provider and callback, then starts the task. doInBackground keeps any exception in error,
 * and onPostExecute dispatches on the result. Because an AsyncTask runs only once, each instance
 * can serve one executeRequest.
 */
package com.brinetec.android.plugin.task.impl;

import android.os.AsyncTask;

import com.brinetec.android.plugin.http.HttpRequest;
import com.brinetec.android.plugin.task.RequestExecutor;
import com.brinetec.android.plugin.task.RequestProvider;
import com.brinetec.android.plugin.task.ResultCallback;

public class AsyncRequestExecutor extends AsyncTask<Void, Integer, String> implements RequestExecutor
{
	public RequestProvider provider;
	public ResultCallback callback;
	public Exception error;

	@Override
	public void executeRequest(RequestProvider provider, ResultCallback callback)
	{
		this.provider = provider;
		this.callback = callback;
		this.execute();
	}

	@Override
	public String doInBackground(Void... params)
	{
		HttpRequest request = provider.getRequest();
		try
		{
			return request.send();
		}
		catch (Exception e)
		{
			error = e;
		}

		return null;
	}

	@Override
	public void onPostExecute(String result)
	{
		// A null result covers both a caught exception and a non-200 reply; in the latter case
		// error is still null.
		if (result == null)
		{
			callback.onError(error);
		}
		else
		{
			callback.onSuccess(result);
		}
	}
}
