/*
 * STAND-IN for an ORFEUS-style event and waveform data service (its eventinfo.cgi and datainfo.cgi
 * requests), which cannot be had here. Written from what DatabaseConnectOREFEUSDynamic_v1_0 asks
 * and parses; it answers from a plain text data file (see examples/eventservice.txt for the format).
 *
 * Start: java -cp "target/classes:target/lib/*" dataservice.EventDataService <data file> <port>
 * It listens on 127.0.0.1 only, on a plain server socket: the client's requests start with "//"
 * (http://host:port//eventinfo.cgi), which the JDK's com.sun.net.httpserver refuses. Requests
 * (GET; repeated "/" in paths are ignored):
 *   /eventinfo.cgi?starttime=&endtime=&mag_min=&mag_max=&depth_min=&depth_max=&lat=&lon=&lat_square=&lon_square=
 *       one line per event: evid|type|yyyy-mm-dd hh:mm:ss|lat|lon|depth|mag|magtype|author|region
 *       Times are yyyy[-mm[-dd[ hh[:mm[:ss]]]]] (UTC, seconds may be 60). A lower limit is inclusive,
 *       an upper one exclusive, so each event falls in one node of a subdivided range; a missing
 *       parameter does not filter. lat/lon (north-west corner) to lat_square/lon_square (south-east)
 *       is a box, inclusive, unless all four are zero.
 *   /datainfo.cgi?evid=  one line per channel, the components of a station on consecutive lines:
 *       sta|net|chan|loc|station lat|station lon|distance deg|azimuth|duration s|data url|start epoch s
 *   /data/<file>         a file of the data file's trace folder (the data urls point there)
 * Anything else gives 404, a bad parameter value 400.
 */
package dataservice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A small HTTP server answering event and channel requests from a data file, one thread a request.
 */
public class EventDataService {

    protected Vector events = new Vector();     // String[10]: the fields of an eventinfo.cgi line
    protected Hashtable stations = new Hashtable(); // code -> String[4]: code, network, lat, lon
    protected Vector data = new Vector();       // String[6]: evid, station, channels, loc, duration, offset
    protected File traceDir = null;
    protected int port;

    public EventDataService(String dataFileName, int port) throws IOException {

        this.port = port;
        File dataFile = new File(dataFileName);
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        String line;
        int lineNumber = 0;
        try {
            while ((line = in.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.length() < 1 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                String[] rest = new String[f.length - 1];
                System.arraycopy(f, 1, rest, 0, rest.length);
                for (int i = 0; i < rest.length; i++) {
                    rest[i] = rest[i].trim();
                    if (rest[i].length() < 1) {
                        throw new IOException("empty field");
                    }
                }
                if (f[0].equals("traces") && rest.length == 1) {
                    traceDir = new File(dataFile.getAbsoluteFile().getParentFile(), rest[0]);
                } else if (f[0].equals("station") && rest.length == 4) {
                    Double.parseDouble(rest[2]);
                    Double.parseDouble(rest[3]);
                    stations.put(rest[0], rest);
                } else if (f[0].equals("event") && rest.length == 10) {
                    parseTime(rest[2]);
                    for (int i = 3; i < 7; i++) {
                        Double.parseDouble(rest[i]);
                    }
                    events.addElement(rest);
                } else if (f[0].equals("data") && rest.length == 6) {
                    if (findEvent(rest[0]) == null || stations.get(rest[1]) == null) {
                        throw new IOException("unknown event or station");
                    }
                    Double.parseDouble(rest[4]);
                    Long.parseLong(rest[5]);
                    data.addElement(rest);
                } else {
                    throw new IOException("unknown line kind or wrong number of fields");
                }
            }
        } catch (IllegalArgumentException e) {
            throw new IOException(dataFileName + ": line " + lineNumber + ": bad number: " + e.getMessage());
        } catch (IOException e) {
            throw new IOException(dataFileName + ": line " + lineNumber + ": " + e.getMessage());
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) {

        if (args.length != 2) {
            System.out.println("Usage: EventDataService <data file> <port>");
            System.exit(1);
        }
        ServerSocket server = null;
        EventDataService service = null;
        try {
            int port = Integer.parseInt(args[1]);
            service = new EventDataService(args[0], port);
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            System.out.println("ERROR: EventDataService: " + e);
            System.exit(1);
        }
        System.out.println("EventDataService: " + service.events.size() + " events from " + args[0]
                + " at http://127.0.0.1:" + service.port + "/");
        while (true) {
            try {
                new Connection(service, server.accept()).start();
            } catch (IOException e) {
                System.out.println("ERROR: EventDataService: " + e);
            }
        }
    }

    /**
     * One HTTP request: the request line is read and the headers skipped, the answer is sent and
     * the connection closed.
     */
    protected static class Connection extends Thread {

        protected EventDataService service;
        protected Socket socket;

        public Connection(EventDataService service, Socket socket) {
            this.service = service;
            this.socket = socket;
        }

        public void run() {

            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                String requestLine = in.readLine();
                String header = requestLine;
                while (header != null && header.length() > 0) {
                    header = in.readLine();
                }
                String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
                int[] status = {400};
                byte[] body = "ERROR: bad request\n".getBytes("UTF-8");
                if (request.length == 3) {
                    int q = request[1].indexOf('?');
                    String path = q < 0 ? request[1] : request[1].substring(0, q);
                    body = service.answer(path, q < 0 ? null : request[1].substring(q + 1), status);
                }
                System.out.println("EventDataService: " + requestLine + " -> " + status[0]);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 " + status[0] + (status[0] == 200 ? " OK" : " Error")
                        + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                System.out.println("ERROR: EventDataService: " + e);
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The answer to a request for path (repeated "/" ignored) with the raw query; status[0] is set
     * to the HTTP status.
     */
    protected byte[] answer(String path, String query, int[] status) throws IOException {

        path = path.replaceAll("/+", "/");
        status[0] = 200;
        byte[] body = null;
        try {
            Hashtable params = parseQuery(query);
            if (path.equals("/eventinfo.cgi")) {
                body = eventInfo(params).getBytes("UTF-8");
            } else if (path.equals("/datainfo.cgi")) {
                String s = dataInfo((String) params.get("evid"));
                body = s == null ? null : s.getBytes("UTF-8");
            } else if (path.startsWith("/data/") && traceDir != null) {
                String name = path.substring(6);
                File file = new File(traceDir, name);
                if (name.indexOf('/') < 0 && !name.startsWith(".") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            if (body == null) {
                status[0] = 404;
                body = ("ERROR: not found: " + path + "\n").getBytes("UTF-8");
            }
        } catch (IllegalArgumentException e) {
            status[0] = 400;
            body = ("ERROR: bad parameter value: " + e.getMessage() + "\n").getBytes("UTF-8");
        }
        return (body);
    }

    /**
     * The eventinfo.cgi answer: the events that pass every filter given.
     */
    protected String eventInfo(Hashtable params) {

        long start = params.get("starttime") == null ? Long.MIN_VALUE : parseTime((String) params.get("starttime"));
        long end = params.get("endtime") == null ? Long.MAX_VALUE : parseTime((String) params.get("endtime"));
        double magMin = number(params, "mag_min", -Double.MAX_VALUE);
        double magMax = number(params, "mag_max", Double.MAX_VALUE);
        double depthMin = number(params, "depth_min", -Double.MAX_VALUE);
        double depthMax = number(params, "depth_max", Double.MAX_VALUE);
        double north = number(params, "lat", 0.);
        double west = number(params, "lon", 0.);
        double south = number(params, "lat_square", 0.);
        double east = number(params, "lon_square", 0.);
        boolean box = north != 0. || west != 0. || south != 0. || east != 0.;

        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < events.size(); n++) {
            String[] e = (String[]) events.elementAt(n);
            long time = parseTime(e[2]);
            double lat = Double.parseDouble(e[3]);
            double lon = Double.parseDouble(e[4]);
            double depth = Double.parseDouble(e[5]);
            double mag = Double.parseDouble(e[6]);
            if (time < start || time >= end || mag < magMin || mag >= magMax || depth < depthMin || depth >= depthMax) {
                continue;
            }
            if (box) {
                // a box whose west side is east of its east side crosses the date line
                boolean lonIn = west <= east ? (lon >= west && lon <= east) : (lon >= west || lon <= east);
                if (lat > north || lat < south || !lonIn) {
                    continue;
                }
            }
            sb.append(join(e)).append("\n");
        }
        return (sb.toString());
    }

    /**
     * The datainfo.cgi answer for an event, null for an unknown event.
     */
    protected String dataInfo(String evid) {

        String[] e = findEvent(evid);
        if (e == null) {
            return (null);
        }
        long originSeconds = parseTime(e[2]) / 1000;
        double lat1 = Math.toRadians(Double.parseDouble(e[3]));
        double lon1 = Math.toRadians(Double.parseDouble(e[4]));

        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < data.size(); n++) {
            String[] d = (String[]) data.elementAt(n);
            if (!d[0].equals(evid)) {
                continue;
            }
            String[] s = (String[]) stations.get(d[1]);
            double lat2 = Math.toRadians(Double.parseDouble(s[2]));
            double dlon = Math.toRadians(Double.parseDouble(s[3])) - lon1;
            // great-circle distance and azimuth from the epicentre to the station
            double cosDist = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dlon);
            double dist = Math.toDegrees(Math.acos(Math.max(-1., Math.min(1., cosDist))));
            double azim = Math.toDegrees(Math.atan2(Math.sin(dlon) * Math.cos(lat2),
                    Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon)));
            if (azim < 0.) {
                azim += 360.;
            }
            String[] chans = d[2].split(",");
            for (int i = 0; i < chans.length; i++) {
                String[] line = {s[0], s[1], chans[i], d[3], s[2], s[3],
                    "" + Math.round(dist * 100.) / 100., "" + Math.round(azim * 10.) / 10., d[4],
                    "http://127.0.0.1:" + port + "/data/" + s[0] + "." + chans[i] + ".txt",
                    "" + (originSeconds + Long.parseLong(d[5]))};
                sb.append(join(line)).append("\n");
            }
        }
        return (sb.toString());
    }

    protected String[] findEvent(String evid) {

        for (int n = 0; evid != null && n < events.size(); n++) {
            String[] e = (String[]) events.elementAt(n);
            if (e[0].equals(evid)) {
                return (e);
            }
        }
        return (null);
    }

    /**
     * Milliseconds since 1970 of a UTC time yyyy[-mm[-dd[ hh[:mm[:ss]]]]]; fractions of a second
     * are dropped, a second of 60 rolls over to the next minute.
     */
    protected static long parseTime(String s) {

        String[] parts = s.trim().split("[^0-9]+");
        if (parts.length < 1 || parts[0].length() < 1) {
            throw new IllegalArgumentException("time " + s);
        }
        int[] f = {0, 1, 1, 0, 0, 0};
        for (int i = 0; i < parts.length && i < f.length; i++) {
            f[i] = Integer.parseInt(parts[i]);
        }
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
        return (cal.getTimeInMillis());
    }

    protected static double number(Hashtable params, String name, double missing) {

        String value = (String) params.get(name);
        if (value == null) {
            return (missing);
        }
        try {
            return (Double.parseDouble(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + "=" + value);
        }
    }

    protected static Hashtable parseQuery(String query) throws IOException {

        Hashtable params = new Hashtable();
        if (query == null) {
            return (params);
        }
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        return (params);
    }

    protected static String join(String[] fields) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            sb.append(i > 0 ? "|" : "").append(fields[i]);
        }
        return (sb.toString());
    }

} // end of class EventDataService
