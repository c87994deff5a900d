#!/usr/bin/env python3
"""Writes the example shapefiles of this folder (.shp, .shx, .dbf), made for this project:
faults (PolyLine), zones (PolygonZ, z = -depth in km) and quakes (PointZ, z = -depth in km).
Coordinates are lon, lat degrees. Run from anywhere: python3 examples/make_shapefiles.py"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))


def bbox(points):
    xs = [p[0] for p in points]
    ys = [p[1] for p in points]
    return struct.pack("<4d", min(xs), min(ys), max(xs), max(ys))


def record(shape_type, parts):
    """Record content of one shape: parts is a list of lists of (x, y[, z]) points."""
    points = [p for part in parts for p in part]
    has_z = shape_type > 10
    if shape_type % 10 == 1:
        p = points[0]
        return struct.pack("<i2d", shape_type, p[0], p[1]) + (struct.pack("<2d", p[2], 0.0) if has_z else b"")
    out = struct.pack("<i", shape_type) + bbox(points) + struct.pack("<2i", len(parts), len(points))
    start = 0
    for part in parts:
        out += struct.pack("<i", start)
        start += len(part)
    for p in points:
        out += struct.pack("<2d", p[0], p[1])
    if has_z:
        zs = [p[2] for p in points]
        out += struct.pack("<2d", min(zs), max(zs)) + struct.pack("<%dd" % len(zs), *zs)
    return out


def header(shape_type, length_bytes, points):
    zs = [p[2] if len(p) > 2 else 0.0 for p in points]
    return (struct.pack(">7i", 9994, 0, 0, 0, 0, 0, length_bytes // 2) + struct.pack("<2i", 1000, shape_type)
            + bbox(points) + struct.pack("<4d", min(zs), max(zs), 0.0, 0.0))


def write(name, shape_type, fields, features):
    """fields: (name, type, width, decimals); features: (parts, values as dBASE text)."""
    contents = [record(shape_type, parts) for parts, values in features]
    points = [p for parts, values in features for part in parts for p in part]
    shp = b""
    shx = b""
    offset = 100
    for i, c in enumerate(contents):
        shp += struct.pack(">2i", i + 1, len(c) // 2) + c
        shx += struct.pack(">2i", offset // 2, len(c) // 2)
        offset += 8 + len(c)
    with open(os.path.join(HERE, name + ".shp"), "wb") as f:
        f.write(header(shape_type, 100 + len(shp), points) + shp)
    with open(os.path.join(HERE, name + ".shx"), "wb") as f:
        f.write(header(shape_type, 100 + len(shx), points) + shx)

    record_length = 1 + sum(w for n, t, w, d in fields)
    dbf = struct.pack("<4BIHH20x", 3, 124, 1, 1, len(features), 33 + 32 * len(fields), record_length)
    for n, t, w, d in fields:
        dbf += struct.pack("<11sc4xBB14x", n.encode("ascii"), t.encode("ascii"), w, d)
    dbf += b"\r"
    for parts, values in features:
        dbf += b" "
        for (n, t, w, d), v in zip(fields, values):
            dbf += (v.ljust(w) if t == "C" else v.rjust(w)).encode("latin-1")
    with open(os.path.join(HERE, name + ".dbf"), "wb") as f:
        f.write(dbf + b"\x1a")


# surface traces of faults; the Giudicarie line in two parts
write("faults", 3,
      [("NAME", "C", 24, 0), ("SEGMENTS", "N", 3, 0), ("FAULT_ID", "N", 10, 0), ("SLIP_MM", "N", 6, 2),
       ("ACTIVE", "L", 1, 0), ("MAPPED", "D", 8, 0)],
      [([[(8.03, 46.25), (8.10, 46.20), (8.22, 46.15), (8.35, 46.10)]],
        ["Simplon fault", "1", "4400000001", "0.50", "T", "19980615"]),
       ([[(10.45, 46.55), (10.60, 46.30), (10.75, 46.05)], [(10.80, 45.95), (10.95, 45.70)]],
        ["Giudicarie line", "2", "4400000002", "1.25", "F", "20010302"]),
       ([[(5.70, 43.60), (5.85, 43.80), (6.00, 44.05)]],
        ["Durance fault", "1", "4400000003", "0.10", "?", ""])])

# source zones: shells clockwise, holes counter-clockwise; the second zone has two parts, a hole
# in its second part
write("zones", 15,
      [("ZONE", "C", 20, 0), ("MAX_MAG", "N", 4, 1)],
      [([[(6.0, 44.0, -5.0), (5.8, 45.3, -5.0), (6.2, 46.5, -6.0), (7.6, 46.6, -12.0), (8.5, 45.8, -15.0),
          (8.3, 44.2, -14.0), (6.0, 44.0, -5.0)],
         [(7.2, 45.2, -9.0), (7.9, 45.3, -11.0), (7.8, 45.9, -12.0), (7.1, 45.8, -10.0), (7.2, 45.2, -9.0)]],
        ["Western Alps arc", "6.5"]),
       ([[(8.6, 41.4, -8.0), (8.6, 43.0, -8.0), (9.5, 43.0, -10.0), (9.4, 41.4, -10.0), (8.6, 41.4, -8.0)],
         [(8.1, 38.9, -10.0), (8.3, 41.2, -10.0), (9.8, 41.1, -12.0), (9.6, 39.0, -12.0), (8.1, 38.9, -10.0)],
         [(8.8, 39.6, -11.0), (9.2, 39.6, -11.0), (9.2, 40.0, -11.0), (8.8, 40.0, -11.0), (8.8, 39.6, -11.0)]],
        ["Corsica-Sardinia", "5.0"])])

# earthquakes: z = -depth (km)
write("quakes", 11,
      [("DATE", "D", 8, 0), ("MAG", "N", 4, 1), ("REGION", "C", 24, 0)],
      [([[(6.83, 44.52, -8.0)]], ["20030914", "4.3", "French Alps"]),
       ([[(11.23, 44.89, -6.3)]], ["20120520", "5.9", "Emilia, northern Italy"]),
       ([[(13.38, 42.35, -9.0)]], ["20090406", "6.3", "Central Apennines"]),
       ([[(3.63, 36.96, -10.0)]], ["20030521", "6.8", "Northern Algeria"]),
       ([[(23.41, 36.21, -66.0)]], ["20060108", "6.7", "Southern Greece"])])
