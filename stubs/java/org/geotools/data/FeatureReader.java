/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.Feature;

/**
 * Reads features one at a time, in file order.
 */
public interface FeatureReader {

    public boolean hasNext() throws IOException;

    /** The next feature; IOException when there is none or the file is broken. */
    public Feature next() throws IOException;

    public void close() throws IOException;

}
