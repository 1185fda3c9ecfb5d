package com.brinetec.android.plugin.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A text part in the given charset; the encoding is httpmime's.
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody
{
	/**
	 * The charset fixes the bytes sent for the text and is named in the part's Content-Type.
	 */
	public StringBody(String text, Charset charset) throws UnsupportedEncodingException
	{
		super(text, charset);
	}
}
