/*
 * Parses a style sheet with CssStyle.parseStyle into maps of element and class selectors, loads
 * them into LPParseHtml's style stack and checks the style at its top. It then checks parsing
 * details, and that uniteStyle and copy return new objects. As the assertions show, an unset int
 * property reads Integer.MIN_VALUE and an unset colour reads 0.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's &lt;style&gt; block: parsing, and how styles unite down the element stack. */
@RunWith(RobolectricTestRunner.class)
public class CssStyleTest {

	/**
	 * These are opaque ARGB values: the colour assertions need the parser to give #ff0000 and
	 * #0000ff full alpha.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	@Test
	@SuppressWarnings("unchecked")
	public void styleBlockAppliesToNestedElements() throws Exception {
		Vector<HashMap<String, CssStyle>> vec = CssStyle.parseStyle(
				"div { color:#ff0000; width:300px; right:5 } p { font-weight:bold } .title { color:#0000ff }");
		// Only the style stack is used, so the sheet's two maps go straight into the parser's
		// fields.
		LPParseHtml html = new LPParseHtml(null, null);
		html.nodeStyles_ = vec.elementAt(CssStyle.NODE);
		html.classStyles_ = vec.elementAt(CssStyle.CLASS);

		// Order matters: p is pushed over div, so whatever p leaves unset is taken from the div.
		html.pushStyle("div", null);
		html.pushStyle("p", "title");
		CssStyle p = html.peekStyle();
		assertEquals(BLUE, p.fgColor_); // class wins over node and parent
		assertEquals("bold", p.fontWeight_);
		// "300px" is read as 300, and the unitless "right:5" as 5.
		assertEquals(300, p.width_); // unset in p: from the div
		assertEquals(5, p.right_);
		assertEquals(Integer.MIN_VALUE, p.left_);
		// the sheet's own rules are left as parsed
		assertEquals(0, html.nodeStyles_.get("p").fgColor_);
	}

	@Test
	public void parseStyleRules() {
		Vector<HashMap<String, CssStyle>> vec = CssStyle.parseStyle("/* a, b { color:#ff0000 } */\n"
				+ "td, a:active { font-size:large; background-image:url('local:divBg.png'); margin-top:0 }\n"
				+ ".box { display:none; height:-1; border-width:1px }\n"
				+ ".box { text-align:right; display:block }");
		HashMap<String, CssStyle> nodes = vec.elementAt(CssStyle.NODE);
		HashMap<String, CssStyle> classes = vec.elementAt(CssStyle.CLASS);
		// The commented-out rule is skipped, leaving only td and a:active from the one
		// comma-separated rule.
		assertEquals(2, nodes.size());
		CssStyle td = nodes.get("td");
		assertEquals(ConfigManager.SIZE_LARGE, td.fontSize_);
		assertEquals("local:divBg.png", nodes.get("a:active").bgImageUrl_);
		// margin-top fills top_, and properties the rule does not name stay unset.
		assertEquals(0, td.top_);
		assertEquals(Integer.MIN_VALUE, td.bottom_);
		assertEquals(0, td.fgColor_);
		assertNull(td.display_);

		CssStyle box = classes.get("box"); // a repeated selector: the later rule wins, the rest stays
		assertEquals("block", box.display_);
		assertEquals("right", box.textAlign_);
		assertEquals(-1, box.height_);
		assertEquals(1, box.borderWidth_);
	}

	@Test
	public void uniteStyleLeavesItsInputs() {
		// A new CssStyle has every property unset, so only the fields set here take part.
		CssStyle parent = new CssStyle(), child = new CssStyle();
		parent.fgColor_ = RED;
		parent.top_ = 4;
		child.fgColor_ = BLUE;
		CssStyle both = CssStyle.uniteStyle(parent, child);
		assertEquals(BLUE, both.fgColor_);
		assertEquals(4, both.top_);
		assertEquals(Integer.MIN_VALUE, child.top_);
		assertEquals(RED, parent.fgColor_);

		// With no parent the result is a copy of the child, not the child itself.
		CssStyle onlyChild = CssStyle.uniteStyle(null, child);
		assertNotSame(child, onlyChild);
		assertEquals(BLUE, onlyChild.fgColor_);
		assertEquals(RED, CssStyle.uniteStyle(parent, null).fgColor_);
		assertEquals(Integer.MIN_VALUE, CssStyle.copy(null).top_); // no style: nothing set
	}
}
