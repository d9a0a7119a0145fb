/*
 * Type name for an ordered list of Count entries, used as the DAO return type.
 */
package com.elvovex.lib.data.count.model;

import java.util.ArrayList;

public class CountList extends ArrayList<Count> {

}
