/*
 * Declares the storage contract for named qualities: setup, create, update, remove, lookup by id
 * or by name, a paged list with its total size, and a batch fetch for a list of ids. Every call
 * can fail with IOException.
 */
package com.elvovex.lib.data.value.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;

import java.io.IOException;

public interface QualityDao {

    public void setup() throws IOException;

    public void create(Quality model) throws IOException;

    public void update(Quality model) throws IOException;

    public void remove(Quality model) throws IOException;

    public Quality get(long id) throws IOException;

    public Quality get(String name) throws IOException;

    public QualityList list(long start, long limit) throws IOException;

    public QualityList list(LongList ids) throws IOException;

    public long size() throws IOException;

}
