/*
 * Holds one body segment of a snake: its pos, its delta, and a separate snapshot position that
 * snapshotCurrentXY copies from pos, so the earlier point stays readable after pos moves.
 */
package net.quamefen.snake.game.model;

public class SnakeSegment implements Snapshotable {

    public final int snakeId;
	public final XY pos;
	public final XY delta;

    private final XY snapshotPos;

    @Override
    public XY getSnapshotXY() {
        return snapshotPos;
    }

    /**
     * Copies values into this segment's own points rather than sharing them, so both segments need
     * non-null XY objects.
     */
    public void set(SnakeSegment segment) {
        pos.set(segment.pos);
        delta.set(segment.delta);
        snapshotPos.set(segment.snapshotPos);
    }

    @Override
    public void snapshotCurrentXY() {
        snapshotPos.set(pos);
    }

    public SnakeSegment(SnakeSegment other) {
        this.snakeId = other.snakeId;
        this.pos = new XY(other.pos);
        this.delta = new XY(other.delta);
        this.snapshotPos = new XY(other.snapshotPos);
    }

	/**
	 * pos and delta are kept by reference, so later changes to the passed XY move this segment
	 * too; only the snapshot starts as a copy.
	 */
	public SnakeSegment(int snakeId, XY pos, XY delta) {
	    this.snakeId = snakeId;
        this.pos = pos;
        this.delta = delta;
        snapshotPos = new XY(pos);
    }

	public SnakeSegment() {
	    this.snakeId = -1;
        pos = null;
        delta = null;
        snapshotPos = null;
    }
}
