package com.pelvodex;

import com.brinetec.android.plugin.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class FileHelper {
	private static FileHelper instance;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized FileHelper getInstance() {
		if (instance == null) {
			instance = new FileHelper();
		}
		return instance;
	}

	/**
	 * Makes the folder and an empty file in it unless they exist; true when the file is there.
	 */
	public boolean createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		// exists is checked first because mkdirs returns false for a folder that is already there.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		File file = new File(folder, name);
		// An existing file is left as it is, content included.
		return file.exists() || file.createNewFile();
	}

	public void writeFile(byte[] bytes, File file) throws IOException {
		FileUtil.writeBytes(file.getPath(), bytes);
	}
}
