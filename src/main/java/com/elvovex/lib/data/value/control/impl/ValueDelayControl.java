/*
 * Decorator around another ValueControl: it calls the Delayer, then forwards each operation with
 * the same arguments to the wrapped control and returns its result or lets its exception pass
 * unchanged. The delay happens before the delegate runs, so it is spent even when the delegate
 * then rejects the call or fails. Which delay is applied is up to the Delayer; the one-argument
 * constructor supplies a DelayerImpl.
 */
package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.data.value.control.ValueControl;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delays the access and request time.
 */
public class ValueDelayControl implements ValueControl {

  /**
   * Wrapped control that does the real work; all twelve operations go to it.
   */
  private ValueControl control;

  /**
   * Invoked once per operation, ahead of the delegate, whether the operation reads or writes.
   */
  private Delayer delayer;

    public ValueDelayControl(ValueControl control) {
      this(control, new DelayerImpl());
    }

    /**
     * Lets a caller supply any Delayer in place of the default DelayerImpl.
     */
    public ValueDelayControl(ValueControl control, Delayer delayer) {
      this.control = control;
      this.delayer = delayer;
    }

    @Override
    public void createQuality(Logon logon, Quality quality) throws ValueException, IOException {
      // Delay first, then create; a ValueException from the delegate passes through untouched.
      delayer.delay();
      control.createQuality(logon, quality);
    }

    @Override
    public void updateQuality(Logon logon, Quality quality) throws ValueException, IOException {
      delayer.delay();
      control.updateQuality(logon, quality);
    }

    @Override
    public void removeQuality(Logon logon, Quality quality) throws ValueException, IOException {
      delayer.delay();
      control.removeQuality(logon, quality);
    }

    @Override
    public QualityList getQualityList(Logon logon, long start, long limit) throws IOException {
      delayer.delay();
      // Read operations are delayed the same way as writes.
      return control.getQualityList(logon, start, limit);
    }

    @Override
    public long getQualitySize(Logon logon) throws IOException {
      delayer.delay();
      return control.getQualitySize(logon);
    }

    @Override
  public void createMerit(Logon logon, Merit merit) throws ValueException, IOException {
    delayer.delay();
    control.createMerit(logon, merit);
  }

  @Override
  public void updateMerit(Logon logon, Merit merit) throws ValueException, IOException {
    delayer.delay();
    control.updateMerit(logon, merit);
  }

  @Override
  public void removeMerit(Logon logon, Merit merit) throws ValueException, IOException {
    delayer.delay();
    control.removeMerit(logon, merit);
  }

  @Override
  public MeritList getMeritList(Logon logon, Account account, long start, long limit) throws IOException {
    delayer.delay();
    return control.getMeritList(logon, account, start, limit);
  }

  @Override
  public long getMeritSize(Logon logon, Account account) throws IOException {
    delayer.delay();
    return control.getMeritSize(logon, account);
  }

  @Override
  public MeritList getMeritList(Logon logon, Quality quality, long start, long limit) throws IOException {
    delayer.delay();
    return control.getMeritList(logon, quality, start, limit);
  }

  @Override
  public long getMeritSize(Logon logon, Quality quality) throws IOException {
    delayer.delay();
    return control.getMeritSize(logon, quality);
  }

}
