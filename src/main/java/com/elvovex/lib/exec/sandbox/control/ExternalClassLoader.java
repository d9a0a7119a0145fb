package com.elvovex.lib.exec.sandbox.control;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * A class loader for external URLs and added class definitions.
 *
 * This class is reusable and as such not thread safe in regard to the
 * operation of adding classes and the actual loading of classes. So
 * classes need to be added before the class loading can be started.
 */
public class ExternalClassLoader extends URLClassLoader {

    /** The class data for external added classes. **/
    private Map classData = new HashMap();

    /**
     * This constructor should be called with the core system
     * class loader as the "parent".
     */
    public ExternalClassLoader(ClassLoader parent) {
        // Starts with no URLs; they are added later through addURL.
        super(new URL[0], parent);
    }

    /**
     * Add the given URL to the class loader.
     */
    public void addURL(String url) throws SandboxException {
        try {
            addURL(new URL(url));
        } catch (MalformedURLException e) {
            // The malformed URL is wrapped so callers only handle SandboxException.
            throw new SandboxException(e);
        }
    }

    /**
     * Add the given class definition to the class loader.
     */
    public void addClass(String name, byte[] b) {
        // The class is defined immediately, so its bytes must be valid at call time, and defining
        // the same name twice fails.
        classData.put(name, defineClass(name, b, 0, b.length));
    }

    @Override
    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // look in the added URLs first; if not found we step in with the local classes
        // or fall back to the regular delegation

        // a class this loader has defined already is handed out again, not defined twice
        Class c = findLoadedClass(name);
        try {
            // Classes from the added URLs take precedence over both the added definitions and the
            // parent, reversing the usual parent-first order.
            if (c == null) {
                c = super.findClass(name);
            }
        } catch (ClassNotFoundException e) {
            // If a URL class was found, resolve is not applied to it.
            c = (classData.containsKey(name)) ? (Class)classData.get(name) : super.loadClass(name, resolve);
        }

        return c;
    }

}
