/*
 * Finds concrete classes in a package by asking the class loader for every resource matching the
 * package path and walking each one, whether a directory tree, a jar's entries or a single class
 * file. Each candidate path is turned into a binary class name, loaded through the same loader and
 * kept only if a ClassFilter accepts it. Results go into a LinkedHashSet, so a class reachable
 * from two roots appears once, in discovery order. The two public entry points differ only in the
 * filter they supply, and both rethrow any failure through SerializerException.die.
 */
package net.quamefen.snake.fserializer;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.quamefen.snake.common.GwtIncompatible;

@GwtIncompatible
public class ClassScanner {
    private static final String CLASS_EXT = ".class";
    /**
     * Predicate run on each loaded class; returning true keeps it in the result set.
     */
    public interface ClassFilter {
        boolean accept(Class cls);
    }

    /**
     * Cuts an on-disk path down to the part starting at the package path, e.g. base
     * "net/quamefen/x" and file "/out/classes/net/quamefen/x/A.class" yield
     * "net/quamefen/x/A.class".
     */
    private static String fileToPath(String basePath, File file) {
        // Backslashes become slashes so paths using backslash separators can match the
        // slash-separated base.
        String filePath = file.getPath().replace("\\", "/");

        // The last occurrence of the base is used; a file whose path lacks the base is an error
        // rather than a skipped entry.
        int index = filePath.lastIndexOf(basePath);
        if (index < 0) throw new RuntimeException("No base " + basePath + " in " + filePath);

        return filePath.substring(index, filePath.length());
    }

    /**
     * Expects a slash-separated path ending in ".class": "net/quamefen/x/A$B.class" becomes
     * "net.quamefen.x.A$B", the binary name loadClass takes.
     */
    private static Class loadClassFromFilePath(ClassLoader loader, String filePath) throws ClassNotFoundException {
        filePath = filePath.substring(0, filePath.length() - CLASS_EXT.length());
        String className = filePath.replace("/", ".");
        return loader.loadClass(className);
    }

    @SafeVarargs
    public static Class[] scanAnnotatedClasses(String packageName, final Class<? extends Annotation>... annotations) {
        try {
            final Set<Class> classes = scanClasses(
                ClassScanner.class.getClassLoader(), packageName,
                new ClassFilter() {
                    @Override
                    public boolean accept(Class cls) {
                        // Interfaces, annotation types and synthetic classes are dropped before
                        // any annotation check.
                        if (cls.isInterface() || cls.isAnnotation() || cls.isSynthetic()) {
                            return false;
                        }

                        // Matches only annotations declared directly on the class, comparing
                        // annotation types by identity; with no annotations passed, nothing is
                        // accepted.
                        for (Class<? extends Annotation> annotation : annotations) {
                            for (Annotation clsAnn : cls.getDeclaredAnnotations()) {
                                if (clsAnn.annotationType() == annotation) return true;
                            }
                        }

                        return false;
                    }
                }
            );

            return classes.toArray(new Class[classes.size()]);
        } catch (Exception e) {
            throw SerializerException.die(e);
        }
    }

    /**
     * Keeps every non-interface, non-annotation, non-synthetic subtype of assignableClass,
     * including abstract classes and assignableClass itself when it is a class.
     */
    public static Class[] scanAssignableClasses(String packageName, final Class<?> assignableClass) {
        try {
            final Set<Class> classes = scanClasses(
                ClassScanner.class.getClassLoader(),
                packageName,
                new ClassFilter() {
                    @Override
                    public boolean accept(Class cls) {
                        return !cls.isInterface() && !cls.isAnnotation() && !cls.isSynthetic()
                                && assignableClass.isAssignableFrom(cls);
                    }
                }
            );

            return classes.toArray(new Class[classes.size()]);
        } catch (Exception e) {
            throw SerializerException.die(e);
        }
    }

    private static Set<Class> scanClasses(ClassLoader classLoader, String packageName, ClassFilter filter) throws IOException, ClassNotFoundException {
        LinkedHashSet<Class> classes = new LinkedHashSet<Class>();
        // Resource lookup uses slash-separated paths, so package "a.b" is searched as "a/b".
        String jarPath = packageName.replace(".", "/");
        scanClasses(classes, classLoader, jarPath, filter);
        return classes;
    }

    private static void scanDirectoryClasses(Collection<Class> classes, ClassLoader classLoader, String basePath, File dir, ClassFilter filter) throws ClassNotFoundException {
        // A resource that is not a directory, or whose listing fails and returns null, contributes
        // nothing.
        if (!dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;

        for (File f : files) {
            if (f.isDirectory()) {
                scanDirectoryClasses(classes, classLoader, basePath, f, filter);
            } else if (f.getName().endsWith(".class")) {
                // basePath stays the package path at every depth, so files in nested directories
                // still map to their full dotted name.
                tryAddClass(classes, classLoader, filter, fileToPath(basePath, f));
            }
        }
    }

    private static void scanJarClasses(Collection<Class> classes, ClassLoader classLoader, URL url, ClassFilter cf) throws IOException, ClassNotFoundException {
        URLConnection urlConnection = url.openConnection();

        if (urlConnection instanceof JarURLConnection) {
            JarFile jarFile = ((JarURLConnection) urlConnection).getJarFile();
            // The entry name is the path inside the jar that the URL points at; null means the jar
            // root, which then matches every class entry.
            String prefix = ((JarURLConnection) urlConnection).getEntryName();
            // The trailing slash stops prefix "net/x" from also matching entries under "net/xy/".
            if (prefix != null && !prefix.endsWith("/")) prefix += "/";
            Enumeration<JarEntry> entries = jarFile.entries();

            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.endsWith(CLASS_EXT) && (prefix == null || entryName.startsWith(prefix))) {
                    tryAddClass(classes, classLoader, cf, entryName);
                }
            }
        } else {
            // Only jar URLs whose connection is a JarURLConnection can be read.
            throw new RuntimeException("Unsupported jar connection: " + urlConnection);
        }
    }

    /**
     * Classes whose loading throws NoClassDefFoundError, such as those with a missing dependency,
     * are skipped; ClassNotFoundException still propagates to the caller.
     */
    private static void tryAddClass(Collection<Class> classes, ClassLoader classLoader, ClassFilter filter, String fileName) throws ClassNotFoundException {
        try {
            Class cls = loadClassFromFilePath(classLoader, fileName);
            if (filter.accept(cls)) {
                classes.add(cls);
            }
        } catch (NoClassDefFoundError e) {
            // ignore
        }
    }

    private static void scanClasses(Set<Class> classes, ClassLoader classLoader, String pathFilter, ClassFilter cf) throws IOException, ClassNotFoundException {
        Enumeration<URL> urls = classLoader.getResources(pathFilter);

        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();

            // Dispatches by protocol: jar URLs are read through their entries, file URLs as
            // directories, and other URLs either as a single class file or as a new search path.
            if ("jar".equals(url.getProtocol())) {
                scanJarClasses(classes, classLoader, url, cf);
            } else if ("file".equals(url.getProtocol())) {
                File dir;
                try {
                    // URL-to-URI conversion can fail, for example on unescaped characters;
                    // url.getFile() then serves as the path, with any percent escapes left in
                    // place.
                    dir = new File(url.toURI());
                } catch (URISyntaxException | IllegalArgumentException e) {
                    dir = new File(url.getFile());
                }
                scanDirectoryClasses(classes, classLoader, pathFilter, dir, cf);
            } else if (url.getFile().endsWith(CLASS_EXT)) {
                tryAddClass(classes, classLoader, cf, url.getFile());
            } else if (!pathFilter.equals(url.getFile())) {
                // Searches again with the URL's file part as the path; the equality check stops
                // endless recursion on the same path.
                scanClasses(classes, classLoader, url.getFile(), cf);
            }
        }
    }

}
