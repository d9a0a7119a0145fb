/*
 * Checks that decoding an encoded referral id gives the id back, for zero, positive and negative
 * ids.
 */
package com.elvovex.lib.cash.refer.control;

import org.junit.Assert;
import org.junit.Test;

public class TestRefCode {

	@Test
	public void testRefCodes() {
		
		// test positive
		long id = 0;
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));

		id = 13;
		// For 13 the code is "naaa": 13 maps to n, and the four-character minimum is padded with
		// a, which decodes to 0.
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));

		id = 834;
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));
		
		id = 34294394544L;
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));
		
		// test negative
		id = -2;
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));
		 
		id = -342944544l;
		Assert.assertEquals(id, RefCodeUtil.getId(RefCodeUtil.getCode(id)));
	}
	
}
