/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.feature;

/**
 * The schema of the features of one type: its name and its attribute types, the geometry first.
 */
public class FeatureType {

    protected String typeName;
    protected AttributeType[] attributeTypes;

    public FeatureType(String typeName, AttributeType[] attributeTypes) {
        this.typeName = typeName;
        this.attributeTypes = attributeTypes;
    }

    public int getAttributeCount() {
        return (attributeTypes.length);
    }

    public AttributeType getAttributeType(int index) {
        return (attributeTypes[index]);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(typeName + "(");
        for (int i = 0; i < attributeTypes.length; i++) {
            sb.append((i > 0 ? ", " : "") + attributeTypes[i].getName() + ":" + attributeTypes[i].getType().getName());
        }
        return (sb.append(")").toString());
    }

}
