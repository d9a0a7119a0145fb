/*
 * Declares the storage contract for merits, each tying an account to a quality with a numeric
 * value. setup prepares storage before the other calls. Single merits are created, updated,
 * removed and found by id or by account and quality pair, while paged lists with start and limit
 * plus matching counts work per account or per quality. Every failure surfaces as IOException.
 */
package com.elvovex.lib.data.value.store;

import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface MeritDao {

    public void setup() throws IOException;

    public void clear() throws IOException;

    public void create(Merit object) throws IOException;

    public void update(Merit object) throws IOException;

    public void remove(Merit object) throws IOException;

    public Merit get(long id) throws IOException;

    public Merit get(Account account, Quality quality) throws IOException;

    /**
     * Returns the list as ordered by id.
     */
    public MeritList list(Account account, long start, long limit) throws IOException;

    /**
     * Pairs with list(Account, ...) so callers can work out how many pages exist.
     */
    public long size(Account account) throws IOException;

    /**
     * Returns the list as ordered account merit value descending (most value first).
     */
    public MeritList list(Quality quality, long start, long limit) throws IOException;

    public long size(Quality quality) throws IOException;

}
