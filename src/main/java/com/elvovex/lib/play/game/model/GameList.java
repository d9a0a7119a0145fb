package com.elvovex.lib.play.game.model;

import java.util.ArrayList;

/**
 * The game list.
 */
public class GameList extends ArrayList<Game> {

}
