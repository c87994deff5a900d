/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.feature;

/**
 * Name and Java type of one attribute of a feature type.
 */
public class AttributeType {

    protected String name;
    protected Class type;

    public AttributeType(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return (name);
    }

    public Class getType() {
        return (type);
    }

}
