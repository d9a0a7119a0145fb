/*
 * Checks that "zip:" resource paths read and list entries of a ZIP archive and let go of the file
 * afterwards. A small archive is built in a temporary folder, then each Resource lookup runs in
 * turn. After each one, the test searches this process's open descriptors under /proc/self/fd for
 * the archive's path.
 */
package com.elvovex.lib.base.rsc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestZipResource {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * "zip:archive!entry" paths read and list an archive, and leave it closed after each call (a
	 * returned stream closes it with itself).
	 */
	@Test
	public void testArchiveIsClosed() throws Exception {
		File archive = folder.newFile("data.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			// The explicit "img/" directory entry is what resolveDirectories reports, and the two
			// bytes give the later stream a first byte of 7 to read.
			out.putNextEntry(new ZipEntry("img/"));
			out.putNextEntry(new ZipEntry("img/a.png"));
			out.write(new byte[] {7, 8});
		}
		// The trailing "!" splits archive path from entry path, so zip + "img" names the folder
		// inside the archive.
		String zip = "zip:" + archive.getPath() + "!";

		Assert.assertArrayEquals(new String[] {"img/a.png"}, Resource.resolveFiles(zip + "img"));
		Assert.assertFalse(isOpen(archive));
		Assert.assertArrayEquals(new String[] {"img/"}, Resource.resolveDirectories(zip + "img"));
		Assert.assertFalse(isOpen(archive));
		Assert.assertNotNull(Resource.resolveImage(zip + "img/a.png"));
		Assert.assertFalse(isOpen(archive));
		// A missing entry yields null, not an exception, and still must not leave the archive
		// open.
		Assert.assertNull(Resource.resolveInputStream(zip + "img/b.png"));
		Assert.assertFalse(isOpen(archive));
		InputStream in = Resource.resolveInputStream(zip + "img/a.png");
		Assert.assertEquals(7, in.read());
		in.close();
		Assert.assertFalse(isOpen(archive));
	}

	/** Whether this process holds the file open (Linux). */
	private static boolean isOpen(File file) throws IOException {
		// The links under /proc/self/fd hold the kernel's resolved absolute path, so a relative or
		// symlinked temporary path would never compare equal.
		Path target = file.getCanonicalFile().toPath();
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				try {
					if (Files.readSymbolicLink(descriptor).equals(target)) {
						return true;
					}
				} catch (IOException e) {
					// closed meanwhile
				}
			}
		}
		return false;
	}

}
