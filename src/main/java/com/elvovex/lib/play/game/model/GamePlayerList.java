/*
 * Holds GamePlayer objects in a private raw ArrayList and exposes typed add, lookup, replace and
 * remove methods that cast on the way out. The same list is handed to BaseList through list(), so
 * base-class behaviour and these methods act on one shared store.
 */
package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * The game player list.
 */
@SuppressWarnings("unchecked")
public class GamePlayerList extends BaseList {
	
		private List list = new ArrayList();

		public GamePlayerList() {
		}
		
		/**
		 * Copies the elements, not the list object, so later adds to either list stay separate
		 * while the players themselves are shared.
		 */
		public GamePlayerList(GamePlayerList list) {
			this.addAll(list);
		}
		
		public void add(GamePlayer object) {
			list.add(object);
		}
		
		public void addAll(GamePlayerList list) {
			this.list.addAll(list.list);
		}
		
		public boolean contains(GamePlayer object) {
			return list.contains(object);
		}
		
		public int indexOf(GamePlayer object) {
			return list.indexOf(object);
		}
		
		public GamePlayer[] toArray() {
			return (GamePlayer[])list.toArray(new GamePlayer[0]);
		}

		public void clear() {
			list.clear();
		}

		public void set(int index, GamePlayer object) {
			list.set(index, object);
		}

		public void remove(GamePlayer object) {
			list.remove(object);
		}

		public void remove(int index) {
			list.remove(index);
		}

		public GamePlayer get(int index) {
			return (GamePlayer)list.get(index);
		}
		
		@Override
		public int size() {
			return list.size();
		}

		@Override
		protected List list() {
			return list;
		}
		
}
