package com.elvovex.lib.exec.engine.model;

/**
 * The stored code of an engine, found by id or name.
 */
public class EngineArchive {

}
