/*
 * Holds one XML attribute's name and value as filled in by XmlParser. The fields are public, so
 * the getters and setters are a convenience over direct access.
 */
package com.brinetec.android.plugin.util.xml;

/**
 * desc: xml节点属性对象。
 * 
 */
public class XmlAttribute
{
    
    public String name; // 属性名

    public String value; // 属性值

    public XmlAttribute()
    {

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
