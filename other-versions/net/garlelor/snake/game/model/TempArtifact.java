/*
 * Value object pairing a level with a ttl. Equality and hash both depend on exactly these two
 * fields, so equal instances land in the same hash bucket.
 */
package net.garlelor.snake.game.model;

import net.garlelor.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class TempArtifact
{
	public int level;
	public long ttl;

	public TempArtifact() {}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		TempArtifact that = (TempArtifact) o;

		if(level != that.level) return false;
		return ttl == that.ttl;

	}

	@Override
	public int hashCode() {
		int result = level;
		// Folds the 64-bit ttl into an int by XORing its high and low halves, then mixes that with
		// level using multiplier 31.
		result = 31 * result + (int) (ttl ^ (ttl >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "TempArtifact{" +
		       "level=" + level +
		       ", ttl=" + ttl +
		       '}';
	}

	public TempArtifact(int level, long ttl)
	{
		this.level = level;
		this.ttl = ttl;
	}
}
