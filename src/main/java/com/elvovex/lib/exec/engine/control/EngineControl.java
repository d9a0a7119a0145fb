/*
 * Contract for managing engine archives for a logged-on user: create them, look them up by id or
 * name, page through their names, count them, update them and remove them.
 */
package com.elvovex.lib.exec.engine.control;

import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.engine.model.EngineArchive;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface EngineControl {

    /**
     * Create, remove and update may also reject a request with EngineException, apart from I/O
     * failures.
     */
    public void createEngine(Logon logon, EngineArchive engine) throws EngineException, IOException;

    public EngineArchive getEngine(Logon logon, long engineID) throws IOException;

    public EngineArchive getEngine(Logon logon, String engineName) throws IOException;
    
    public StringList getEngineNames(Logon logon, long begin, long count) throws IOException;
    
    public long getEngineSize(Logon logon) throws IOException;        
    
    public void removeEngine(Logon logon, EngineArchive engine) throws EngineException, IOException;

    public void updateEngine(Logon logon, EngineArchive engine) throws EngineException, IOException;
    
}
