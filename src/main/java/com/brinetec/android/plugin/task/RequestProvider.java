/*
 * Supplies the HttpRequest that an executor sends.
 */
package com.brinetec.android.plugin.task;

import com.brinetec.android.plugin.http.HttpRequest;

public interface RequestProvider
{
	public HttpRequest getRequest();
}
