/*
 * Stand-in for GeoTools (not served here): a small replacement of the GeoTools API that
 * ShapeReader and MapShapefile call, reading ESRI shapefiles and their dBASE tables.
 */
package org.geotools.data.shapefile;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureResults;
import org.geotools.data.FeatureSource;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * A shapefile (.shp) and the dBASE table (.dbf) beside it, read from a URL. Its one type name is
 * the file name without extension; each reader reads both files again from the start.
 * <p>
 * Geometry: points give Point, multipoints MultiPoint, polylines MultiLineString (a LineString per
 * part), polygons MultiPolygon (clockwise rings are shells, counter-clockwise rings holes of the
 * smallest shell holding them); Z types carry their z, the others z NaN; M values are skipped.
 * Attributes: the geometry, then the dBASE fields: C String, N and F Integer (no decimals, width
 * below 10), Long (no decimals, width below 19) or Double, L Boolean, D Date; blank values null.
 */
public class ShapefileDataStore {

    protected String shpURL;
    protected String dbfURL;
    protected String typeName;
    protected GeometryFactory geometryFactory = new GeometryFactory();

    public ShapefileDataStore(URL url) {
        shpURL = url.toString();
        if (shpURL.toLowerCase().endsWith(".shp")) {
            dbfURL = shpURL.substring(0, shpURL.length() - 3) + (shpURL.endsWith(".SHP") ? "DBF" : "dbf");
        } else {
            dbfURL = shpURL + ".dbf";
            shpURL = shpURL + ".shp";
        }
        typeName = shpURL.substring(shpURL.lastIndexOf('/') + 1, shpURL.length() - 4);
    }

    public String[] getTypeNames() {
        return (new String[]{typeName});
    }

    public FeatureSource getFeatureSource(String name) throws IOException {
        if (!typeName.equals(name)) {
            throw new IOException("No type " + name + " in " + shpURL);
        }
        // The schema comes from a full ShapefileReader, so getFeatureSource reads both files in
        // full to get it, unlike GeoTools, which builds the schema from the file headers alone.
        final FeatureType schema = new ShapefileReader().schema;
        return (new FeatureSource() {
            public FeatureResults getFeatures() {
                return (new FeatureResults() {
                    public FeatureReader reader() throws IOException {
                        return (new ShapefileReader());
                    }
                });
            }

            public FeatureType getSchema() {
                return (schema);
            }
        });
    }

    /**
     * Returns the whole contents of a URL.
     */
    protected static byte[] readAll(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return (out.toByteArray());
        } finally {
            in.close();
        }
    }

    /**
     * Reads the records of the .shp and .dbf files side by side.
     */
    protected class ShapefileReader implements FeatureReader {

        protected ByteBuffer shp;
        protected byte[] dbf;
        protected int shapeType;
        protected int shpPos = 100;
        protected int dbfHeaderLength;
        protected int dbfRecordLength;
        protected int recordIndex = 0;
        protected int[] fieldLengths;
        protected FeatureType schema;

        protected ShapefileReader() throws IOException {
            // Both files are read whole into memory once per reader, unlike GeoTools, which reads
            // the shapefile through a channel record by record; a large file therefore costs its
            // full size in memory for every reader that is open.
            shp = ByteBuffer.wrap(readAll(shpURL)).order(ByteOrder.LITTLE_ENDIAN);
            dbf = readAll(dbfURL);
            if (shp.limit() < 100 || Integer.reverseBytes(shp.getInt(0)) != 9994) {
                throw new IOException("Not a shapefile: " + shpURL);
            }
            shapeType = shp.getInt(32);
            Class geometryClass = Geometry.class;
            int kind = shapeType % 10;
            if (kind == 1) {
                geometryClass = Point.class;
            } else if (kind == 3) {
                geometryClass = MultiLineString.class;
            } else if (kind == 5) {
                geometryClass = MultiPolygon.class;
            } else if (kind == 8) {
                geometryClass = MultiPoint.class;
            } else if (shapeType != 0) {
                throw new IOException("Shape type " + shapeType + " not supported: " + shpURL);
            }

            ByteBuffer header = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
            dbfHeaderLength = header.getShort(8) & 0xffff;
            dbfRecordLength = header.getShort(10) & 0xffff;
            int numFields = 0;
            while (32 + 32 * numFields < dbfHeaderLength && dbf[32 + 32 * numFields] != 0x0D) {
                numFields++;
            }
            AttributeType[] types = new AttributeType[numFields + 1];
            types[0] = new AttributeType("geometry", geometryClass);
            fieldLengths = new int[numFields];
            for (int f = 0; f < numFields; f++) {
                int pos = 32 + 32 * f;
                int nameLength = 0;
                while (nameLength < 11 && dbf[pos + nameLength] != 0) {
                    nameLength++;
                }
                String name = new String(dbf, pos, nameLength, "ISO-8859-1");
                char type = (char) dbf[pos + 11];
                fieldLengths[f] = dbf[pos + 16] & 0xff;
                int decimals = dbf[pos + 17] & 0xff;
                Class c = String.class;
                if (type == 'N' || type == 'F') {
                    c = decimals > 0 || fieldLengths[f] >= 19 ? Double.class : fieldLengths[f] < 10 ? Integer.class : Long.class;
                } else if (type == 'L') {
                    c = Boolean.class;
                } else if (type == 'D') {
                    c = Date.class;
                }
                types[f + 1] = new AttributeType(name, c);
            }
            schema = new FeatureType(typeName, types);
        }

        public boolean hasNext() {
            return (shp != null && shpPos + 12 <= shp.limit());
        }

        public Feature next() throws IOException {
            if (!hasNext()) {
                throw new IOException("No more features in " + shpURL);
            }
            int recordNumber = Integer.reverseBytes(shp.getInt(shpPos));
            int contentLength = 2 * Integer.reverseBytes(shp.getInt(shpPos + 4));
            Object[] values = new Object[schema.getAttributeCount()];
            values[0] = readGeometry(shp.getInt(shpPos + 8), shpPos + 12);
            shpPos += 8 + contentLength;

            int pos = dbfHeaderLength + recordIndex * dbfRecordLength + 1;
            for (int f = 0; f < fieldLengths.length; f++) {
                String text = new String(dbf, pos, fieldLengths[f], "ISO-8859-1").trim();
                values[f + 1] = readValue(schema.getAttributeType(f + 1).getType(), text);
                pos += fieldLengths[f];
            }
            recordIndex++;
            return (new Feature(typeName + "." + recordNumber, schema, values));
        }

        public void close() {
            shp = null;
            dbf = null;
        }

        /**
         * Returns the value of a dBASE field text as the given class.
         */
        protected Object readValue(Class c, String text) {
            if (c == String.class) {
                return (text);
            }
            if (text.length() == 0) {
                return (null);
            }
            if (c == Integer.class) {
                return (Integer.valueOf(text));
            }
            if (c == Long.class) {
                return (Long.valueOf(text));
            }
            if (c == Double.class) {
                return (Double.valueOf(text));
            }
            if (c == Boolean.class) {
                if ("TtYy".indexOf(text.charAt(0)) >= 0) {
                    return (Boolean.TRUE);
                }
                return ("FfNn".indexOf(text.charAt(0)) >= 0 ? Boolean.FALSE : null);
            }
            // D: yyyyMMdd, a date at midnight of the local time zone
            return (new GregorianCalendar(Integer.parseInt(text.substring(0, 4)),
                    Integer.parseInt(text.substring(4, 6)) - 1, Integer.parseInt(text.substring(6, 8))).getTime());
        }

        /**
         * Returns the geometry of a record of the given shape type, its content starting at pos
         * (after the shape type). A null shape gives an empty geometry of the file's type.
         */
        protected Geometry readGeometry(int type, int pos) {
            int kind = (type == 0 ? shapeType : type) % 10;
            boolean hasZ = type / 10 == 1;
            if (type == 0 && kind == 1) {
                return (geometryFactory.createPoint((Coordinate) null));
            }
            if (kind == 1) {
                return (geometryFactory.createPoint(new Coordinate(shp.getDouble(pos), shp.getDouble(pos + 8),
                        hasZ ? shp.getDouble(pos + 16) : Double.NaN)));
            }
            int numParts = 0;
            int numPoints = 0;
            if (type != 0) {
                numParts = (kind == 8 ? 1 : shp.getInt(pos + 32));
                numPoints = shp.getInt(pos + (kind == 8 ? 32 : 36));
            }
            int partPos = pos + 40;
            int xyPos = (kind == 8 ? pos + 36 : partPos + 4 * numParts);
            int zPos = xyPos + 16 * numPoints + 16;
            Coordinate[] coords = new Coordinate[numPoints];
            for (int i = 0; i < numPoints; i++) {
                coords[i] = new Coordinate(shp.getDouble(xyPos + 16 * i), shp.getDouble(xyPos + 16 * i + 8),
                        hasZ ? shp.getDouble(zPos + 8 * i) : Double.NaN);
            }
            if (kind == 8) {
                return (geometryFactory.createMultiPoint(coords));
            }
            if (kind != 3 && kind != 5) {
                return (geometryFactory.createGeometryCollection(new Geometry[0]));
            }

            Coordinate[][] parts = new Coordinate[numParts][];
            for (int p = 0; p < numParts; p++) {
                int start = shp.getInt(partPos + 4 * p);
                int end = (p + 1 < numParts ? shp.getInt(partPos + 4 * p + 4) : numPoints);
                parts[p] = new Coordinate[end - start];
                System.arraycopy(coords, start, parts[p], 0, end - start);
            }
            if (kind == 3) {
                LineString[] lines = new LineString[numParts];
                for (int p = 0; p < numParts; p++) {
                    lines[p] = geometryFactory.createLineString(parts[p]);
                }
                return (geometryFactory.createMultiLineString(lines));
            }
            return (createPolygons(parts));
        }

        /**
         * Makes polygons of rings: each clockwise ring is a shell, each counter-clockwise ring a
         * hole of the smallest shell holding its first point (or a shell itself, if none does).
         */
        protected MultiPolygon createPolygons(Coordinate[][] rings) {
            Vector shells = new Vector();
            Vector holes = new Vector();
            for (int i = 0; i < rings.length; i++) {
                (CGAlgorithms.signedArea(rings[i]) > 0 ? shells : holes).add(rings[i]);
            }
            Vector holesOfShell = new Vector();
            for (int s = 0; s < shells.size(); s++) {
                holesOfShell.add(new Vector());
            }
            int numShells = shells.size();
            for (int h = 0; h < holes.size(); h++) {
                Coordinate[] hole = (Coordinate[]) holes.get(h);
                int best = -1;
                double bestArea = 0.0;
                for (int s = 0; s < numShells; s++) {
                    Coordinate[] shell = (Coordinate[]) shells.get(s);
                    double area = CGAlgorithms.signedArea(shell);
                    if (CGAlgorithms.isPointInRing(hole[0], shell) && (best < 0 || area < bestArea)) {
                        best = s;
                        bestArea = area;
                    }
                }
                if (best < 0) {
                    shells.add(hole);
                    holesOfShell.add(new Vector());
                } else {
                    ((Vector) holesOfShell.get(best)).add(hole);
                }
            }
            Polygon[] polygons = new Polygon[shells.size()];
            for (int s = 0; s < shells.size(); s++) {
                Vector shellHoles = (Vector) holesOfShell.get(s);
                LinearRing[] holeRings = new LinearRing[shellHoles.size()];
                for (int h = 0; h < holeRings.length; h++) {
                    holeRings[h] = geometryFactory.createLinearRing((Coordinate[]) shellHoles.get(h));
                }
                polygons[s] = geometryFactory.createPolygon(
                        geometryFactory.createLinearRing((Coordinate[]) shells.get(s)), holeRings);
            }
            return (geometryFactory.createMultiPolygon(polygons));
        }
    }

}
