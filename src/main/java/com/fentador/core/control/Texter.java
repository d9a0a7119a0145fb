package com.fentador.core.control;

import com.elvovex.lib.text.translate.Translator;

import java.text.DecimalFormat;

public final class Texter {
	
	private Texter() {
	}
	
	private static final DecimalFormat formatter = new DecimalFormat("#,###");
	

	public static String ratingText(double rating) {
		// Hundredths of the rating, e.g. 12.345 gives 1234 % 100 = 34, shown as "12.34"; values
		// below ten are padded, e.g. 3.07 gives "3.07".
		int decimal = (int)(100*rating)%100;
		return (int)rating + "." + (decimal >= 10 ? decimal : "0" + decimal);
	}

	public static String volatilityText(double volatility) {
		return String.valueOf(Math.round(volatility));
	}

	/** The time left. */
	public static String timeLeftText(long duration) {
		String text;
		
		// Non-negative durations are shown with a leading minus, e.g. 90061000 ms gives "-1d
		// 1:01:01"; the day part is left out when it is zero.
		if (duration >= 0) {
			StringBuilder b = new StringBuilder();
			b.append('-');

			// days
			int days = (int)(duration / (24 * 3600 * 1000));
			if (days > 0) {
				b.append(days).append("d").append(' ');
			}
			
			// hours
			int seconds = (int)(duration / 1000 % (24 * 3600));
			int hours = seconds / 3600;
			b.append(hours).append(':');
			
			// minutes
			seconds = seconds - (hours * 3600);
			int minutes = seconds / 60;
			if (minutes <= 9) {
				b.append('0').append(minutes);
			} else {
				b.append(minutes);
			}
			
			// seconds
			b.append(':');
			seconds = seconds - (minutes * 60);
			if (seconds <= 9) {
				b.append('0').append(seconds);
			} else {
				b.append(seconds);
			}
			
			// make string
			text = b.toString();
			
		} else {
			text = "0:00:00";
		}
		
		return text;
	}
	
	/** Converts time in seconds to text. 
	 * @return  the text version of the time of the form x minutes, x hours or x days. */
	public static String turnTimeText(int seconds) {
		final String text;
		
		// Rounds down to the largest whole unit, e.g. 7199 seconds gives "1 hour" and 59 seconds
		// gives "0 minutes".
		if (seconds < 3600) { // less than an hour -> minutes
			int minutes = seconds / 60;
			text = "" + minutes + " " + (minutes == 1 ? Translator.getString("label.minute[i18n]: minute") : Translator.getString("label.minutes[i18n]: minutes"));
		
		} else if (seconds < 3600 * 24) { // less than a day -> hours
			int hours = seconds / 3600;
			text = "" + hours + " " + (hours == 1 ? Translator.getString("label.hour[i18n]: hour") : Translator.getString("label.hours[i18n]: hours"));
			
		} else { // x days
			int days = seconds / (3600 * 24);
			text = "" + days + " " + (days == 1 ? Translator.getString("label.day[i18n]: day") : Translator.getString("label.days[i18n]: days"));
		}
		
		return text;
	}
	
	/** Converts a money amount to a text of the form xxx,xxx,xxx. */
	public static String moneyText(long money) {
		return formatter.format(money);
	}

	/** Converts amount of moves (in tenths) to string format x.x. */
	public static String movesText(int moves) {
		String text;
		if (moves >= 0) {
			// Moves are stored in tenths, e.g. 25 gives "2.5"; negative values are formatted from
			// their magnitude so -5 gives "-0.5" with the sign kept.
			text = "" + (moves / 10) + "." + (moves % 10);		
		} else {
			int _moves = -moves;
			text = "-" + (_moves / 10) + "." + (_moves % 10);
		}
		return text;
	}

	/** Converts the points to points text. */
	public static String pointsText(float points) {
		// Points are scaled by 100 and truncated, e.g. 0.456 gives "45".
		return String.valueOf((int)(100 * points));
	}

	/** Converts the provinces to provinces text. */
	public static String provincesText(int provinces) {
		return String.valueOf(provinces);
	}

	/** Converts units to troops text. */
	public static String militaryText(long units) {
		return String.valueOf(units);
	}

	/** Converts fertility to economy text. */
	public static String economyText(long fertility) {
		return formatter.format(fertility);
	}

	/** Converts population to population text. */
	public static String populationText(long population) {
		return formatter.format(population);
	}

	/** Converts production to military production text. */
	public static String productionText(long production) {
		return formatter.format(production);
	}

}
