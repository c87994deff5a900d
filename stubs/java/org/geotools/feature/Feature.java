/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.feature;

import com.vividsolutions.jts.geom.Geometry;

/**
 * One record of a shapefile: its ID and its attribute values, the geometry at index 0.
 */
public class Feature {

    protected String id;
    protected FeatureType featureType;
    protected Object[] attributes;

    public Feature(String id, FeatureType featureType, Object[] attributes) {
        this.id = id;
        this.featureType = featureType;
        this.attributes = attributes;
    }

    public String getID() {
        return (id);
    }

    public FeatureType getFeatureType() {
        return (featureType);
    }

    public int getNumberOfAttributes() {
        return (attributes.length);
    }

    public Object getAttribute(int index) {
        return (attributes[index]);
    }

    /**
     * This stub always returns index 0, where GeoTools finds the default geometry through the
     * feature type.
     */
    public Geometry getDefaultGeometry() {
        return ((Geometry) attributes[0]);
    }

}
