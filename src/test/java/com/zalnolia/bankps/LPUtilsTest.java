/*
 * Checks LPUtils helpers against fixed inputs with exact expected outputs. It covers URI component
 * escaping and its inverse, HTML entity unescaping, joining byte arrays and packing ints in
 * network byte order, a gzip round trip, and date strings with a weekday or dashes added.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LPUtils' escaping, byte and date rules. */
@RunWith(RobolectricTestRunner.class)
public class LPUtilsTest {

	@Test
	public void escapingFollowsJavaScriptAndHtml() {
		// The input mixes CJK text, a space, reserved URI characters and the marks -_.!~*'(). Only
		// the marks stay as they are; each CJK character becomes its UTF-8 bytes as percent
		// triplets, so 卡 turns into %E5%8D%A1.
		String s = "卡号 a&b=c/d?-_.!~*'()";
		String escaped = LPUtils.escapeURIComponent(s);
		assertEquals("%E5%8D%A1%E5%8F%B7%20a%26b%3Dc%2Fd%3F-_.!~*'()", escaped);
		assertEquals(s, LPUtils.unescapeURIComponent(escaped));
		// a '%' without two hex digits is kept, '+' is not a space
		assertEquals("100% a+b", LPUtils.unescapeURIComponent("100% a+b"));
		assertEquals("a<b> & \"c\" 'd' 中 e",
				LPUtils.unescapeHTML("a&lt;b&gt; &amp; &quot;c&quot; &#39;d&#39; &#x4E2D;&nbsp;e"));
		// &amp;lt; is unescaped once only, unknown entities stay
		assertEquals("&lt; &foo;", LPUtils.unescapeHTML("&amp;lt; &foo;"));
	}

	@Test
	public void bytesJoinFrameAndGunzip() throws Exception {
		// The null arguments add nothing, so the three given bytes come out in order.
		assertArrayEquals(new byte[] { 1, 2, 3 },
				LPUtils.jogBytes(new byte[] { 1 }, null, new byte[] { 2, 3 }, null));
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, LPUtils.intToByteArrayInNBO(0x12345678));
		// Reading four bytes from offset 1 skips the leading 9 and gives back -2, so the sign
		// survives the round trip.
		byte[] framed = LPUtils.jogBytes(new byte[] { 9 }, LPUtils.intToByteArrayInNBO(-2));
		assertEquals(-2, LPUtils.byteArrayToIntInNBO(framed, 1));
		// A high byte of 0x80 gives a negative int, and the 0xFF byte lands only in its own
		// position.
		assertEquals(0x80FF0001, LPUtils.byteArrayToIntInNBO(new byte[] { (byte) 0x80, (byte) 0xFF, 0, 1 }, 0));
		byte[] body = "<entry><title>首页</title></entry>".getBytes("UTF-8");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bos);
		gz.write(body);
		gz.close();
		assertArrayEquals(body, LPUtils.gunzip(bos.toByteArray()));
	}

	@Test
	public void datesGetWeekdayAndDashes() {
		// The weekday follows after one space, whether or not the date has dashes.
		assertEquals("2012-05-01 星期二", LPUtils.addDayOfWeek(null, "2012-05-01"));
		assertEquals("20121230 星期日", LPUtils.addDayOfWeek(null, "20121230"));
		assertEquals("2012-05-01", LPUtils.addShortPolesToDate(null, "20120501"));
		assertEquals("2012-5-1", LPUtils.addShortPolesToDate(null, "2012-5-1"));
		// adjustDate strips the dashes that addShortPolesToDate inserted, giving back the
		// eight-digit form.
		assertEquals("20120501", LPUtils.adjustDate(LPUtils.addShortPolesToDate(null, "20120501")));
	}
}
