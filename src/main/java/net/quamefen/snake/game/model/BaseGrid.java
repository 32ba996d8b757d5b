/*
 * A spatial hash that buckets entities into square sectors covering the world from -worldRadius to
 * worldRadius on both axes. A position maps to a column and a row through toSectorCoord, then to
 * one row-major index, so add, remove and move touch only the lists of the sectors involved.
 * Moving or removing an entity needs the same position that was last used to place it, since the
 * entity is looked up only in that position's sector. Radius queries walk the square block of
 * sectors around a point and stop at the first visitor that returns true.
 */
package net.quamefen.snake.game.model;

import java.util.ArrayList;
import java.util.Collection;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.M;

public class BaseGrid<T> {


    public final int worldRadius;
    public final int sectorSize;
    public final int sectorsCount;
    public final ArrayList<T>[] sectors;

    /**
     * A single instance is reused by every visitInRadius call. Calls must not overlap, for example
     * a call made from inside an entity visitor, or the inner call replaces the outer
     * entityVisitor.
     */
    private final EntrySectorVisitor<T> _sectorVisitor = new EntrySectorVisitor<>();

    public BaseGrid(int worldRadius, int sectorSize) {
        this.worldRadius = worldRadius;
        this.sectorSize = sectorSize;


        // sectorsCount is both the number of columns and the number of rows. The array stores the
        // rows one after another, and each list starts empty.
        sectorsCount = M.divideUp(worldRadius * 2, sectorSize);
        sectors = new ArrayList[M.sq(sectorsCount)];
        for (int i = 0; i < sectors.length; i++) {
            sectors[i] = new ArrayList<>();
        }

    }

    public void add(XY position, T entity) {
        add(position.x, position.y, entity);
    }

    public ArrayList<T> getSector(int sectorNum) {
        return sectors[sectorNum];
    }

    public float getSectorCenterX(int sectorNum) {
        // Columns come from the remainder and rows from the quotient. With worldRadius 100,
        // sectorSize 50 and sectorsCount 4, sector 5 has sx 1, so its center x is -100 + 50 + 25 =
        // -25.
        int sx = sectorNum % sectorsCount;
        return -worldRadius + sx * sectorSize + sectorSize / 2f;
    }

    public float getSectorCenterY(int sectorNum) {
        int sy = sectorNum / sectorsCount;
        return -worldRadius + sy * sectorSize + sectorSize / 2f;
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

    public void move(T entity, XY oldPosision, XY newPosition) {
        move(entity, oldPosision.x, oldPosision.y, newPosition.x, newPosition.y);
    }

    public void remove(XY position, T entity) {
        remove(position.x, position.y, entity);
    }

    public int toSectorCoord(float coord) {
        // The coordinate goes through M.clamp with bounds -worldRadius and worldRadius -
        // sectorSize, is shifted by worldRadius, then divided by sectorSize and truncated. With
        // radius 100 and size 50, coordinate 30 gives (30 + 100) / 50 = 2.6, which becomes column
        // 2.
        return (int) ((M.clamp(coord, -worldRadius, worldRadius - sectorSize) + worldRadius) / sectorSize);
    }

    public int toSectorNum(int sx, int sy) {
        return sy * sectorsCount + sx;
    }

    public boolean visitInRadius(float x, float y, float radius, EntityVisitor<T> entityVisitor) {
        _sectorVisitor.entityVisitor = entityVisitor;
        return visitSectorsInRadius(x, y, radius, _sectorVisitor);
    }

    public boolean visitSectorsInRadius(float x, float y, float radius, SectorVisitor<T> sectorVisitor) {
        // The query covers the square of sectors spanned by x±radius and y±radius, so it can reach
        // entities beyond the radius. Visitors must check distance themselves.
        int x0 = toSectorCoord(x - radius);
        int y0 = toSectorCoord(y - radius);

        int x1 = toSectorCoord(x + radius);
        int y1 = toSectorCoord(y + radius);

        for (int sy = y0; sy <= y1; sy++) {
            for (int sx = x0; sx <= x1; sx++) {
                int sectorNum = toSectorNum(sx, sy);
                ArrayList<T> sector = sectors[sectorNum];
                // A true result ends the whole walk at once and is returned. False means every
                // sector in the square was visited.
                if (sectorVisitor.visit(sectorNum, sector)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void add(float x, float y, T entity) {
        int sectorNum = getSectorNum(x, y);
        // There is no duplicate check, so adding the same entity twice stores it twice.
        sectors[sectorNum].add(entity);
    }

    public void move(T entity, float x1, float y1, float x2, float y2) {
        int old = getSectorNum(x1, y1);
        if (old == -1)
            throw BadException.die("Not exists, entity: " + entity);
        int current = getSectorNum(x2, y2);
        // A move that stays inside one sector leaves the lists untouched.
        if (old == current) {
            //do nothing
            return;
        }

        // ArrayList.remove matches with equals and removes the first match. The entity must be in
        // the old sector; otherwise BadException is thrown before anything is added.
        if (!sectors[old].remove(entity)) {
            throw BadException.die("Could not find entity to move: " + old + " entity: " + entity);
        }
        sectors[current].add(entity);


    }

    public void remove(float x, float y, T entity) {
        int sectorNum = getSectorNum(x, y);
        if (!sectors[sectorNum].remove(entity)) {
            throw BadException.die("Not exists in sector, entity: " + entity);
        }
    }

    public static interface SectorVisitor<T> {

        boolean visit(int sectorNum, ArrayList<T> entities);
    }

    public static interface EntityVisitor<T> {

        boolean visit(T entity);
    }

    public static class EntrySectorVisitor<T> implements SectorVisitor<T> {

        public EntityVisitor<T> entityVisitor;

        /**
         * The constructor is private, so only BaseGrid creates the shared instance.
         */
        private EntrySectorVisitor() {
        }

        @Override
        public boolean visit(int sectorNum, ArrayList<T> entities) {
            for (int i = 0; i < entities.size(); i++) {
                if (entityVisitor.visit(entities.get(i))) {
                    return true;
                }
            }
            return false;
        }

    }

}
