package com.elvovex.lib.base.json;

import com.elvovex.lib.base.type.DateTime;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Assert;
import org.junit.Test;

public class TestJSON {

	/**
	 * What JSONWriter writes, JSONObject and JSONArray read back: date/times as milliseconds and
	 * JSON null as Java null.
	 */
	@Test
	public void testRoundTrip() {
		StringWriter text = new StringWriter();
		new JSONWriter(text).object()
				.key("name").value("say \"hi\"\n\u00e9\u0001")
				.key("id").value(9007199254740993L)
				.key("count").value(3)
				.key("price").value(-1.5e-3)
				.key("paid").value(true)
				.key("time").value((Object)new DateTime(1234567890123L))
				.key("none").value((Object)null)
				.key("list").array()
					.object().key("a").value(1).endObject()
					.value((Object)null)
					.array().endArray()
				.endArray()
				.key("empty").object().endObject()
				.endObject();

		JSONObject object = new JSONObject(new JSONTokener(new StringReader(text.toString())));
		Assert.assertEquals("say \"hi\"\n\u00e9\u0001", object.getString("name"));
		Assert.assertEquals(9007199254740993L, object.getLong("id"));
		Assert.assertEquals(3, object.getInt("count"));
		Assert.assertEquals(-1.5e-3, object.getDouble("price"), 0);
		Assert.assertEquals(1234567890123L, object.getDateTime("time").getTimestamp());
		Assert.assertNull(object.getString("none"));
		Assert.assertNull(object.getJSONObject("none"));
		Assert.assertNull(object.getJSONArray("none"));
		Assert.assertNull(object.getDateTime("none"));
		JSONArray list = object.getJSONArray("list");
		Assert.assertEquals(3, list.length());
		Assert.assertEquals(1, list.getJSONObject(0).getInt("a"));
		Assert.assertNull(list.getJSONObject(1));

		JSONStringer stringer = new JSONStringer();
		Assert.assertNull("not done yet", stringer.toString());
		stringer.array().value("x").endArray();
		Assert.assertEquals(1, new JSONArray(stringer.toString()).length());
	}

	/**
	 * Missing keys, wrong types, malformed text and misplaced writes throw JSONException.
	 */
	@Test
	public void testErrors() {
		JSONObject object = new JSONObject("{\"s\": \"x\", \"n\": null}");
		String[] bad = {"{\"a\" 1}", "{\"a\": 1", "{\"a\": [1 2]}", "{\"a\": nope}", "{\"a\": \"\\u12\"}", ""};
		for (String text : bad) {
			try {
				new JSONObject(text);
				Assert.fail(text);
			} catch (JSONException e) {
				// expected
			}
		}
		Runnable[] calls = {
				() -> object.getString("missing"),
				() -> object.getInt("s"),
				() -> object.getLong("n"),
				() -> object.getJSONObject("s"),
				() -> new JSONArray("[]").getJSONObject(0),
				() -> new JSONWriter(new StringWriter()).object().value(1),
				() -> new JSONWriter(new StringWriter()).array().key("k"),
				() -> new JSONWriter(new StringWriter()).object().endArray(),
				() -> new JSONWriter(new StringWriter()).value(Double.NaN),
		};
		for (int i = 0; i < calls.length; i++) {
			try {
				calls[i].run();
				Assert.fail("call " + i);
			} catch (JSONException e) {
				// expected
			}
		}
	}

}
