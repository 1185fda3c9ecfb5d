/*
 * Converts between strings, byte arrays and input streams.
 */
package com.brinetec.android.plugin.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil
{
	public static int BUFFER_SIZE = 2048;

	public static InputStream toStream(String string)
	{
		// getBytes() without a charset uses the platform default encoding.
		return new ByteArrayInputStream(string.getBytes());
	}

	public static InputStream toStream(byte[] bytes)
	{
		return new ByteArrayInputStream(bytes);
	}

	public static String readString(InputStream input)
	{
		return readString(input, null);
	}

	public static String readString(InputStream inputStream, String encoding)
	{
		String string = "";

		try
		{
			// Without an encoding the platform default charset is used
			if (encoding == null)
			{
				string = new String(readBytes(inputStream));
			}
			else
			{
				string = new String(readBytes(inputStream), encoding);
			}
		}
		catch (Exception e)
		{
			// Any failure is printed and the empty string is returned instead.
			e.printStackTrace();
		}

		return string;
	}

	public static byte[] readBytes(InputStream input) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream inputStream = new BufferedInputStream(input,
				BUFFER_SIZE);

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(
				BUFFER_SIZE);

		try
		{
			int count;
			// Reads in BUFFER_SIZE chunks, 2048 bytes by default, until end of stream.
			while ((count = inputStream.read(buffer)) != -1)
			{
				byteBuffer.write(buffer, 0, count);
			}

			return byteBuffer.toByteArray();
		}
		finally
		{
			// Closes both the wrapper and the caller's stream, so the input cannot be reused.
			inputStream.close();
			byteBuffer.close();
			if (input != null)
			{
				input.close();
			}
		}
	}
}
