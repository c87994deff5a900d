package net.galdaza.quakeexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;

import net.galdaza.io.GeneralReader;
import net.galdaza.util.ApplicationProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseUpdaterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String[] EVENTS = QuakeExplorerTest.exampleEvents();

    /** runs DatabaseUpdater (earliest date 1990-01-01), returning what it printed */
    String run(String root, String... files) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            QuakeExplorerTest.buildDatabase(new File(root), files);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    String eventFile(String year, String month, String mag, String depth, String lat, String lon) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write("AG\nAG^" + year + ":" + month + ":02:03:04:05.0^" + lat + "^" + lon + "^" + depth + "^" + mag + "^SOMEWHERE^-\n0\n");
        w.close();
        return f.getPath();
    }

    @Test
    public void buildsAllHierarchiesAndDbinfo() throws Exception {
        String root = tmp.newFolder("db").getPath();
        String[] files = Arrays.copyOf(EVENTS, EVENTS.length + 3);
        files[EVENTS.length] = eventFile("2001", "01", "ML=7.3", "250", "-15", "-25");
        files[EVENTS.length + 1] = eventFile("2001", "02", "-0.5", "-3", "35", "200");
        files[EVENTS.length + 2] = eventFile("2001", "03", "3.0", "72", "0", "25");
        run(root, files);

        String[] rootList = DatabaseConnect.readList(root, new String[0]);
        assertEquals("2$", rootList[0]);
        assertEquals("depth,lat-lon,mag,time", String.join(",", Arrays.copyOfRange(rootList, 1, 5)));
        String[] month = DatabaseConnect.readList(root + "/time/2003/MONTH_09", new String[0]);
        assertEquals("1", month[0]);
        assertTrue(month[1].startsWith("time/2003/MONTH_09/20030914123005&SED^2003:09:14:12:30:05.70^44.52"));
        String[] dirs = {
            "mag/7-8/7.0-7.5", "depth/100-999/200-300", "lat-lon/LL_B010010S-020S/LL_B020020W-040W",
            "mag/0-1/0.0-0.5", "depth/000-050/00-05", "lat-lon/LL_A060030N-040N/LL_B160160W-180W",
            "mag/3-4/3.0-3.5", "depth/050-100/70-80", "lat-lon/LL_A090000N-010S/LL_A160020E-040E"};
        for (int i = 0; i < dirs.length; i++) {
            assertTrue(dirs[i], new File(root, dirs[i] + "/sum.list").exists());
        }

        Event event = new Event(DatabaseConnect.getFileContents(root + "/time/2003/MONTH_09/20030914123005.chs"));
        assertEquals(2, event.channelSetList.size());
        assertEquals("   (2) FRENCH ALPS", event.hypocenter.region);

        ApplicationProperties dbinfo = new ApplicationProperties();
        assertTrue(dbinfo.loadURLFile(root + "/dbinfo"));
        assertEquals("" + files.length, dbinfo.getProperty("database.numevents"));
        assertEquals("net.galdaza.quakeexplorer.DatabaseConnect_v1_1", dbinfo.getProperty("database.connect.class"));
    }

    @Test
    public void secondRunRefusesDuplicatesOldAndMalformedEvents() throws Exception {
        String root = tmp.newFolder("db").getPath();
        run(root, EVENTS);
        String listBefore = GeneralReader.getURLContents(root + "/time/2004/MONTH_02/sum.list");

        String out = run(root, EVENTS[0], eventFile("1985", "05", "4.0", "10", "10", "10"),
            eventFile("85", "05", "4.0", "10", "10", "10"));
        assertTrue(out.contains("ERROR: event link exists"));
        assertTrue(out.contains("Left out event older than 1990-01-01"));
        assertTrue(out.contains("ERROR: year not 4 characters: 85"));
        assertEquals(listBefore, GeneralReader.getURLContents(root + "/time/2004/MONTH_02/sum.list"));
        assertTrue(!new File(root, "time/1985").exists());

        ApplicationProperties dbinfo = new ApplicationProperties();
        dbinfo.loadURLFile(root + "/dbinfo");
        assertEquals("" + EVENTS.length, dbinfo.getProperty("database.numevents"));
    }

    @Test
    public void compactStringsRoundTrip() {
        String hypocenter = "AG^2003:09:14:12:30:05.70^44.52^6.83^8.0^4.3^FRENCH ALPS^ML=4.1";
        String channelSet = "AG~http://host/data/~ogsi~HH~2003:09:14:12:30:00.00~120~3520~0.41~35.0~2"
            + "~Z|ASC|http://host/a.txt?x=1&y=2~N|ASC|OGSI.HHN.txt";
        String compact = "AG\n" + hypocenter + "\n1\n" + channelSet;
        Event event = new Event(compact);
        assertEquals(compact, event.toCompactString());

        ChannelSet set = (ChannelSet) event.channelSetList.elementAt(0);
        assertEquals("http://host/data/", set.codebase);
        assertEquals("12", set.dateTime.hour);
        TraceRef ref = (TraceRef) set.traceRefList.elementAt(0);
        assertEquals("http://host/a.txt?x=1&y=2", ref.reference);

        assertEquals("ML=4.1", event.hypocenter.mag2);
        assertEquals("2003/09/14  12:30:05.70", event.hypocenter.dateTime.toString());
    }

}
