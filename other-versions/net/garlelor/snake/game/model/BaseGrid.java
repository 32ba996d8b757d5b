/*
 * Buckets entities of type T into a square grid of sectors covering minus to plus the world radius
 * on each axis, each sector a list in a flat array. A position becomes a sector index through one
 * coordinate per axis. Add, move and remove use that index to keep each entity in the list for its
 * position, so callers must pass the position the entity was stored under. Radius queries walk the
 * block of sectors around a point and stop once a visitor returns true.
 */
package net.garlelor.snake.game.model;

import java.util.ArrayList;
import java.util.Collection;

import net.garlelor.snake.common.BadException;
import net.garlelor.snake.common.util.M;

public class BaseGrid<T> {

    public final int worldRadius;
    public final int sectorSize;
    public final int sectorsCount;
    /**
     * Indexed as y coordinate times sectorsCount plus x coordinate; the constructor gives every
     * slot an empty list, so lookups never meet null.
     */
    public final ArrayList<T>[] sectors;

    public BaseGrid(int worldRadius, int sectorSize) {
        this.worldRadius = worldRadius;
        this.sectorSize = sectorSize;

        sectorsCount = M.divideUp(worldRadius * 2, sectorSize);
        sectors = new ArrayList[M.sq(sectorsCount)];

        for (int i = 0; i < sectors.length; i++) {
            sectors[i] = new ArrayList<>();
        }
    }

    public void add(XY xy, T entity) {
        add(xy.x, xy.y, entity);
    }

    public ArrayList<T> getSector(int sectorNum) {
        return sectors[sectorNum];
    }

    public float getSectorCenterX(int sectorNum) {
        // With worldRadius 100, sectorSize 50 and sectorsCount 4, sector 6 has x coordinate 6 % 4
        // = 2 and center -100 + 100 + 25 = 25, while getSectorCenterY gives 6 / 4 = 1 and -25.
        return -worldRadius + (sectorNum % sectorsCount) * sectorSize + (sectorSize / 2f);
    }

    public float getSectorCenterY(int sectorNum) {
        return -worldRadius + (sectorNum / sectorsCount) * sectorSize + (sectorSize / 2f);
    }

    public int getSectorNum(float x, float y) {
        return toSectorNum(toSectorCoord(x), toSectorCoord(y));
    }

    public int getSectorSize() {
        return sectorSize;
    }

    public Collection<T>[] getSectors() {
        return sectors;
    }

    public int getSectorsCount() {
        return sectorsCount;
    }

    public void move(T entity, XY from, XY to) {
        move(entity, from.x, from.y, to.x, to.y);
    }

    public void remove(XY xy, T entity) {
        remove(xy.x, xy.y, entity);
    }

    public int toSectorCoord(float axisValue) {
        // Adding worldRadius shifts the value to start at zero before truncation; a clamped value
        // of 30 with radius 100 and size 50 gives 130 / 50 = 2.6, so coordinate 2.
        return (int) ((M.clamp(axisValue, -worldRadius, worldRadius - sectorSize) + worldRadius) / sectorSize);
    }

    public int toSectorNum(int row, int col) {
        // The first argument acts as the x coordinate, matching the remainder in getSectorCenterX
        // and the col-first call in visitSectorsInRadius.
        return col * sectorsCount + row;
    }

    public boolean visitInRadius(float x, float y, float radius, EntityVisitor<T> entityVisitor) {
        // One shared adapter instance holds the visitor for the walk instead of a new object per
        // query.
        _sectorVisitor.entityVisitor = entityVisitor;
        return visitSectorsInRadius(x, y, radius, _sectorVisitor);
    }

    public boolean visitSectorsInRadius(float x, float y, float radius, SectorVisitor<T> sectorVisitor) {
        // Each edge of the bounding box is converted on its own, so every sector touching the box
        // is visited, corner sectors outside the circle included.
        int left = toSectorCoord(x - radius);
        int bottom = toSectorCoord(y - radius);

        int right = toSectorCoord(x + radius);
        int top = toSectorCoord(y + radius);

        for (int row = bottom; row <= top; row++) {
            for (int col = left; col <= right; col++) {
                int sectorNum = toSectorNum(col, row);
                if (sectorVisitor.visit(sectorNum, sectors[sectorNum])) {
                    return true;
                }
            }
        }
        return false;
    }

    private final EntrySectorVisitor<T> _sectorVisitor = new EntrySectorVisitor<>();

    public void add(float x, float y, T entity) {
        int sectorNum = getSectorNum(x, y);
        sectors[sectorNum].add(entity);
    }

    public void move(T entity, float fromX, float fromY, float toX, float toY) {
        int fromSector = getSectorNum(fromX, fromY);
        if (fromSector == -1) {
            throw BadException.die("Not exists, entity: " + entity);
        }
        int toSector = getSectorNum(toX, toY);
        // Staying in one sector needs no list change and skips the linear search in remove.
        if (fromSector == toSector) {
            return;
        }
        // ArrayList.remove matches with equals and drops only the first equal entry.
        if (!sectors[fromSector].remove(entity)) {
            throw BadException.die("Could not find entity to move: " + fromSector + " entity: " + entity);
        }
        sectors[toSector].add(entity);
    }

    public void remove(float x, float y, T entity) {
        int sectorNum = getSectorNum(x, y);
        if (!sectors[sectorNum].remove(entity)) {
            throw BadException.die("Not exists in sector, entity: " + entity);
        }
    }

    public interface EntityVisitor<T> {
        boolean visit(T entity);
    }

    public interface SectorVisitor<T> {
        boolean visit(int sectorNum, ArrayList<T> sector);
    }

    public static class EntrySectorVisitor<T> implements SectorVisitor<T> {

        public EntityVisitor<T> entityVisitor;

        private EntrySectorVisitor() {}

        @Override
        public boolean visit(int sectorV, ArrayList<T> sector) {
            for (int i = 0; i < sector.size(); i++) {
                if (entityVisitor.visit(sector.get(i))) {
                    return true;
                }
            }
            return false;
        }

    }
}
