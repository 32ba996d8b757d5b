/*
 * Public mutable fields describing one snake, with no logic, marked @GameSerializable for the game
 * serializer; TickUpdate carries these in appearedSnakes.
 */
package net.quamefen.snake.game.model;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FSnake {
	public int id;
	public float x;
	public float y;
	public float currentDirection;
	public float currentSpeed;
	public float weight;
	public String name;
	public byte[] segmentsLastTick;
	public float lastTickX;
	public float lastTickY;
	public byte skillsState;
	/**
	 * No constructor sets this, so it stays null until assigned.
	 */
	public List<Boost> boosts;
	public double calcTailMsTotal;
	public double calcTailMsLeft;
	public double disappearingTime;
	public float directionDelta;
	public byte skinId;
	public float artifactBonusVision;
	public float artifactBonusLength;
	public int deadShadowsCount;
}
