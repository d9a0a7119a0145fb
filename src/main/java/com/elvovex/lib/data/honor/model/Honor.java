package com.elvovex.lib.data.honor.model;

/**
 * A universe's entry for an honor engine; nothing reads its fields yet.
 */
public class Honor {

}
