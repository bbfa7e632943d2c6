/*
 * Copies a file byte for byte, and deletes a file or a whole folder tree. ImportActivity uses the
 * copy when moving a picked file into the vault by rename fails.
 */
package app.vault.media.browser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			// The output is opened inside the outer try, so the input stream still closes if
			// creating the target throws.
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		file.delete();
	}
}
