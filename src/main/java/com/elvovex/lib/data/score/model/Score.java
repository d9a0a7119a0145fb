package com.elvovex.lib.data.score.model;

/**
 * A universe's entry for a score engine; nothing reads its fields yet.
 */
public class Score {

}
