package com.brinetec.android.plugin.mime.content;

/**
 * A raw byte part sent under a file name; the encoding is httpmime's.
 */
public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody
{
	/**
	 * The filename only labels the part; no file is read.
	 */
	public ByteArrayBody(byte[] data, String filename)
	{
		super(data, filename);
	}
}
