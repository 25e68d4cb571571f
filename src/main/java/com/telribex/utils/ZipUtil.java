/*
 * Extracts every entry of a zip archive under a target folder, creating the folder and any needed
 * directories and copying each file through one shared 8 KB buffer. Paths are checked against the
 * folder's canonical path before anything is written for an entry.
 */
package com.telribex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {

	/**
	 * 解压zip到folderPath，条目名按UTF-8标志或GBK解码
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		// The trailing separator makes the prefix test match only paths inside the folder, so a
		// sibling folder named like out2 does not pass as out.
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile, Charset.forName("GBK"));
		try {
			byte[] buf = new byte[8192];
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				// An entry whose resolved path leaves the folder, such as ../x, aborts the whole
				// extraction with a ZipException, and files written before it stay on disk.
				if (!out.getCanonicalPath().startsWith(root)) {
					throw new ZipException("bad entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created here because an archive may list a file without a
				// directory entry for its folder.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
