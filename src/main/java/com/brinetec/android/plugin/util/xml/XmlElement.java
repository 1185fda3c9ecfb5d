/*
 * A node of the tree that XmlParser builds. Each element keeps its parent, name and text, and
 * holds its children and attributes both as ordered lists and as maps keyed by name. The parser
 * adds every child and attribute to both the list and the map, and XmlParser.selectValue looks
 * paths up through the maps only.
 */
package com.brinetec.android.plugin.util.xml;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * desc:xml节点对象。
 */
public class XmlElement
{
    
    /**
     * Null on the root element.
     */
    public XmlElement parent; // 父节点

    public String name; // 节点名

    public String text; // 节点值

    public List<XmlElement> children; // 子节点列表。

    public List<XmlAttribute> attributes; // 属性列表。

    /**
     * When several children share a name, the one put last wins. For XmlParser that is the last in
     * document order, while children still lists them all.
     */
    public Map<String, XmlElement> childMap; // 子节点映射表

    public Map<String, XmlAttribute> attributeMap; // 属性映射表

    public XmlElement()
    {
        this.children = new LinkedList<XmlElement>();
        this.attributes = new LinkedList<XmlAttribute>();

        this.childMap = new HashMap<String, XmlElement>(); // 非线程安全，若需单例，请修改为ConcurrentHashMap。
        this.attributeMap = new HashMap<String, XmlAttribute>(); // 非线程安全，若需单例，请修改为ConcurrentHashMap。
    }

    public XmlElement getChild(String name) // 根据子节点名，快速检索子节点对象。map检索：时间复杂度为0(1)
    {
        return childMap.get(name);
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setParent(XmlElement parent)
    {
        this.parent = parent;
    }
    
    /**
     * Replaces the list without touching childMap, so the caller must update both to keep them in
     * step. The same holds for the other collection setters.
     */
    public void setChildren(List<XmlElement> children)
    {
        this.children = children;
    }
    
    public void setChildMap(Map<String, XmlElement> childMap)
    {
        this.childMap = childMap;
    }
    
    public XmlAttribute getAttribute(String name) // 根据属性名，快速检索属性对象。map检索：时间复杂度为0(1)
    {
        return attributeMap.get(name);
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setAttributes(List<XmlAttribute> attributes)
    {
        this.attributes = attributes;
    }

    public void setAttributeMap(Map<String, XmlAttribute> attributeMap)
    {
        this.attributeMap = attributeMap;
    }

    public List<XmlElement> getChildren()
    {
        return children;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public List<XmlAttribute> getAttributes()
    {
        return attributes;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public Map<String, XmlElement> getChildMap()
    {
        return childMap;
    }
    
    public Map<String, XmlAttribute> getAttributeMap()
    {
        return attributeMap;
    }
    
    public XmlElement getParent()
    {
        return parent;
    }
    
    
}
