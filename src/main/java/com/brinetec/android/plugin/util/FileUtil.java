/*
 * Reads, writes, checks and deletes files by path.
 */
package com.brinetec.android.plugin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil
{
	public static boolean delete(String path)
	{
		File file = new File(path);
		boolean exists = file.exists();
		// A missing file counts as deleted, so the result is true.
		boolean deleted = true;
		if (exists)
		{
			deleted = file.delete();
		}

		return deleted;
	}

	public static byte[] readBytes(String path) throws IOException
	{
		File file = new File(path);
		// A missing file returns null rather than throwing; read errors propagate as IOException.
		if (!file.exists())
		{
			return null;
		}

		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;

		try
		{
			bos = new ByteArrayOutputStream();
			bis = new BufferedInputStream(new FileInputStream(file));

			int len;
			byte[] buffer = new byte[1024];
			while ((len = bis.read(buffer)) > 0)
			{
				bos.write(buffer, 0, len);
			}

			bos.flush();
			return bos.toByteArray();
		}
		finally
		{
			if (bos != null)
			{
				bos.close();
			}

			if (bis != null)
			{
				bis.close();
			}
		}
	}

	public static void writeBytes(String path, byte[] bytes) throws IOException
	{
		File file = new File(path);
		// A new file is created first; if createNewFile reports false, nothing is written and no
		// error is raised.
		if (!file.exists())
		{
			if (!file.createNewFile())
			{
				return;
			}
		}
		BufferedOutputStream bos = null;

		try
		{
			// Opening without append truncates an existing file, so bytes replace its contents.
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(bytes);
			bos.flush();
		}
		finally
		{
			if (bos != null)
			{
				bos.close();
			}
		}
	}

	public static boolean exists(String path)
	{
		return new File(path).exists();
	}
}
