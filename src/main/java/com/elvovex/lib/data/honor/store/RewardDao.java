/*
 * Declares storage for rewards, counts kept per account and award: table setup, create, update,
 * remove and clearing of all rows, lookup by id or by an account-award pair, and paged listing
 * with matching counts for one account or for one award, with failures reported as IOException.
 */
package com.elvovex.lib.data.honor.store;

import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface RewardDao {

  public abstract void setup() throws IOException;

  public abstract void create(Reward object) throws IOException;

  public abstract void update(Reward object) throws IOException;

  public abstract void remove(Reward object) throws IOException;

  public abstract void clear() throws IOException;
  
  public abstract Reward get(long id) throws IOException;

  public abstract Reward get(Account account, Award award) throws IOException;

  public abstract RewardList list(Account account, long start, long limit) throws IOException;

  public abstract long size(Account account) throws IOException;

  public abstract RewardList list(Award award, long start, long limit) throws IOException;

  public abstract long size(Award award) throws IOException;
  
}
