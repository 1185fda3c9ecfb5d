/*
 * Decodes image bytes at a reduced size and encodes bitmaps as Base64 JPEG text.
 */
package com.brinetec.android.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil
{
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A zero requested dimension or an image within bounds keeps the factor at 1.
		if (reqHeight != 0 && reqWidth != 0 && (height > reqHeight || width > reqWidth))
		{
			inSampleSize = Math.round((float) height / (float) reqHeight);
			final int widthSampleSize = Math.round((float) width / (float) reqWidth);
			// The smaller ratio wins: a 1000x2000 image for 500x500 gives round(4.0)=4 for height
			// and 2 for width, so 2.
			if (inSampleSize >= widthSampleSize)
			{
				inSampleSize = widthSampleSize;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, which the factor needs before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static String bitmapToBase64(Bitmap bitmap)
	{
		String imgStr = null;
		if (bitmap != null)
		{
			ByteArrayOutputStream byteArrayOS = null;
			try
			{
				byteArrayOS = new ByteArrayOutputStream();
				// Quality 100 keeps the most detail; Base64.DEFAULT inserts line breaks into the
				// output, and a null bitmap returns null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
				byteArrayOS.flush();
				byteArrayOS.close();

				imgStr = Base64.encodeToString(byteArrayOS.toByteArray(),
						Base64.DEFAULT);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				imgStr = null;
			}
			finally
			{
				if (byteArrayOS != null)
				{
					try
					{
						byteArrayOS.flush();
						byteArrayOS.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return imgStr;
	}
}
