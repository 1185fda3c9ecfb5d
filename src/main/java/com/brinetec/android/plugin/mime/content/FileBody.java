package com.brinetec.android.plugin.mime.content;

import java.io.File;

/**
 * A file part sent under the file's own name; the encoding is httpmime's.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody
{
	/**
	 * The file's bytes are read when the entity is written, not here.
	 */
	public FileBody(File file)
	{
		super(file);
	}
}
