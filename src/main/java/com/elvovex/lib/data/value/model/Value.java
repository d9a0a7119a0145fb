package com.elvovex.lib.data.value.model;

/**
 * A universe's entry for a value engine; nothing reads its fields yet.
 */
public class Value {

}
