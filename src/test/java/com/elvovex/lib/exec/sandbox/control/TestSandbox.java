package com.elvovex.lib.exec.sandbox.control;

import org.junit.Assert;
import org.junit.Test;

public class TestSandbox {

	/**
	 * The code's result comes back; an error it throws is rethrown, not taken for a timeout; code
	 * that runs too long is stopped with a TimedException.
	 */
	@Test
	public void testExecute() throws Exception {
		Assert.assertEquals("done", TimedRunner.execute(() -> "done", 5000));
		try {
			TimedRunner.execute(() -> {
				throw new StackOverflowError("deep");
			}, 5000);
			Assert.fail();
		} catch (StackOverflowError e) {
			Assert.assertEquals("deep", e.getMessage());
		}
		try {
			TimedRunner.execute(() -> {
				while (true) {
					Thread.sleep(10);
				}
			}, 100);
			Assert.fail();
		} catch (TimedException e) {
			// stopped
		}
	}

	/**
	 * A class from an added URL is loaded by the sandbox's loader, and asking for it again gives the
	 * same class.
	 */
	@Test
	public void testExternalClassLoader() throws Exception {
		ExternalClassLoader loader = new ExternalClassLoader(getClass().getClassLoader());
		loader.addURL(getClass().getProtectionDomain().getCodeSource().getLocation().toString());
		Class<?> probe = loader.loadClass(Probe.class.getName());
		Assert.assertSame(loader, probe.getClassLoader());
		Assert.assertSame(probe, loader.loadClass(Probe.class.getName()));
	}

	public static class Probe {
	}

}
