/*
 * Liquibase resource accessor that loads everything through one class loader, but removes the last
 * parenthesized part of a requested file name before looking it up. Directory lookups and
 * toClassLoader pass straight through to the same loader.
 */
package com.elvovex.lib.base.db.liquibase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import liquibase.resource.ResourceAccessor;

public class ReplacingClassLoaderResourceAccessor implements ResourceAccessor {

    private ClassLoader classLoader;

    public ReplacingClassLoaderResourceAccessor() {
        this.classLoader = this.getClass().getClassLoader();
    }

    public ReplacingClassLoaderResourceAccessor(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public InputStream getResourceAsStream(String file) throws IOException {
        // strip the last parenthesized part from the file name
        int open = file.lastIndexOf('(');
        // The name must contain '(' before a later ')': "db/changes(v2).xml" becomes
        // "db/changes.xml".
        int close = file.lastIndexOf(')');
        return this.classLoader.getResourceAsStream(file.substring(0, open) + file.substring(close + 1));
    }

    @Override
    public Enumeration<URL> getResources(String packageName) throws IOException {
        return this.classLoader.getResources(packageName);
    }

    @Override
    public ClassLoader toClassLoader() {
        return this.classLoader;
    }

}
