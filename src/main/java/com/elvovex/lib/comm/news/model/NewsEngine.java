package com.elvovex.lib.comm.news.model;

import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/**
 * Engine that processes news events.
 */
public interface NewsEngine extends Engine {

    /**
     * Initializes the NewsEngine with an arbitrary user defined parameter string.
     */
    void init(String parameters) throws NewsException, IOException;
	
	/**
     * Handles a news event to be processed by the NewsEngine.
     */
	void handle(NewsStore store, NewsMessage message) throws NewsException, IOException;
	
    /**
     * Performs an update to be processed by the NewsEngine.
     * If not used, simply implement as a method that returns immediately.
     */
	void update(NewsStore store) throws NewsException, IOException;
	
}
