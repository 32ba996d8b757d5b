/*
 * Stores one snake body segment: pos and delta, plus snapshotPos, which snapshotCurrentXY fills
 * from pos to implement Snapshotable.
 */
package net.quamefen.snake.game.model;

public class SnakeSegment implements Snapshotable
{
	public final int snakeId;
	public final XY pos;
	public final XY delta;
	private final XY snapshotPos;

	public SnakeSegment() {
		snakeId = -1; pos = null; delta = null; snapshotPos = null;
	}
	
	@Override
	public XY getSnapshotXY() {
		return snapshotPos;
	}

	/**
	 * Copies into this segment's existing points, so both segments need non-null XY objects.
	 */
	public void set(SnakeSegment segment)
	{
		pos.set(segment.pos);
		delta.set(segment.delta);
		snapshotPos.set(segment.snapshotPos);
	}

	@Override
	public void snapshotCurrentXY()
	{
		snapshotPos.set(pos);
	}

	public SnakeSegment(SnakeSegment segment)
	{
		this.snakeId = segment.snakeId;
		this.pos = new XY(segment.pos);
		this.delta = new XY(segment.delta);
		this.snapshotPos = new XY(segment.snapshotPos);
	}
	
	/**
	 * pos and delta are stored by reference, not copied; only the snapshot gets its own XY.
	 */
	public SnakeSegment(int snakeId, XY pos, XY delta)
	{
		this.snakeId = snakeId;
		this.pos = pos;
		this.delta = delta;
		this.snapshotPos = new XY(pos);
	}
};
