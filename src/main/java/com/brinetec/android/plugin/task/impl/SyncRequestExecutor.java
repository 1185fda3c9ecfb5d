/*
 * Sends the request on the calling thread and reports before returning.
 */
package com.brinetec.android.plugin.task.impl;

import com.brinetec.android.plugin.task.RequestExecutor;
import com.brinetec.android.plugin.task.RequestProvider;
import com.brinetec.android.plugin.task.ResultCallback;

public class SyncRequestExecutor implements RequestExecutor
{
	@Override
	public void executeRequest(RequestProvider provider, ResultCallback callback)
	{
		try
		{
			String response = provider.getRequest().send();
			// A non-200 reply makes send return null, which reaches onError with no exception.
			if (response == null)
			{
				callback.onError(null);
			}
			else
			{
				callback.onSuccess(response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			callback.onError(e);
		}
	}
}
