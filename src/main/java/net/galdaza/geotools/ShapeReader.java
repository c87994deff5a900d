/*
 * Opens a shapefile data store from a URL and copies geometry from its first feature type into
 * plain nested double arrays. getLineStrings, getPolygons and getPoints each open a fresh feature
 * reader and walk every feature. Each keeps only its own geometry kind and copies each part's
 * coordinates into a rows-by-3 array, with NaN components replaced by 0.0. The parts are gathered
 * in a Vector and returned as double[parts][coords][3]. printAtributes prints a tab-separated
 * table of the non-geometry attributes. The constructor must run first, because every method reads
 * the shared store field.
 */
package net.galdaza.geotools;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureResults;
import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * Example Shape file reader.
 */

public class ShapeReader {

    /**
     * Set once by the constructor; every reading method dereferences it and uses only the first
     * name from getTypeNames().
     */
    ShapefileDataStore store = null;

    /**
     * Resolves the item through this class's own class loader, so the result is null when that
     * loader cannot find it.
     */
    private static URL getResource(String item) {
        ClassLoader myCl = ShapeReader.class.getClassLoader();
        return myCl.getResource(item);
    }

    /**
     * Read shape file, example method
     */
    public static void main(String[] args) {
        // Any exception from opening or reading is printed here, and execution then falls through
        // to the exit below.
        try {
            URL url = null;
            if (args.length > 0) {
                // File.toURL builds the URL from the absolute form of the path, so a relative
                // argument is resolved against the working directory.
                url = new File(args[0]).toURL();
            } else {
                // bring up file browser window
                final JFileChooser fc = new JFileChooser();
                int returnVal = fc.showOpenDialog(null);
                // Any result other than approval, such as cancel or a dialog error, exits with
                // status 0 before a store is created.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    url = fc.getSelectedFile().toURL();
                } else {
                    System.exit(0);
                }
            }
            System.out.println("shapeURL: " + url);

            // Prints the attribute table, then dumps line strings at verbosity 1: IDs, geometry
            // types and counts, but no coordinates. The returned array is discarded.
            ShapeReader reader = new ShapeReader(url);
            reader.printAtributes();
            System.out.println();
            reader.getLineStrings(1);
        } catch (Exception ee) {
            System.out.println("Ops! Something went wrong :-(");
            ee.printStackTrace();
        }
        // Reached after success and after a caught exception alike, so the exit status is 0 in
        // both cases.
        System.exit(0);
    }

    /**
     * Only creates the store; no features are read until one of the methods below opens its own
     * reader.
     */
    public ShapeReader(URL url) throws Exception {

// create data store
        store = new ShapefileDataStore(url);
    }

    /**
     * Prints two header rows, attribute type class names and then FID plus attribute names,
     * followed by one row per feature holding its ID and non-geometry values.
     */
    public void printAtributes() throws Exception {

// get the schema of the shape data store
        FeatureSource fs = store.getFeatureSource(store.getTypeNames()[0]);
        FeatureResults features = fs.getFeatures();
        FeatureType schema = fs.getSchema();
        System.out.print("\t");
        for (int idx = 0; idx < schema.getAttributeCount(); idx++) {
            AttributeType at = schema.getAttributeType(idx);
            // isAssignableFrom also excludes subtypes such as Point or MultiPolygon, so any
            // geometry column is left out of both header rows.
            if (!Geometry.class.isAssignableFrom(at.getType())) {
                System.out.print(at.getType().getName() + "\t");
            }
        }
        System.out.println();
        // Only the name row gets an FID label; the type row starts with a bare tab so both rows
        // line up with the ID column.
        System.out.print("FID" + "\t");
        for (int idx = 0; idx < schema.getAttributeCount(); idx++) {
            AttributeType at = schema.getAttributeType(idx);
            if (!Geometry.class.isAssignableFrom(at.getType())) {
                System.out.print(at.getName() + "\t");
            }
        }
        System.out.println();

// iterate trough features and print atributes
        FeatureReader reader = features.reader();
        while (reader.hasNext()) {
            Feature feature = reader.next();
            System.out.print(feature.getID() + "\t");
            for (int idx = 0; idx < feature.getNumberOfAttributes(); idx++) {
                Object obj = feature.getAttribute(idx);

                // The empty then-branch skips Geometry values; anything else is printed through
                // string concatenation, and a null prints as "null".
                if (obj instanceof Geometry); else {
                    System.out.print(obj + "\t");
                }
            }
            System.out.println();
        }
        reader.close();
    }

    /**
     * Verbosity above 0 prints each feature's ID, geometry type and counts, above 1 each part
     * index, and above 2 the feature type and every coordinate. Only MultiLineString default
     * geometries contribute; any other type is skipped. The result has one entry per LineString
     * part, not per feature, so two features with 2 and 3 parts give 5 entries. It is empty if
     * nothing matches.
     */
    public double[][][] getLineStrings(int verbosity) throws Exception {

// iterate trough features
        FeatureReader reader = store.getFeatureSource(store.getTypeNames()[0]).getFeatures().reader();

        Vector mlVec = new Vector();

        while (reader.hasNext()) {
            Feature feature = reader.next();
            if (verbosity > 0) {
                System.out.println("ID: " + feature.getID());
            }
            if (verbosity > 2) {
                System.out.println("FeatureType: " + feature.getFeatureType());
            }
            Geometry geometry = feature.getDefaultGeometry();
            if (verbosity > 0) {
                // Guards a feature with no default geometry, which prints "null" and then matches
                // no instanceof test below.
                System.out.println("DefaultGeometry: " + (geometry == null ? null : geometry.getGeometryType()));
            }
            if (geometry instanceof MultiLineString) {
                if (verbosity > 0) {
                    System.out.println("DefaultGeometry is com.vividsolutions.jts.geom.MultiLineString!");
                }
                MultiLineString ml = (MultiLineString) geometry;
                if (verbosity > 0) {
                    System.out.println("Dimension(): " + ml.getDimension());
                }
                if (verbosity > 0) {
                    System.out.println("NumGeometries(): " + ml.getNumGeometries());
                }
                int numg = ml.getNumGeometries();
                if (verbosity > 0) {
                    System.out.println("NumPoints(): " + ml.getNumPoints());
                }
                for (int ng = 0; ng < numg; ng++) {
                    if (verbosity > 1) {
                        System.out.println("LineString(): " + ng);
                    }

                    // The cast relies on each part of a MultiLineString being a LineString.
                    LineString ls = (LineString) ml.getGeometryN(ng);
                    Coordinate[] coords = ls.getCoordinates();
                    double vec[][] = new double[coords.length][3];
                    // The array is stored before it is filled; the Vector holds the same
                    // reference, so the values written below appear in the result.
                    mlVec.add(vec);

                    for (int c = 0; c < coords.length; c++) {
                        double val = coords[c].x;
                        // JTS marks a missing ordinate, commonly z in 2D data, with NaN, so (10.5,
                        // 20.0, NaN) is stored as {10.5, 20.0, 0.0}.
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][0] = val;
                        val = coords[c].y;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][1] = val;
                        val = coords[c].z;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][2] = val;
                        if (verbosity > 2) {
                            System.out.println("  " + vec[c][0] + ", " + vec[c][1] + ", " + vec[c][2]);
                        }
                    }
                }

            }
            if (verbosity > 0) {
                System.out.println();
            }
        }
        reader.close();

        // Copies references into a typed array; the inner coordinate arrays are the same objects
        // that were filled above.
        double[][][] lines = new double[mlVec.size()][][];

        for (int i = 0; i < mlVec.size(); i++) {
            lines[i] = (double[][]) mlVec.get(i);
        }

        return lines;

    }

    /**
     * Works like getLineStrings, but for MultiPolygon default geometries, giving one entry per
     * Polygon part.
     */
    public double[][][] getPolygons(int verbosity) throws Exception {

// iterate trough features
        FeatureReader reader = store.getFeatureSource(store.getTypeNames()[0]).getFeatures().reader();

        Vector polygonVec = new Vector();

        while (reader.hasNext()) {
            Feature feature = reader.next();
            if (verbosity > 0) {
                System.out.println("ID: " + feature.getID());
            }
            if (verbosity > 2) {
                System.out.println("FeatureType: " + feature.getFeatureType());
            }
            Geometry geometry = feature.getDefaultGeometry();
            if (verbosity > 0) {
                System.out.println("DefaultGeometry: " + (geometry == null ? null : geometry.getGeometryType()));
            }
            if (geometry instanceof MultiPolygon) {
                if (verbosity > 0) {
                    System.out.println("DefaultGeometry is com.vividsolutions.jts.geom.MultiPolygon!");
                }
                MultiPolygon multiPolygon = (MultiPolygon) geometry;
                if (verbosity > 0) {
                    System.out.println("Dimension(): " + multiPolygon.getDimension());
                }
                if (verbosity > 0) {
                    System.out.println("NumGeometries(): " + multiPolygon.getNumGeometries());
                }
                int numg = multiPolygon.getNumGeometries();
                if (verbosity > 0) {
                    System.out.println("NumPoints(): " + multiPolygon.getNumPoints());
                }
                for (int ng = 0; ng < numg; ng++) {
                    if (verbosity > 1) {
                        System.out.println("Polygon(): " + ng);
                    }

                    Polygon polygon = (Polygon) multiPolygon.getGeometryN(ng);
                    // Polygon.getCoordinates returns the shell followed by any hole rings in one
                    // sequence, so the holes' points come right after the closed shell with no
                    // separator in the array.
                    Coordinate[] coords = polygon.getCoordinates();
                    double vec[][] = new double[coords.length][3];
                    polygonVec.add(vec);

                    for (int c = 0; c < coords.length; c++) {
                        double val = coords[c].x;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][0] = val;
                        val = coords[c].y;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][1] = val;
                        val = coords[c].z;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][2] = val;
                        if (verbosity > 2) {
                            System.out.println("  " + vec[c][0] + ", " + vec[c][1] + ", " + vec[c][2]);
                        }
                    }
                }

            }
            if (verbosity > 0) {
                System.out.println();
            }
        }
        reader.close();

        double[][][] polys = new double[polygonVec.size()][][];

        for (int i = 0; i < polygonVec.size(); i++) {
            polys[i] = (double[][]) polygonVec.get(i);
        }

        return polys;

    }

    /**
     * Works like getLineStrings, but accepts both MultiPoint and single Point geometries. Each
     * point becomes its own entry, typically one coordinate row.
     */
    public double[][][] getPoints(int verbosity) throws Exception {

// iterate trough features
        FeatureReader reader = store.getFeatureSource(store.getTypeNames()[0]).getFeatures().reader();

        Vector pointVec = new Vector();

        while (reader.hasNext()) {
            Feature feature = reader.next();
            if (verbosity > 0) {
                System.out.println("ID: " + feature.getID());
            }
            if (verbosity > 2) {
                System.out.println("FeatureType: " + feature.getFeatureType());
            }
            Geometry geometry = feature.getDefaultGeometry();
            if (verbosity > 0) {
                System.out.println("DefaultGeometry: " + (geometry == null ? null : geometry.getGeometryType()));
            }
            // numg stays 0 for any geometry that is neither MultiPoint nor Point, which makes the
            // check below skip the feature.
            int numg = 0;
            boolean isMulti = false;
            MultiPoint multiPoint = null;
            if (geometry instanceof MultiPoint) {
                if (verbosity > 0) {
                    System.out.println("DefaultGeometry is com.vividsolutions.jts.geom.MultiPoint!");
                }
                multiPoint = (MultiPoint) geometry;
                if (verbosity > 0) {
                    System.out.println("Dimension(): " + multiPoint.getDimension());
                }
                if (verbosity > 0) {
                    System.out.println("NumGeometries(): " + multiPoint.getNumGeometries());
                }
                numg = multiPoint.getNumGeometries();
                if (verbosity > 0) {
                    System.out.println("NumPoints(): " + multiPoint.getNumPoints());
                }
                isMulti = true;
            } else if (geometry instanceof Point) {
                if (verbosity > 0) {
                    System.out.println("DefaultGeometry is com.vividsolutions.jts.geom.Point!");
                }
                numg = 1;
            }
            if (numg > 0) {
                for (int ng = 0; ng < numg; ng++) {
                    if (verbosity > 1) {
                        System.out.println("Point(): " + ng);
                    }

                    Point point = null;
                    // isMulti picks the point source: the ng-th member of the MultiPoint, or the
                    // feature's single Point when numg was set to 1.
                    if (isMulti) {
                        point = (Point) multiPoint.getGeometryN(ng);
                    } else {
                        point = (Point) geometry;
                    }
                    // A non-empty Point yields one coordinate, so vec is 1 by 3; an empty Point
                    // yields zero rows and still adds an empty entry.
                    Coordinate[] coords = point.getCoordinates();
                    double vec[][] = new double[coords.length][3];
                    pointVec.add(vec);

                    for (int c = 0; c < coords.length; c++) {
                        double val = coords[c].x;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][0] = val;
                        val = coords[c].y;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][1] = val;
                        val = coords[c].z;
                        if (Double.isNaN(val)) {
                            val = 0.0;
                        }
                        vec[c][2] = val;
                        if (verbosity > 2) {
                            System.out.println("  " + vec[c][0] + ", " + vec[c][1] + ", " + vec[c][2]);
                        }
                    }
                }
            }
            if (verbosity > 0) {
                System.out.println();
            }
        }
        reader.close();

        // With non-empty points this has the shape double[n][1][3], where n is the total point
        // count across all features.
        double[][][] points = new double[pointVec.size()][][];

        for (int i = 0; i < pointVec.size(); i++) {
            points[i] = (double[][]) pointVec.get(i);
        }

        return points;

    }

}
