/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureType;

/**
 * The features of one type of a data store, with their schema.
 */
public interface FeatureSource {

    /** All features of the source. */
    public FeatureResults getFeatures() throws IOException;

    /** The attribute types of the features. */
    public FeatureType getSchema();

}
