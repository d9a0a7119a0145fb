/*
 * Connects the value layer straight to the DAOs. Most methods pass the call to the quality or
 * merit DAO unchanged, but the two paged merit lists also fill in the referenced objects. For a
 * list by account, each merit's quality is replaced with the Quality found by one batch lookup,
 * and for a list by quality, each merit's account is replaced from one batch account lookup. The
 * merits are fetched first, and their ids drive that batch lookup.
 */
package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.data.value.store.MeritDao;
import com.elvovex.lib.data.value.store.QualityDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * This is an object providing the adaption layer between the simple value DAO and the value abstraction layer.
 * This is a local adapter and directly accesses the DAO objects. It implements the ValueAdapter interface.
 * Note: this class performs no additional security checks other than writing/removing the correct objects.
 */
public final class ValueLocalAdapter implements ValueAdapter {

  /**
   * Only used to resolve accounts for the quality-keyed merit list.
   */
  private AccountDao accountDao;
  private QualityDao qualityDao;
  private MeritDao meritDao;

  public ValueLocalAdapter(AccountDao accountDao, QualityDao qualityDao, MeritDao meritDao) {
    this.accountDao = accountDao;
    this.qualityDao = qualityDao;
    this.meritDao = meritDao;
  }

  @Override
  public final void createQuality(Quality quality) throws ValueException, IOException {
    qualityDao.create(quality);
  }

  @Override
  public final void updateQuality(Quality quality) throws ValueException, IOException {
    qualityDao.update(quality);
  }

  @Override
  public final void removeQuality(Quality quality) throws ValueException, IOException {
    qualityDao.remove(quality);
  }

  @Override
  public final Quality getQuality(long id) throws IOException {
    return qualityDao.get(id);
  }

  @Override
  public final Quality getQuality(String name) throws IOException {
    return qualityDao.get(name);
  }

  @Override
  public final QualityList getQualityList(long start, long limit) throws IOException {
    return qualityDao.list(start, limit);
  }

  @Override
  public final long getQualitySize() throws IOException {
    return qualityDao.size();
  }

  @Override
  public final void createMerit(Merit merit) throws ValueException, IOException {
    meritDao.create(merit);
  }

  @Override
  public final void updateMerit(Merit merit) throws ValueException, IOException {
    meritDao.update(merit);
  }

  @Override
  public final void removeMerit(Merit merit) throws ValueException, IOException {
    meritDao.remove(merit);
  }

  @Override
  public final Merit getMerit(Account account, Quality quality) throws IOException {
    return meritDao.get(account, quality);
  }

  @Override
  public final MeritList getMeritList(Account account, long start, long limit) throws IOException {
    // Each merit's quality must be non-null here, since its id is read in the next loop.
    MeritList meritList = meritDao.list(account, start, limit);

    // set all the quality objects...
    LongList ids = new LongList();
    // Ids are collected in merit order, so ids.get(i) later belongs to merit i; merits sharing a
    // quality add the same id more than once.
    for (int i = 0; i < meritList.size(); i++) {
      ids.add(meritList.get(i).getQuality().getId());
    }

    // look up the quality objects:
    QualityList qualitys = qualityDao.list(ids);

    // One linear scan per merit, so the cost grows with the page size times the number of
    // qualities returned. Example: ids [5, 7, 5] with a lookup holding 5 and 7 gives merits 0 and
    // 2 the quality with id 5 and merit 1 the one with id 7.
    for (int i = 0; i < meritList.size(); i++) {
      long id = ids.get(i);
      // find the id:
      Quality quality = null;
      // The scan does not stop at a match, so if the lookup returned the same id twice the later
      // entry wins.
      for (int k = 0; k < qualitys.size(); k++) {
        if (qualitys.get(k).getId() == id) {
          quality = qualitys.get(k);
        }
      }
      // A quality missing from the lookup replaces the merit's quality with null rather than
      // keeping the old object.
      meritList.get(i).setQuality(quality);
    }

    return meritList;
  }

  @Override
  public final long getMeritSize(Account account) throws IOException {
    return meritDao.size(account);
  }

  @Override
  public final MeritList getMeritList(Quality quality, long start, long limit) throws IOException {
    // Same pattern as the account-keyed list, but only accounts are resolved; each merit keeps the
    // quality object the DAO returned.
    MeritList meritList = meritDao.list(quality, start, limit);

    // set all the account objects...
    LongList ids = new LongList();
    for (int i = 0; i < meritList.size(); i++) {
      ids.add(meritList.get(i).getAccount().getId());
    }

    // look up the account objects:
    AccountList accounts = accountDao.list(ids);

    for (int i = 0; i < meritList.size(); i++) {
      long id = ids.get(i);
      // find the id:
      Account account = null;
      // As above, the last matching account wins, and an unmatched id sets the merit's account to
      // null.
      for (int k = 0; k < accounts.size(); k++) {
        if (accounts.get(k).getId() == id) {
          account = accounts.get(k);
        }
      }
      meritList.get(i).setAccount(account);
    }

    return meritList;
  }

  @Override
  public final long getMeritSize(Quality quality) throws IOException {
    return meritDao.size(quality);
  }

}
