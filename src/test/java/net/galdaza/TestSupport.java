package net.galdaza;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * What several test classes share: a main class run in a child JVM, the answer of its modal dialog,
 * and the walk through a window's components.
 */
public class TestSupport {

    /**
     * Runs a main class in a child JVM on the test class path; returns its exit value and its output
     * (both streams). A child still running after 30 s is ended and the test fails.
     */
    public static Object[] run(String mainClass, String... args) throws Exception {
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = mainClass;
        System.arraycopy(args, 0, command, 4, args.length);
        File output = File.createTempFile("child", ".txt");
        output.deleteOnExit();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
            fail(mainClass + " did not end: " + new String(Files.readAllBytes(output.toPath())));
        }
        return (new Object[]{new Integer(p.exitValue()), new String(Files.readAllBytes(output.toPath()))});
    }

    /**
     * Child JVMs: runs the program on the event thread, and then, on the same thread, gives the
     * action the first component of type in a showing window. A modal dialog shown there runs its own
     * event loop before the timer's first event, so the action cannot hide the dialog before that
     * loop has begun (the loop would then never end).
     */
    public static void answer(final Class type, final ActionListener action, Runnable program) {
        final Timer timer = new Timer(100, null);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    Vector found = components(windows[i], type);
                    if (windows[i].isShowing() && found.size() > 0 && timer.isRunning()) {
                        timer.stop();
                        action.actionPerformed(new ActionEvent(found.get(0), ActionEvent.ACTION_PERFORMED, null));
                    }
                }
            }
        });
        timer.start();
        SwingUtilities.invokeLater(program);
    }

    /**
     * The components of type below c, depth first in layout order.
     */
    public static Vector components(Component c, Class type) {
        Vector found = new Vector();
        if (type.isInstance(c)) {
            found.add(c);
        } else if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                found.addAll(components(children[i], type));
            }
        }
        return (found);
    }

}
