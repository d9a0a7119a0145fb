package com.elvovex.lib.data.event.model;

/**
 * A universe's entry for an event engine; nothing reads its fields yet.
 */
public class Event {

}
