/*
 * Round-trips data through FileUtil, StreamUtil and BitmapUtil under Robolectric. A PNG is written
 * to the cache directory, read back through a stream, decoded with subsampling and re-encoded as
 * Base64. Separate tests pin the file overwrite and delete rules, charset handling, and the
 * sample-size arithmetic.
 */
package com.brinetec.android.plugin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStreamBitmapTest
{
	@Test
	public void savesPictureFileAndReadsItBack() throws Exception
	{
		// A 400x300 image decoded against a 100x100 bound comes out 133x100, which is 400/3 by
		// 300/3: a sample size of 3, as in the 4000x3000 case below.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png").getPath();

		FileUtil.writeBytes(path, png.toByteArray());
		byte[] read = StreamUtil.readBytes(StreamUtil.toStream(FileUtil.readBytes(path)));
		Bitmap small = BitmapUtil.decodeSampledBitmap(read, 100, 100);
		// bitmapToBase64 gives DEFAULT-alphabet Base64 text; decoding it back shows the 133-pixel
		// width survives the re-encoding.
		byte[] jpeg = Base64.decode(BitmapUtil.bitmapToBase64(small), Base64.DEFAULT);

		assertEquals(133 + "x" + 100, small.getWidth() + "x" + small.getHeight());
		assertEquals(133, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void fileAndStreamRules() throws Exception
	{
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.txt").getPath();
		// A missing file reads as null, and deleting a missing file still reports true.
		assertNull(FileUtil.readBytes(path));
		assertTrue(FileUtil.delete(path));
		FileUtil.writeBytes(path, "longer text".getBytes());
		// Writing shorter content over longer content replaces the file, so no tail of the old
		// bytes remains.
		FileUtil.writeBytes(path, "short".getBytes());
		assertArrayEquals("short".getBytes(), FileUtil.readBytes(path));
		assertTrue(FileUtil.delete(path));
		assertFalse(FileUtil.exists(path));

		// readString decodes with the named charset, so the non-ASCII text survives. A charset
		// name Java does not know yields an empty string instead of an exception.
		assertEquals("grüß", StreamUtil.readString(StreamUtil.toStream("grüß".getBytes("UTF-8")), "UTF-8"));
		assertEquals("", StreamUtil.readString(StreamUtil.toStream("x"), "no-such-charset"));
	}

	@Test
	public void sampleSizeAndBase64Rules()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// For 4000x3000 against 1000x1000 the ratios are 4 for width and 3 for height; the result,
		// 3, equals the smaller ratio and is not rounded to a power of two.
		assertEquals(3, BitmapUtil.calculateInSampleSize(options, 1000, 1000));
		assertEquals(1, BitmapUtil.calculateInSampleSize(options, 4000, 3000));
		// Both an exact fit and a zero requested width give 1, so a zero bound causes no division
		// failure.
		assertEquals(1, BitmapUtil.calculateInSampleSize(options, 0, 1000));
		// A null bitmap gives null, not an empty string.
		assertNull(BitmapUtil.bitmapToBase64(null));
	}
}
