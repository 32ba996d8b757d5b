/*
 * Keeps entities in lists keyed by the integer the supplied HashProvider computes, creating a list
 * on the first add for a key and dropping it once emptied.
 */
package net.quamefen.snake.game.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GridCellContainer<T> {

	private final HashMap<Integer, ArrayList<T>> map = new HashMap<>();
	private final Grid.HashProvider<T> hashProvider;

	public GridCellContainer(Grid.HashProvider<T> hashProvider) {
		this.hashProvider =  hashProvider;
	}


	public boolean add(T entity) {
		int hash = hashProvider.hash(entity);
		ArrayList<T> cell = map.get(hash);
		if (cell == null) {
			cell = new ArrayList<>();
			map.put(hash, cell);
		}
		// A linear scan using equals, so the same entity cannot appear twice under one key.
		if (cell.contains(entity)) {
			return false;
		}
		cell.add(entity);
		return true;
	}

	public boolean containsHash(int hash) {
		return map.containsKey(hash);
	}

	public int countByHash(int hash) {
		final ArrayList<T> cell = map.get(hash);
		return cell == null ? 0 : cell.size();
	}

	public boolean remove(T entity) {
		int hash = hashProvider.hash(entity);
		ArrayList<T> cell = map.get(hash);
		if (cell == null) {
			return false;
		}
		final boolean removed = cell.remove(entity);
		// Dropping the empty list means containsHash is true only for keys that still hold
		// entities, which Grid.isSectorEmpty relies on.
		if (cell.isEmpty()) {
			map.remove(hash);
		}
		return removed;
	}

	public boolean visitAllByHash(final int hash, final Grid.EntityVisitor<T> visitor) {
		final ArrayList<T> cell = map.get(hash);
		if (cell != null) {
			for (T e : cell) {
				if (visitor.visit(e)) {
					return true;
				}
			}
		}
		return false;
	}

}
