package net.galdaza.io;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from a folder or URL given at run time.
 */
public class GeneralClassLoader {

    /**
     * Returns a new instance of the class, looked for first in the path (folder or URL), then in
     * the program's own class path.
     */
    public static Object loadClassFromPath(String className, String path) throws Exception {

        URL url;
        // A scheme such as "http:/" or "file:/" puts ":/" past index 1, while a drive path like
        // "C:/dir" has it at index 1 and is taken as a file path.
        if (path.indexOf(":/") > 1) {
            // URLClassLoader treats a URL without a trailing "/" as a jar, so a folder URL must
            // end in one.
            url = new URL(path.endsWith("/") ? path : path + "/");
        } else {
            url = new File(path).toURI().toURL();
        }
        ClassLoader parent = GeneralClassLoader.class.getClassLoader();
        ClassLoader loader = new PathFirstClassLoader(new URL[]{url}, parent);
        // Static initializers run here, and the class needs an accessible no-argument constructor.
        return (Class.forName(className, true, loader).newInstance());
    }

    /**
     * Asks its own path before its parent for classes outside java.*.
     */
    static class PathFirstClassLoader extends URLClassLoader {

        PathFirstClassLoader(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {

            Class c = findLoadedClass(name);
            // Any name starting with "java", including "javax", skips this loader's path, so core
            // classes always come from the parent.
            if (c == null && !name.startsWith("java")) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    c = null;
                }
            }
            // A class neither loaded nor in the path goes to the normal parent-first lookup.
            if (c == null) {
                return (super.loadClass(name, resolve));
            }
            if (resolve) {
                resolveClass(c);
            }
            return (c);
        }
    }

} // end of class GeneralClassLoader
