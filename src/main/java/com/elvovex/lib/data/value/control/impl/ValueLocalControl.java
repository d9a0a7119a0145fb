package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.value.control.ValueControl;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.control.ValueLogic;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A local implementation of the Value Service Client Control.
 * It will delegate all method calls to the given value logic instance.
 * This control will perform all security checks and then does the actual calls to the ValueLogic.
 */
public class ValueLocalControl implements ValueControl {

  /**
   * Checks the caller's logon against restrictions before every write operation.
   */
  private UserValidator validator;
  private BitGroup restrictions;
  private ValueLogic logic;

  /**
   * One restrictions group covers every create, update and remove call on this control.
   */
  public ValueLocalControl(UserValidator validator, BitGroup restrictions, ValueLogic logic) {
    this.validator = validator;
    this.restrictions = restrictions;
    this.logic = logic;
  }

  @Override
  public void createQuality(Logon logon, Quality quality) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToCreateQuality[i18n]: No permission to create quality.");
    }
    // delegate to logic layer
    logic.createQuality(quality);
  }

  @Override
  public void updateQuality(Logon logon, Quality quality) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToUpdateQuality[i18n]: No permission to update quality.");
    }
    // delegate to logic layer
    logic.updateQuality(quality);
  }

  @Override
  public void removeQuality(Logon logon, Quality quality) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToRemoveQuality[i18n]: No permission to remove quality.");
    }
    // check whether there are references to this quality
    if (logic.getMeritSize(quality) != 0) {
      throw new ValueException("error.ExistingReferencesCannotRemoveQuality[i18n]: Cannot remove quality due to existing references.");
    }
    // delegate to logic layer
    logic.removeQuality(quality);
  }

  /**
   * Reads ignore the logon completely, so any caller, even one without a valid logon, can list
   * qualities and merits.
   */
  @Override
  public QualityList getQualityList(Logon logon, long start, long limit) throws IOException {
    // no security check required
    return logic.getQualityList(start, limit);
  }

  @Override
  public long getQualitySize(Logon logon) throws IOException {
    // no security check required
    return logic.getQualitySize();
  }

  @Override
  public void createMerit(Logon logon, Merit merit) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToCreateMerit[i18n]: No permission to create merit.");
    }
    // delegate to logic layer
    logic.createMerit(merit);
  }

  @Override
  public void updateMerit(Logon logon, Merit merit) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToUpdateMerit[i18n]: No permission to update merit.");
    }
    // delegate to logic layer
    logic.updateMerit(merit);
  }

  @Override
  public void removeMerit(Logon logon, Merit merit) throws ValueException, IOException {
    // perform security check
    if (!validator.valid(logon, restrictions)) {
      throw new ValueException("error.NoPermissionToRemoveMerit[i18n]: No permission to remove merit.");
    }
    // delegate to logic layer
    logic.removeMerit(merit);
  }

  @Override
  public MeritList getMeritList(Logon logon, Account account, long start, long limit) throws IOException {
    // no security check required
    return logic.getMeritList(account, start, limit);
  }

  @Override
  public long getMeritSize(Logon logon, Account account) throws IOException {
    // no security check required
    return logic.getMeritSize(account);
  }

  @Override
  public MeritList getMeritList(Logon logon, Quality quality, long start, long limit) throws IOException {
    // no security check required
    return logic.getMeritList(quality, start, limit);
  }

  @Override
  public long getMeritSize(Logon logon, Quality quality) throws IOException {
    // no security check required
    return logic.getMeritSize(quality);
  }

}
