/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.data;

import java.io.IOException;

/**
 * A set of features that can be read one after the other.
 */
public interface FeatureResults {

    /** A new reader positioned before the first feature. */
    public FeatureReader reader() throws IOException;

}
