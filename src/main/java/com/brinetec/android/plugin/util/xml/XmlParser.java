/*
 * Turns an XML string into a tree of XmlElement nodes with the platform pull parser, and reads
 * single values out of that tree with a small slash-separated path syntax. parse walks the start
 * tags, uses the parser's depth to find each new element's parent, and attaches the element and
 * its attributes. selectValue then follows child names through childMap and ends in an attribute,
 * the element's own text, or a child's text.
 */
package com.brinetec.android.plugin.util.xml;

import android.util.Xml;

import com.brinetec.android.plugin.util.StreamUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * desc:Xml 解析器。
 */
public class XmlParser
{

    /**
     * desc:解析xml
     * @param xml
     * @return root
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static XmlElement parse(String xml) throws IOException,
        XmlPullParserException
    {
        // parent is the most recently opened element. lastParent and parentDepth are the parent
        // and depth of the most recent non-root element; parentDepth starts at 1 so the first
        // child attaches under the root.
        XmlElement root = null;
        XmlElement parent = null;
        XmlElement lastParent = null;
        XmlElement node = null;
        
        int depth = 0;
        int parentDepth = 1;
        boolean isNode = false;
        
        XmlPullParser pullParser = Xml.newPullParser();
        // The stream is read as UTF-8. Malformed XML propagates as XmlPullParserException.
        pullParser.setInput(StreamUtil.toStream(xml), "utf-8");
        
        int eventType = pullParser.getEventType(); // 当前事件类型

        while ( eventType != XmlPullParser.END_DOCUMENT )
        {
            
            if ( eventType == XmlPullParser.START_TAG ) // 节点开始
            {
                node = new XmlElement();
                depth = pullParser.getDepth();
                node.setName(pullParser.getName());
                isNode = true;
                
                // 获取该XML标签内的所有属性信息
                int attCount = pullParser.getAttributeCount();
                int attIndex = 0;
                XmlAttribute xmlAtt = null;
                while ( attIndex < attCount )
                {
                    // 新建属性对象，并进行赋值。
                    xmlAtt = new XmlAttribute();
                    xmlAtt.setName(pullParser.getAttributeName(attIndex));
                    xmlAtt.setValue(pullParser.getAttributeValue(attIndex));
                    
                    // 将属性添加到当前节点中
                    node.getAttributes().add(xmlAtt);
                    node.getAttributeMap().put(xmlAtt.getName(), xmlAtt);
                    
                    attIndex++;
                }
                
                // The pull parser reports depth 1 for the document element, so only that element
                // becomes root and it gets no parent.
                if ( depth == 1 ) // 根节点
                {
                    root = node;
                }
                else // 非根节点
                {
                    // Example <a><b><c/></b><d/></a>: c sits at depth 3 under b. d then comes at
                    // depth 2, so parent starts as lastParent b and the loop climbs once to a. A
                    // greater depth keeps parent as the element just opened.
                    if ( depth <= parentDepth )
                    {
                        // 同级或上移：回到上一个节点的父节点。
                        parent = lastParent;
                    }
                    // When the depth drops, move up one more level per level dropped.
                    for ( int level = depth; level < parentDepth; level++ )
                    {
                        // 上移一层。
                        parent = parent.getParent();
                    }
                    
                    lastParent = parent;
                    node.setParent(lastParent); // 记录parent节点
                    lastParent.getChildren().add(node); // 将node添加到parent节点的children中，并记录在map中。
                    // A repeated child name overwrites the earlier map entry, so getChild returns
                    // the last such child while children keeps all of them.
                    lastParent.getChildMap().put(node.getName(), node);
                    parentDepth = depth; // 记录当前节点深度。
                    
                }
                parent = node; //将当前节点保存到parent
            }
            
            // Text is taken only until the next end tag, so text after a child's end tag is
            // ignored. Whitespace before a first child becomes the parent's text, e.g. the newline
            // and indent in "<a>\n <b/></a>".
            if ( eventType == XmlPullParser.TEXT && isNode )
            {
                node.setText(pullParser.getText());
            }
            
            if ( eventType == XmlPullParser.END_TAG )
            {
                isNode = false;
            }
            
            eventType = pullParser.next(); //parser进入下一节点。
        }
        
        // Stays null when no start tag was seen.
        return root;
    }
    
    /**
     * desc:xPath方式解析Xml元素
     * @param root
     * @param xPath
     * @return XML元素值
     */
    public static String selectValue(XmlElement root, String xPath)
    {
        // Paths are relative to the element passed in: the first segment names one of its
        // children, not the element itself, and one leading slash is dropped. With <config><server
        // port="80">host</server></config> as root, "/server/@port" gives "80" and "server" gives
        // "host".
        if ( xPath.startsWith("/") )
        {
            xPath = xPath.substring(1);
        }
        
        // Each slash steps into the named child through childMap and recurses on the rest. A
        // missing child at any step yields null.
        if ( xPath.contains("/") ) // 获取子节点。
        {
            XmlElement child = root.getChild(xPath.substring(0, xPath.indexOf("/")));
            if ( child == null )
            {
                return null;
            }
            return selectValue(child, xPath
                    .substring(xPath.indexOf("/") + 1));
        }
        
        // "@name" reads an attribute of the current element. This is reached only for the last
        // segment.
        if ( xPath.startsWith("@") ) // 获取属性。
        {
            XmlAttribute attribute = root.getAttribute(xPath.substring(1));
            if ( attribute == null )
            {
                return null;
            }
            return root.getAttribute(xPath.substring(1)).getValue();
        }
        
        // "text()" returns the current element's own text, which may be null or whitespace. Any
        // other last segment names a child, and that child's text is returned.
        if ( xPath.equals("text()") ) // 获取取值。
        {
            return root.getText();
        }
        else
        {
            XmlElement child = root.getChild(xPath);
            if ( child == null )
            {
                return null;
            }
            return root.getChild(xPath).getText();
        }
    }
}
