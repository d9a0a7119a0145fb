package com.elvovex.lib.exec.engine.store;

import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.exec.engine.model.EngineArchive;

import java.io.IOException;

public interface EngineDao {
	
    /**
     * Sets up the dao after object creation so it becomes usable.
     */
    public void setup() throws IOException;

    public void create(EngineArchive engine) throws IOException;

    public EngineArchive get(long id) throws IOException;

    public EngineArchive get(String name) throws IOException;
    
    /**
     * Returns up to count names starting at position start.
     */
    public StringList names(long start, long count) throws IOException;
    
    /**
     * Creates a new engine.
     *
     * @param id the id of the engine
     * @return the engine
     */
    public Engine newEngine(long id) throws IOException;
    
    public void remove(EngineArchive engine) throws IOException;
    
    public long size() throws IOException;

    public void update(EngineArchive engine) throws IOException;
    
}
