/*
 * Declares storage for awards: table setup, create, update and remove, lookup by id or by name,
 * listing either a given set of ids or a page, and a total count, with every storage failure
 * reported as IOException.
 */
package com.elvovex.lib.data.honor.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;

import java.io.IOException;

public interface AwardDao {

  public abstract void setup() throws IOException;

  public abstract void create(Award object) throws IOException;

  public abstract void update(Award object) throws IOException;

  public abstract void remove(Award object) throws IOException;

  public abstract Award get(long id) throws IOException;

  public abstract Award get(String name) throws IOException;

  public abstract AwardList list(LongList ids) throws IOException;
  
  public abstract AwardList list(long start, long limit) throws IOException;

  public abstract long size() throws IOException;
  
}
