/*
 * Decides when turns may happen. It holds a turn length in seconds and three bit masks that allow
 * certain half-months, weekdays and hours. increment adds the length to a DateTime again and again
 * until isValid accepts the result, so the masks decide which steps are kept. The no-argument
 * constructor allows every slot with a 24-hour length. DURATIONS lists preset lengths in seconds,
 * in ascending order.
 */
package com.fentador.core.model.setup;

import com.elvovex.lib.base.type.DateTime;

import java.io.Serializable;

public class TurnConstraint implements Serializable {

  public static final int[] DURATIONS = new int[] {
    300, // 5m
    360, // 6m
    420, // 7m
    480, // 8m
    600, // 10m
    720, // 12m
    900, // 15m
    1200, // 20m
    1500, // 25m
    1800, // 30m
    3600 * 8, // 8h
    3600 * 12, // 12h
    86400, // 24h
    86400 * 2, // 2d
    86400 * 3, // 3d
    604800, // 7d
    604800 + 86400 * 3, // 10d
    1209600, // 14d
    1209600 + 604800, /* 21d */
    2419200, /* 28d */
  };

  /**
   * The turn duration in seconds.
   */
  private int duration;
  /**
   * Allowed turn half-months.
   */
  private int halfMonths;
  /**
   * Allowed turn weekdays.
   */
  private int days;
  /**
   * Allowed turn hours.
   */
  private int hours;

  public TurnConstraint() {
    // 0xFFFFFF sets the low 24 bits, one for each of the 24 half-months or 24 hours, and 127 sets
    // the low 7 bits, one for each weekday.
    this(86400, 0xFFFFFF, 127, 0xFFFFFF);
  }

  public TurnConstraint(int duration, int halfMonths, int days, int hours) {
    super();
    this.duration = duration;
    this.halfMonths = halfMonths;
    this.days = days;
    this.hours = hours;
  }

  /**
   * Always adds the duration at least once. With duration 3600, only bit 12 set in hours and all
   * other bits set, a start of 12:00 takes 24 steps to reach 12:00 the next day. If a mask is 0,
   * no time is valid, so the loop stops after 10000 steps and leaves dateTime that far ahead.
   */
  public void increment(DateTime dateTime) {
    int iteration = 0;

    // advance until a valid time is reached
    do {
      dateTime.addSeconds(duration);
      iteration++;
    } while (!isValid(dateTime) && iteration < 10000);
  }

  public boolean isValid(DateTime dateTime) {
    // With January as month 1, 20 March gives (3-1)*2+1 = 5, so bit 5 is tested; days from the
    // 16th on count as the second half.
    int halfMonth = (dateTime.getUTCMonth() - 1) * 2 + (dateTime.getUTCDay() >= 16 ? 1 : 0);
    int day = dateTime.getUTCWeekday() - 1;
    int hour = dateTime.getUTCHour();

    // The time is valid only if all three bits are set; hour 14, for example, tests 0x4000 in
    // hours.
    return ((halfMonths & (1 << halfMonth)) != 0) && ((days & (1 << day)) != 0)
        && ((hours & (1 << hour)) != 0);
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  /**
   * The reset methods restore the constructor's allow-all masks, and the clear methods forbid
   * every slot, which makes increment run its full 10000 steps.
   */
  public void resetHalfMonths() {
    halfMonths = 0xFFFFFF;
  }
  public void clearHalfMonths() {
    halfMonths = 0;
  }
  public int getHalfMonths() {
    return halfMonths;
  }

  public void setHalfMonths(int halfMonths) {
    this.halfMonths = halfMonths;
  }

  public void resetDays() {
    days = 127;
  }
  public void clearDays() {
    days = 0;
  }
  public int getDays() {
    return days;
  }

  public void setDays(int days) {
    this.days = days;
  }

  public void resetHours() {
    hours = 0xFFFFFF;
  }
  public void clearHours() {
    hours = 0;
  }
  public int getHours() {
    return hours;
  }

  public void setHours(int hours) {
    this.hours = hours;
  }

}
