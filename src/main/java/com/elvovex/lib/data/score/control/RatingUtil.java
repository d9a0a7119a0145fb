/*
 * Computes new skill ratings from the finishing order of one competition, using a normal
 * distribution throughout. Each Rating holds a rating value, a volatility and a competition count.
 * The public getNewRatings pairs each ranked account with its stored Rating or a fresh default,
 * sorts by rank, and averages tied places. It then rates every player against the whole field of
 * old values. pn and zn give the normal cumulative and density functions, pninv inverts pn by the
 * secant method, and erf is built on pn.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.base.type.list.DoubleList;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RatingUtil {
	
	/**
	 * Starting values that create gives an account with no stored rating, including ranked
	 * accounts missing from the list passed to getNewRatings.
	 */
	public static final double INITIAL_RATING = 900;
	
	public static final double INITIAL_VOLATILITY = 400;

  	// prevent instantiation
  	private RatingUtil() { }

	public static Rating create(Account account) {
		Rating rating = new Rating();
		rating.setAccount(account);
		rating.setRating(INITIAL_RATING);
		rating.setVolatility(INITIAL_VOLATILITY);
		// A count of 0 gives the largest weight and cap in getWeight and getCap.
		rating.setCompetitions(0);
		return rating;
	}
	
	public static double getAverageRating(RatingList ratings) {
		double sum = 0;
		int size = ratings.size();
		for (int i = 0; i < size; i++) {
			sum += ratings.get(i).getRating();
		}

		// An empty list gives 0/0, which is NaN.
		return sum / size;
	}
	
	/**
	 * Square root of the mean squared volatility plus the sample variance of the ratings: two
	 * players at 900 with volatility 400 give sqrt(160000 + 0) = 400. It scales the performance
	 * gap in getPerformedAsRating.
	 */
	public static double getCompetitionFactor(RatingList ratings) {
		double innerSum = 0.0;
		double outterSum = 0.0;
		int size = ratings.size();

		// sum of the squared volatilities
		for (int i = 0; i < size; i++) {
			Rating iter = ratings.get(i);
			innerSum += iter.getVolatility() * iter.getVolatility();
		}

		// calculate the average rating
		double r_2 = getAverageRating(ratings);

		// calculate the outer sum
		for (int i = 0; i < size; i++) {
			Rating iter = ratings.get(i);
			outterSum += (iter.getRating() - r_2) * (iter.getRating() - r_2);
		}

		return Math.sqrt((innerSum / size) + (outterSum / (size - 1)));
	}
	
	/**
	 * Probability that other finishes ahead of rating: 0.5 * (1 + erf(d / sqrt(2 * (v1² + v2²))))
	 * with d = other's rating minus rating's; equal ratings give 0.5.
	 */
	public static double getWinProbability(Rating rating, Rating other) {
	    double rating1 = other.getRating() - rating.getRating();
	    double rv1_2 = other.getVolatility() * other.getVolatility();
	    double rv2_2 = rating.getVolatility() * rating.getVolatility();
	    double vsum1 = rv1_2 + rv2_2; 
	    double ratio = rating1 / Math.sqrt(2 * vsum1);
	    double erfval = erf(ratio);
	    return 0.5 * (1 + erfval);
	}

	/**
	 * Sums the probability that rating beats each other entry (the arguments are swapped for
	 * that), then divides by n(n-1)/2: three equal players give 2 * 0.5 / 3 ≈ 0.333. With one
	 * entry or none the result is 1.
	 */
	public static double getWinProbability(Rating rating, RatingList ratings) {
	    double sum = 0;
	    int size = ratings.size();
	    double normalize;
	    if (size > 1) {// normalize result between 0 and 1
	        normalize = (size - 1) * size / 2.0;
	        for (int i = 0; i < size; i++) {
	        	Rating iter = ratings.get(i);
	        	// The player is skipped by reference, not equals.
	        	if (rating != iter) {
	        		sum += getWinProbability(iter, rating);
	        	}
	        }
	        sum = sum / normalize;
	    } else {
	        sum = 1;
	    }
	    return sum;
	}

	/**
	 * Calculates the expected rank among the given ratings (has to include the
	 * ranking who is searched).
	 */
	public static double getExpectedRank(Rating rating, RatingList ratings) {
	    double expectedRank = 0.0;
	    int size = ratings.size();

	    // The sum includes the player itself, which adds 0.5, so the result is 1 plus the expected
	    // number of others ahead: two equal players give 0.5 + 0.5 + 0.5 = 1.5.
	    for (int i = 0; i < size; i++) {
	        expectedRank += getWinProbability(rating, ratings.get(i));
	    }

	    return 0.5 + expectedRank;
	}

	/**
	 * Calculates a new rating list.
	 */
	public static RatingList getNewRatings(RankingList rankings, RatingList ratings) {
	    int size = rankings.size();
	    final List<Object[]> ranks = new ArrayList<Object[]>();
	    for (int i = 0; i < size; i++) {

	        // Pairs each rank, boxed as a Long, with its Rating; if an account matches more than
	        // once the last match wins, null entries are skipped, and no match gets a default from
	        // create.
	        Object[] ranking = new Object[2];
	        ranking[0] = new Long(rankings.get(i).getRank());

	        Account account = rankings.get(i).getAccount();
	        Rating rating = null;
	        for (int k = 0; k < ratings.size(); k++) {
	            if (ratings.get(k) != null) {
	                if (account.equals(ratings.get(k).getAccount())) {
	                    rating = ratings.get(k);
	                }
	            }
	        }

	        if (rating == null) rating = create(account);

	        ranking[1] = rating;
	        ranks.add(ranking);
	    }

	    // sort according to the rank
	    Collections.sort(ranks, new Comparator() {
			// Ascending by rank; Collections.sort is stable, so equal ranks keep their order from
			// rankings.
			public int compare(Object object1, Object object2) {
		        Object[] pair1 = (Object[]) object1;
		        Object[] pair2 = (Object[]) object2;
				long rank1 = (Long) pair1[0];
				long rank2 = (Long) pair2[0];
				return rank1 < rank2 ? -1 : (rank1 == rank2 ? 0 : 1);
			}
	    });

	    DoubleList newRanks = new DoubleList();
	    // calculate the averaged ranking
	    for (int i = 0; i < size; i++) {
	        // Replaces each rank by the mean of the 1-based sorted positions sharing it: raw ranks
	        // 1, 2, 2, 4 become 1, 2.5, 2.5, 4, and 5, 5 become 1.5, 1.5.
	        long rank = (Long) ranks.get(i)[0];
	        long numRanks = 0;
	        double rankSum = 0.0;
	        for (int k = 0; k < size; k++) {
	            if ((Long) ranks.get(k)[0] == rank) {
	                numRanks++;
	                rankSum += (k + 1);
	            }
	        }
	        newRanks.add(new Double(rankSum / numRanks));
	    }

	    RatingList newRatings = new RatingList();
	    for (int i = 0; i < size; i++) {
	        newRatings.add((Rating) ranks.get(i)[1]);
	    }

	    // The returned list follows sorted rank order, not the order of rankings or ratings.
	    return getNewRatings(newRanks, newRatings);
	}

	private static double getExpectedPerformance(Rating rating, RatingList ratings) {
	    // Maps the place share (rank - 0.5) / n through the inverse normal, negated so better
	    // places score higher; expected rank 1.5 of 2 gives 0.
	    return -gaussianPercentage((getExpectedRank(rating, ratings) - 0.5) / ratings.size());
	}

	private static double getActualPerformance(double rank, int numPlayers) {
	    // First of two gives -pninv(0.25) ≈ 0.674, second gives ≈ -0.674.
	    return -gaussianPercentage((rank - 0.5) / numPlayers);
	}

	private static double getPerformedAsRating(Rating rating, double rank, RatingList ratings) {
	    // Old rating plus competition factor times the performance gap: first of two new players
	    // gives 900 + 400 * 0.674 ≈ 1170.
	    return rating.getRating()
	            + getCompetitionFactor(ratings)
	            * (getActualPerformance(rank, ratings.size()) - getExpectedPerformance(rating, ratings));
	}

	private static double getWeight(Rating rating) {
	    // Weight of this result against the old rating: 0 competitions give 1 / 0.24 - 1 ≈ 3.17,
	    // falling toward 1 / 0.82 - 1 ≈ 0.22.
	    return 1.0 / (1 - ((0.58 / (rating.getCompetitions() + 1.0)) + 0.18)) - 1;
	}

	private static double getCap(Rating rating) {
	    // Largest change allowed in one update: 1680 after 0 competitions, 930 after 1, falling
	    // toward 180.
	    return 180 + 1500.0 / (1 + rating.getCompetitions());
	}

	private static Rating getNewRating(Rating rating, double rank, RatingList ratings) {
	    // The result is a new object, so every player in one update is judged against the same old
	    // values.
	    Rating newRating = new Rating();
	    newRating.setId(rating.getId());
	    newRating.setAccount(rating.getAccount());
	    newRating.setCompetitions(rating.getCompetitions() + 1);

	    double w = getWeight(rating);

	    double cap = getCap(rating);

	    double r_p = getPerformedAsRating(rating, rank, ratings);

	    // Moves w/(1+w) of the way toward the performed rating: 0.76 * 1170 + 0.24 * 900 ≈ 1105
	    // for a new player.
	    double newRatingValue = (r_p * w + rating.getRating()) / (1 + w);

	    // Clamps the change to ±cap; the 205-point change above stays well under 1680.
	    if ((newRatingValue - rating.getRating()) > cap) {
	        newRatingValue = rating.getRating() + cap;
	    } else if ((newRatingValue - rating.getRating()) < -cap) {
	        newRatingValue = rating.getRating() - cap;
	    }

	    newRating.setRating(newRatingValue);

	    double oldVolatility = rating.getVolatility();
	    // For the example: sqrt(205² / 3.17 + 400² / 4.17) ≈ 227.
	    double newVolatility = Math.sqrt(((newRatingValue - rating.getRating()) * (newRatingValue - rating.getRating())
	            / w) + (oldVolatility * oldVolatility) / (1 + w));

	    newRating.setVolatility(newVolatility);

	    return newRating;
	}

	private static RatingList getNewRatings(DoubleList ranks, RatingList ratings) {
	    final RatingList newRatings = new RatingList();

	    // Pairs ranks and ratings by index, so both lists must share one order and ratings must be
	    // at least as long as ranks.
	    for (int i = 0; i < ranks.size(); i++) {
	        double rank = ranks.get(i);
	        Rating rating = ratings.get(i);
	        Rating newRating = getNewRating(rating, rank, ratings);
	        newRatings.add(newRating);
	    }

	    return newRatings;
	}

	// HELPER

	/**
	 * Calculates the error function value for the supplied value x.
	 */
	private static double erf(double x) {
	    // Uses erf(x) = 2 * Φ(x·√2) - 1, with pn as Φ.
	    return pn(Math.sqrt(2) * x) * 2 - 1;
	}

	private static double gaussianPercentage(double x) {
	    return pninv(x);
	}

	/**
	 * Inverse of pn: 0.5 gives 0, inputs at or below 0 give negative infinity, and at or above 1
	 * positive infinity. Values below 0.5 use symmetry, so pninv(0.25) = -pninv(0.75).
	 */
	private static double pninv(double x) {
	    double g;

	    if (x == 0.5) {
	        g = 0;
	    } else if (x <= 0.0) {
	        g = Double.NEGATIVE_INFINITY;
	    } else if (x >= 1.0) {
	        g = Double.POSITIVE_INFINITY;
	    } else {
	        if (x < 0.5) {
	            g = -pninv(1.0 - x);
	        } else {
	            double x0 = 1;
	            double x1 = 1.1;
	            g = secant(x, x0, x1);
	        }
	    }

	    return g;
	}

	/**
	 * Solves pn(g) = x from starting points 1 and 1.1, stopping once |pn(g) - x| ≤ 1e-14; the
	 * do-while always takes at least one step.
	 */
	private static double secant(double x, double p, double q) {
	    double g;
	    final double eps = 1.0e-14;
	    double h;

	    double x0, x1, r0, r1, f0, f1, r;

	    x0 = p;
	    x1 = q;
	    r0 = pn(x0) - x;
	    r1 = pn(x1) - x;

	    do {
	        f0 = (x1 - x0) * r1;
	        f1 = r1 - r0;
	        h = f0 / f1;
	        r = x1 - h;
	        x0 = x1;
	        x1 = r;
	        r0 = r1;
	        r1 = pn(x1) - x;
	    } while (Math.abs(r1) > eps);
	    g = r;

	    return g;
	}

	/**
	 * Normal cumulative function: 0.5 at 0, 1 - pn(-x) for negative x, 1 above 12, else 0.5 +
	 * zn(x) times x + x³/3 + x⁵/15 + ….
	 */
	private static double pn(double x) {
	    double g;
	    final double eps = 1.0e-30;

	    double umax = 12.0;
	    double z = 0.0;

	    if (x == z) {
	        g = 0.5;
	    } else if (x < z) {
	        g = 1 - pn(-x);
	    } else {
	        if (x > umax) {
	            g = 1.0;
	        } else {
	            double f = x, total = x, g1;
	            int i = 1;
	            // series expansion until the terms become negligible
	            while (Math.abs(f) > eps) {
	                f = f * x * x / (2.0 * i + 1);
	                total += f;
	                i++;
	            }
	            g1 = zn(x) * total + 0.5;
	            g = g1;
	        }
	    }

	    return g;
	}

	private static double zn(double u) {
	    double h;
	    // exp(-u²/2) / √(2π), written as a reciprocal.
	    h = 1.0 / (Math.exp(u * u / 2.0) * Math.sqrt(2.0 * Math.PI));
	    return h;
	}
	
}
