/*
 * Tests DateTime in UTC. Its adders change the object in place, the month adder clamps to the last
 * day of the month, and getters, formatting and comparisons follow the result. Parsing reads UTC
 * and turns text that does not fit the pattern into an IllegalArgumentException.
 */
package com.elvovex.lib.base.type;

import org.junit.Assert;
import org.junit.Test;

public class TestDateTime {

	/**
	 * The adders change the object itself, months and days by the UTC calendar.
	 */
	@Test
	public void testAddersInPlace() {
		DateTime dateTime = DateTime.createUTC(2010, 1, 31);
		dateTime.addMonths(1);  // no February 31st: the last day of February
		Assert.assertEquals(2, dateTime.getUTCMonth());
		Assert.assertEquals(28, dateTime.getUTCDay());
		// 28 February plus one day is 1 March at 00:00. Adding 3 hours gives 03:00, and taking 1
		// ms gives 02:59:59.999, which is why the hour is 2.
		dateTime.addDays(1);
		dateTime.addSeconds(3 * 3600);
		dateTime.addMilliseconds(-1);
		Assert.assertEquals(3, dateTime.getUTCMonth());
		Assert.assertEquals(1, dateTime.getUTCDay());
		Assert.assertEquals(2, dateTime.getUTCHour());
		Assert.assertEquals(2, dateTime.getUTCWeekday());  // a Monday, Sunday being 1
		Assert.assertEquals("2010-03-01 02:59:59.999", dateTime.formatUTC("yyyy-MM-dd HH:mm:ss.SSS"));
		Assert.assertTrue(dateTime.after(DateTime.createUTC(2010, 3, 1)));
		Assert.assertTrue(dateTime.before(DateTime.createUTC(2010, 3, 2)));
	}

	/**
	 * Parsing reads UTC, whatever the machine's time zone; text that does not fit fails unchecked.
	 */
	@Test
	public void testParse() {
		DateTime dateTime = DateTime.parse("yyyy-MM-dd HH:mm", "1970-01-02 00:01");
		// One day and one minute after the epoch: (1440 + 1) × 60000 = 86460000 ms.
		Assert.assertEquals((24 * 60 + 1) * 60000L, dateTime.getTimestamp());
		// A date-only pattern parses to midnight UTC, equal to the created value.
		Assert.assertEquals(DateTime.createUTC(1970, 1, 2), DateTime.parse("yyyyMMdd", "19700102"));
		try {
			DateTime.parse("yyyy-MM-dd", "tomorrow");
			Assert.fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

}
