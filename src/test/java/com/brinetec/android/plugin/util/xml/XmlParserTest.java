/*
 * Parses one response document with XmlParser and checks the path syntax of selectValue against
 * the root element. @name reads an attribute, names separated by slashes descend through child
 * elements, and a leading slash or a trailing text() is also accepted. A missing element or
 * attribute at any step yields null.
 */
package com.brinetec.android.plugin.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlParserTest
{
	@Test
	public void parsesAndSelectsValues() throws Exception
	{
		XmlElement root = XmlParser.parse("<resp code=\"0\"><user id=\"7\"><name>Ann</name><addr><city>Oslo</city></addr>"
				+ "</user><msg>ok</msg><order><sum>12</sum></order></resp>");

		// Paths start below the root, so the root's own name is never written: @code is the
		// attribute of resp itself.
		assertEquals("0", XmlParser.selectValue(root, "@code"));
		assertEquals("7", XmlParser.selectValue(root, "/user/@id"));
		assertEquals("Ann", XmlParser.selectValue(root, "user/name"));
		assertEquals("Oslo", XmlParser.selectValue(root, "user/addr/city/text()"));
		assertEquals("ok", XmlParser.selectValue(root, "msg"));
		assertEquals("12", XmlParser.selectValue(root, "order/sum"));
		assertNull(XmlParser.selectValue(root, "user/phone"));
		assertNull(XmlParser.selectValue(root, "shop/name"));
		assertNull(XmlParser.selectValue(root, "user/@age"));
	}
}
