package com.fentador.core.model.goal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only standard and domination goals are created here; town goals must be built elsewhere.
 */
public class GoalList extends ArrayList<Goal> implements Serializable {

    /** Simple helper to create a list of implemented goals. */
    public static GoalList create() {
        GoalList result = new GoalList();

        // add standard:
        result.add(new StandardGoal());

        // add domination
        result.add(new DominationGoal());

        // return the list:
        return result;
    }

}
