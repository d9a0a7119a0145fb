/*
 * JUnit test class with one test method whose body is empty.
 */
package com.elvovex.lib.exec.engine.store;

import org.junit.Test;

public class TestClassLoader {

    @Test
    public void testAll() throws Exception {
    }

}
