/*
 * Tests resource lookup through Resource and JarResource. The "jar:" prefix resolves against the
 * class path, and "file:" URLs open a plain file. Listing is checked both for a package compiled
 * to a folder and for one inside the JUnit JAR. Files and directories are listed apart, and a
 * missing folder gives null.
 */
package com.elvovex.lib.base.rsc;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestJarResource {

	/**
	 * "jar:" paths open class path resources; a missing one throws, as DeployedApp expects.
	 */
	@Test
	public void testInputStream() throws Exception {
		// Every class file starts with 0xCA, so the first byte shows the right resource was
		// opened.
		try (InputStream in = Resource.resolveInputStream("jar:com/elvovex/lib/base/rsc/Resource.class")) {
			Assert.assertEquals(0xCA, in.read());
		}
		// a file URL opens the file it names
		java.io.File file = java.io.File.createTempFile("resource", ".class");
		file.deleteOnExit();
		// The temporary file gets the same first byte so the same assertion applies.
		java.nio.file.Files.write(file.toPath(), new byte[] {(byte) 0xCA});
		try (InputStream in = Resource.resolveInputStream("file://" + file.getAbsolutePath())) {
			Assert.assertEquals(0xCA, in.read());
		}
		try {
			JarResource.getDefault().getInputStream("data.zip");
			Assert.fail();
		} catch (FileNotFoundException e) {
			// expected
		}
	}

	/**
	 * Listing works in class folders and in JAR files, as LocaleUtility lists its bundles.
	 */
	@Test
	public void testListing() {
		// Entries come back as full class path names, not names relative to the folder.
		List<String> files = Arrays.asList(Resource.resolveFiles("jar:com/elvovex/lib/base/rsc/"));
		Assert.assertTrue(files.toString(), files.contains("com/elvovex/lib/base/rsc/JarResource.class"));
		// org/junit is read from the JUnit JAR, so this covers listing inside a JAR.
		List<String> directories = Arrays.asList(Resource.resolveDirectories("jar:org/junit"));
		Assert.assertTrue(directories.toString(), directories.contains("org/junit/runner"));
		Assert.assertFalse(directories.contains("org/junit/Test.class"));
		Assert.assertTrue(Arrays.asList(Resource.resolveFiles("jar:org/junit")).contains("org/junit/Test.class"));
		// A folder that does not exist yields null rather than an empty array.
		Assert.assertNull(Resource.resolveFiles("jar:no/such/folder"));
	}

}
