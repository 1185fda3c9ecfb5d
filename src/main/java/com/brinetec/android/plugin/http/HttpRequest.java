/*
 * Sends one HTTP request through the Apache client and returns the body of a 200 reply as a
 * string, or null for any other status. Callers fill the fields or setters, then call send, which
 * picks GET, a form-encoded POST or a multipart upload from method. All three paths end in
 * execute, which builds a new client through createClient. Across calls on one instance, execute
 * keeps cookieStore, statusCode and any matching JSESSIONID in sessionId, which
 * persistSessionCookie can copy into the WebView cookie jar.
 */
package com.brinetec.android.plugin.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinetec.android.plugin.mime.MultipartEntity;
import com.brinetec.android.plugin.mime.content.ByteArrayBody;
import com.brinetec.android.plugin.mime.content.FileBody;
import com.brinetec.android.plugin.mime.content.StringBody;
import com.brinetec.android.plugin.pub.SessionStore;

import java.io.File;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest
{
	public String url;
	public String charset = "UTF-8";
	public String userAgent;
	public String sessionId;
	/**
	 * Passed to each new client before sending and replaced by the client's store afterwards, so
	 * consecutive sends on one instance share cookies.
	 */
	public CookieStore cookieStore;
	public String method = METHOD_POST;
	/**
	 * Set by execute from the last reply's status line, including replies for which send returns
	 * null.
	 */
	public int statusCode;
	/**
	 * Both timeouts are in seconds; createClient multiplies by 1000, so the defaults become 10000
	 * ms to connect and 120000 ms between reads.
	 */
	public int connectTimeout = 10;
	public int socketTimeout = 120;

	public List<NameValuePair> params;
	public Map<String, File> files;
	public Map<String, ByteArrayBody> byteArrayParts;

	public final static String METHOD_POST = "post";
	public final static String METHOD_GET = "get";
	public final static String METHOD_UPLOAD = "upload";

	public HttpRequest()
	{
	}

	public HttpRequest(String url)
	{
		this.url = url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public void setCookieStore(CookieStore cookieStore)
	{
		this.cookieStore = cookieStore;
	}

	public void setConnectTimeout(int timeout)
	{
		this.connectTimeout = timeout;
	}

	public void setSocketTimeout(int timeout)
	{
		this.socketTimeout = timeout;
	}

	public void setParams(List<NameValuePair> params)
	{
		this.params = params;
	}

	public void setFiles(Map<String, File> files)
	{
		this.files = files;
	}

	public void setByteArrayParts(Map<String, ByteArrayBody> byteArrayParts)
	{
		this.byteArrayParts = byteArrayParts;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public String getCharset()
	{
		return charset;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public CookieStore getCookieStore()
	{
		return cookieStore;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public int getSocketTimeout()
	{
		return socketTimeout;
	}

	public List<NameValuePair> getParams()
	{
		return params;
	}

	public Map<String, File> getFiles()
	{
		return files;
	}

	public Map<String, ByteArrayBody> getByteArrayParts()
	{
		return byteArrayParts;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getMethod()
	{
		return method;
	}

	public String send()
	{
		// Matching ignores case: "UPLOAD" goes to sendUpload, while any other value, such as "put"
		// or null, falls through to GET.
		if (METHOD_POST.equalsIgnoreCase(method))
		{
			return sendPost();
		}
		else if (METHOD_UPLOAD.equalsIgnoreCase(method))
		{
			return sendUpload();
		}

		return sendGet();
	}

	public String sendGet()
	{
		return execute(new HttpGet(url));
	}

	public String sendPost()
	{
		HttpPost request = new HttpPost(url);
		try
		{
			// An unsupported charset name raises a checked exception here, which leaves through
			// sneakyThrow unchanged.
			request.setEntity(new UrlEncodedFormEntity(params, charset));
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}

		return execute(request);
	}

	public String sendUpload()
	{
		HttpPost request = new HttpPost(url);

		// Parts are added in a fixed order: string params encoded in charset, then files, then
		// byte-array parts; a null or empty collection adds nothing.
		MultipartEntity entity = new MultipartEntity();
		if (params != null && !params.isEmpty())
		{
			for (NameValuePair pair : params)
			{
				StringBody body;
				try
				{
					body = new StringBody(pair.getValue(),
							Charset.forName(charset));
				}
				catch (Exception e)
				{
					throw sneakyThrow(e);
				}
				entity.addPart(pair.getName(), body);
			}
		}

		if (files != null && !files.isEmpty())
		{
			for (Map.Entry<String, File> entry : files.entrySet())
			{
				FileBody body = new FileBody(entry.getValue());
				entity.addPart(entry.getKey(), body);
			}
		}

		if (byteArrayParts != null && !byteArrayParts.isEmpty())
		{
			for (Map.Entry<String, ByteArrayBody> entry : byteArrayParts.entrySet())
			{
				entity.addPart(entry.getKey(), entry.getValue());
			}
		}

		request.setEntity(entity);

		return execute(request);
	}

	private String execute(HttpUriRequest request)
	{
		DefaultHttpClient httpClient = createClient();

		if (cookieStore != null)
		{
			httpClient.setCookieStore(cookieStore);
		}

		HttpResponse response;
		try
		{
			response = httpClient.execute(request);
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}
		// Reading the store back after the call keeps cookies set by this reply for the next
		// execute.
		cookieStore = httpClient.getCookieStore();
		if (cookieStore != null)
		{
			List<Cookie> cookies = cookieStore.getCookies();
			if (!cookies.isEmpty())
			{
				for (Cookie cookie : cookies)
				{
					// The first JSESSIONID cookie whose domain text appears anywhere in url is
					// taken; its value goes to sessionId and to SessionStore.saveSessionId.
					if ("JSESSIONID".equalsIgnoreCase(cookie.getName()))
					{
						if (url.contains(cookie.getDomain()))
						{
							sessionId = cookie.getValue();
							SessionStore.saveSessionId(sessionId);
							break;
						}
					}
				}
			}
		}

		// Only 200 yields a body; any other status, such as 204 or 404, returns null while
		// statusCode keeps the code.
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK)
		{
			try
			{
				return EntityUtils.toString(response.getEntity());
			}
			catch (Exception e)
			{
				throw sneakyThrow(e);
			}
		}

		return null;
	}

	/**
	 * Every call builds a separate client and connection manager, so no connection is shared
	 * between sends; only cookieStore links them.
	 */
	private DefaultHttpClient createClient()
	{
		try
		{
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);

			BasicHttpParams params = new BasicHttpParams();
			// The int product fits only while a timeout stays below 2147484 seconds.
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout * 1000);
			HttpConnectionParams.setSoTimeout(params, socketTimeout * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, true);

			if (userAgent != null)
			{
				HttpProtocolParams.setUserAgent(params, userAgent);
			}

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, charset);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// The ports are the defaults for a url that names none; a url with any other scheme is
			// rejected by the client.
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			return new DefaultHttpClient(manager, params);
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * createInstance must run before getInstance, and sync pushes the cookie to storage; call this
	 * after a send has filled sessionId, since a null one is written as the text JSESSIONID=null.
	 */
	public void persistSessionCookie(Context context)
	{
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setCookie(url, "JSESSIONID=" + sessionId);
		CookieSyncManager.getInstance().sync();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
		// return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
