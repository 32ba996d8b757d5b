/*
 * Buckets entities into square sectors by the position each reports from getSnapshotXY, and
 * answers queries over the sectors covering a box around a point. Sectors are numbered row by row,
 * with sectorsCount of them per row and per column. The entities live in a GridCellContainer keyed
 * by that number.
 */
package net.quamefen.snake.game.model;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.M;

/**
 * Спатиальная структура данных, разделяющая объекты по секторам
 */
public class Grid<T extends Snapshotable> {
	private final int minCoordinate;
	private final int maxCoordinate;
	private final int sectorSize;
	private final int maxEntitiesPerSector;
	private final int sectorsCount;


	public interface HashProvider<T> {
		int hash(T value);
	}

	// TODO optimize - this is a lot of autoboxing
	private final GridCellContainer<T> sectors;

	private int getSectorNum(final XY pos) {
		return getSectorNum(pos.x, pos.y);
	}

	public Grid(int s, int sectorSize) {
		// A maxEntitiesPerSector of -1 lifts the per-sector limit, since canAddEntity accepts any
		// negative value.
		this(-s, s, sectorSize, -1);
	}

	public Grid(int maxCoordinate, int sectorSize, int maxEntitiesPerSector) {
		this(-maxCoordinate, maxCoordinate, sectorSize, maxEntitiesPerSector);
	}

	public Grid(int minCoordinate, int maxCoordinate, int sectorSize, int maxEntitiesPerSector) {
		this.minCoordinate = minCoordinate;
		this.maxCoordinate = maxCoordinate;
		this.sectorSize = sectorSize;
		this.maxEntitiesPerSector = maxEntitiesPerSector;
		this.sectorsCount = M.divideUp(maxCoordinate - minCoordinate, sectorSize);
		// The sector is recomputed from the snapshot position on every add and remove; if that
		// position changed in between, remove searches the wrong sector and throws.
		sectors = new GridCellContainer<>(e -> getSectorNum(e.getSnapshotXY()));
	}

	public void add(final T entity) {
		if (!sectors.add(entity)) {
			// Duplicates are caught only within the entity's own sector, by equals.
			throw BadException.die("Entity {} already exists", entity);
		}
	}

	public boolean areDifferentSectors(final XY pos1, final XY pos2) {
		return getSectorNum(pos1) != getSectorNum(pos2);
	}

	public boolean canAddEntity(short x, short y) {
		return maxEntitiesPerSector < 0 || sectors.countByHash(getSectorNum(x, y)) < maxEntitiesPerSector;
	}

	public float getSectorCenterX(int sectorNum) {
		final int x = sectorNum % sectorsCount;
		// Inverts toSectorNum: with minCoordinate -1000, sectorSize 100 and sectorsCount 20,
		// sector 45 is column 5, row 2, so its center lies at x -450 and y -750.
		return minCoordinate + x * sectorSize + sectorSize / 2f;
	}

	public float getSectorCenterY(int sectorNum) {
		final int y = sectorNum / sectorsCount;
		return minCoordinate + y * sectorSize + sectorSize / 2f;
	}

	public int getSectorNum(float x, float y) {
		return toSectorNum(toSectorCoord(x), toSectorCoord(y));
	}

	public int getSectorSize() {
		return sectorSize;
	}

	public int getSectorsCount() {
		return sectorsCount;
	}

	public boolean isSectorEmpty(int sectorNum) {
		return !sectors.containsHash(sectorNum);
	}

	public void remove(final T entity) {
		if (!sectors.remove(entity)) {
			throw BadException.die("Entity {} does not exist", entity);
		}
	}

	public int toSectorCoord(float v) {
		// The int cast applies to the offset from minCoordinate before the integer division, which
		// yields a column or row index.
		return (int) (M.clamp(v, minCoordinate, maxCoordinate - sectorSize) - minCoordinate) / sectorSize;
	}

	public int toSectorNum(int nx, int ny) {
		return ny * sectorsCount + nx;
	}

	/**
	 * Covers the square box from x - r to x + r and y - r to y + r, not a circle, and passes every
	 * entity in the touched sectors without checking distance; a visitor returning true stops the
	 * scan.
	 */
	public boolean visitInRadius(float x, float y, float r, final EntityVisitor<T> visitor) {
		final int left = toSectorCoord(x - r);
		final int top = toSectorCoord(y - r);
		final int right = toSectorCoord(x + r);
		final int bottom = toSectorCoord(y + r);
		for (int ny = top; ny <= bottom; ++ny) {
			for (int nx = left; nx <= right; ++nx) {
				int hash = toSectorNum(nx, ny);
				if (sectors.visitAllByHash(hash, visitor)) {
					return true;
				}
			}
		}
		return false;
	}

	public void visitInSector(final int hash, final EntityVisitor<T> visitor) {
		// The visitor's stop signal is not passed back to the caller.
		sectors.visitAllByHash(hash, visitor);
	}

	public boolean visitSectorsInRadius(float x, float y, float r, final SectorVisitor visitor) {
		final int left = toSectorCoord(x - r);
		final int top = toSectorCoord(y - r);
		final int right = toSectorCoord(x + r);
		final int bottom = toSectorCoord(y + r);
		for (int ny = top; ny <= bottom; ++ny) {
			for (int nx = left; nx <= right; ++nx) {
				if (visitor.visit(toSectorNum(nx, ny))) {
					return true;
				}
			}
		}
		return false;
	}

	public interface EntityVisitor<T> {
		boolean visit(final T entity);
	}

	public interface SectorVisitor {
		boolean visit(int sectorNum);
	}
}
