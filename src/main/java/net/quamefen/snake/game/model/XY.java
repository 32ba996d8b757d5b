/*
 * Mutable 2D float point used both as a position and as a vector. Most instance methods change x
 * and y in place and return this for chaining, so callers must copy an XY before altering one that
 * others hold. The static helpers compute lengths, angles, line and segment crossings and
 * point-to-segment projections; intersection is the only one that writes into a passed XY. Angles
 * go through libGDX MathUtils and are in radians.
 */
package net.quamefen.snake.game.model;

import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.common.Panic;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * x, y coordinate pair
 */
@GameSerializable
public class XY {

	public float x, y;
	
	public XY add(float px, float py) {
        x += px;
        y += py;
		return this;
	}

	public XY add(XY p) {
		x += p.x;
		y += p.y;
		return this;
	}
	
	public XY addTimes(XY p, float t) {
		x += p.x * t;
		y += p.y * t;
		return this;
	}

	/**
	 * Does the same as moveInDirection: for example, direction 0 and distance 5 adds 5 to x.
	 */
	public XY addPolar(float direction, float distance) {
		x += MathUtils.cos(direction) * distance;
		y += MathUtils.sin(direction) * distance;
		return this;
	}

	/**
	 * The angle from the positive x axis, taken from MathUtils.atan2(y, x).
	 */
	public float direction() {
	    return direction(x, y);
	}
	
	public float directionTo(XY p) {
        return direction(p.x - x, p.y - y);
	}

	public float distance(XY p) {
		return (float)Math.sqrt(sumOfSquares(x - p.x, y - p.y));
	}
	
	public float distance(float px, float py) {
        return (float)Math.sqrt(sumOfSquares(x - px, y - py));
    }

	public float distanceSq(XY xy) {
		return sumOfSquares(x - xy.x, y - xy.y);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		XY p2 = (XY)o;

		if (Float.compare(p2.x, x) != 0) return false;
		return Float.compare(p2.y, y) == 0;
	}

	@Override
	public int hashCode() {
		// Both +0.0f and -0.0f compare equal to +0.0f here, so either zero hashes to 0.
		int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
		result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
		return result;
	}

	public boolean inBox(float minX, float minY, float maxX, float maxY) {
	    return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
	
    public boolean isEquals(int px, int py) {
        return Float.compare(x, px) == 0 && Float.compare(y, py) == 0;
    }
	
	public boolean isEquals(XY p) {
		return Float.compare(p.x, x) == 0 && Float.compare(p.y, y) == 0;
	}

    /**
     * Strict comparison of squared distances avoids a square root; a point exactly at range is
     * out.
     */
    public boolean isInRange(float px, float py, float range) {
		return sumOfSquares(x - px, y - py) < range*range; 
	}
	
    public boolean isInRange(XY p, float range) {
		return isInRange(p.x, p.y, range); 
	}
	
	public float length() {
		return length(x, y);
	}
	
	public XY moveInDirection(float direction, float distance) {
        x += MathUtils.cos(direction) * distance;
        y += MathUtils.sin(direction) * distance;
		return this;
	}
	
	/**
	 * Steps toward the target and returns the distance left after the move, which is negative when
	 * toMove overshoots and the point snaps onto the target. From (0,0) toward (3,4) with toMove
	 * 2, l is 5, the point moves to (1.2,1.6), and 3 is returned.
	 */
	public float moveTowards(float px, float py, float toMove) {
        final float dx = px - x;
        final float dy = py - y;
        final float l = (float)Math.sqrt(dx*dx + dy*dy);
        if (l <= toMove) {
            x = px;
            y = py;
        } else {
            x = x + toMove * dx/l;
            y = y + toMove * dy/l;
        }
        return l - toMove;
	}
	
    public float moveTowards(XY p, float toMove) {
       return moveTowards(p.x, p.y, toMove);
    }

    /**
     * percent is a fraction: 0.5 moves halfway to p, and 1 lands on p.
     */
    public void moveTowardsPercent(XY p, float percent) {
        x += (p.x - x) * percent;
        y += (p.y - y) * percent;
    }

	public XY multiply(float value) {
		x *= value;
		y *= value;
		return this;
	}

	/**
	 * A zero-length vector gives NaN components, since 0/0 is NaN.
	 */
	public XY norm() {
        final float l = length();
        x /= l;
        y /= l;
		return this;
	}

	/**
	 * Rotates counterclockwise by angle radians about the origin; (1,0) rotated by π/2 becomes
	 * (0,1).
	 */
	public XY rotate(float angle) {
        final float cx = x;
        final float cy = y;
        final float sin = MathUtils.sin(angle);
        final float cos = MathUtils.cos(angle);
        x = cx * cos - cy * sin;
        y = cy * cos + cx * sin;
		return this;
	}

	public XY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public XY() {
		this(0.0f, 0.0f);
	}

	public XY(XY xy) {
		this(xy.x, xy.y);
	}

	public XY set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

    public XY set(XY xy) {
        this.x = xy.x;
        this.y = xy.y;
        return this;
    }

	public XY setPolar(float direction, float distance) {
		x = MathUtils.cos(direction) * distance;
		y = MathUtils.sin(direction) * distance;
		return this;
	}

	public XY sub(XY p) {
		x -= p.x;
		y -= p.y;
		return this;
	}

	@Override
	public String toString() {
		return "XY(" + x + "x" + y + ')';
	}

	public static float direction(float x, float y) {
	    return MathUtils.atan2(y, x);
	}

	public static float length(float x, float y) {
		return (float)Math.sqrt(x*x + y*y);
	}

	public static XY linesCrossingPoint(XY point1, XY segment1Delta, XY point2, XY segment2Delta) {
	    return linesCrossingPoint(
	        point1, segment1Delta.x, segment1Delta.y,
            point2, segment2Delta.x, segment2Delta.y
        );
	}

	/**
	 * Crosses segment (x1,y1)-(x2,y2) with segment (x3,y3)-(x4,y4) using the line-line determinant
	 * formula. det is tested against zero through M.isEquals, and a zero value means parallel
	 * lines. The crossing point must fall inside both segments' bounding boxes, widened by eps,
	 * before it is written into r; r is left untouched when false is returned.
	 */
	public static boolean intersection(XY r, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float eps) {
        final float dX12 = x1 - x2;
        final float dY34 = y3 - y4;
        final float dY12 = y1 - y2;
        final float dX34 = x3 - x4;
        final float det = dX12 * dY34 - dY12 * dX34;
        if (M.isEquals(det, 0.0f)) {
            return false;
        }
        final float pre = (x1 * y2 - y1 * x2), post = (x3 * y4 - y3 * x4);
        final float x = (pre * dX34 - dX12 * post) / det;
        final float y = (pre * dY34 - dY12 * post) / det;
        if (!XY.rectangleContains(x1, y1, x2, y2, x, y, eps) || !XY.rectangleContains(x3, y3, x4, y4, x, y, eps)) {
            return false;
        }
        r.set(x, y);
        return true;
	}

    /**
     * Each line is given by a point and a direction (a, b), and d is the cross product of the two
     * directions. For example, (0,0) with direction (1,0) and (2,-1) with direction (0,1) give d =
     * 1, c1 = 0 and c2 = 2, so the result is (2,0).
     */
    public static XY linesCrossingPoint(XY point1, double a1, double b1, XY point2, double a2, double b2) {
        double d = b2 * a1 + (-b1 * a2);
        if (M.isEquals(d, 0.0)) {
            // lines are parallel
            return null;
        }

        double c1 = point1.x * b1 - point1.y * a1;
        double c2 = point2.x * b2 - point2.y * a2;

        return new XY((float)((c2 * a1 - c1 * a2) / d), (float)((c2 * b1 - c1 * b2) / d));
    }

    /**
     * Returns the point of segment point–v nearest to w. It returns point when w projects at or
     * before point, v when w projects at or beyond v, w itself when the projection is within
     * 0.00001 of w, and otherwise a new XY. With point (0,0), v (10,0) and w (3,4), the factor is
     * 70/100 = 0.7, giving (3,0). The result may be one of the passed objects.
     */
    public static XY ptSegNearestPoint(XY point, XY v, XY w) {
		float x1 = v.x - point.x;
        float y1 = v.y - point.y;
        float x2 = w.x - point.x;
        float y2 = w.y - point.y;

		float dot = y2 * y1 + x2 * x1;
		if (dot <= 0.0f) {
			return point;
		}

		dot = (y1 - y2) * y1 + (x1 - x2) * x1;
		if (dot <= 0.0f) {
			return v;
		}

		dot /= y1 * y1 + x1 * x1;
		float nearestX = v.x - x1 * dot;
		float nearestY = v.y - dot * y1;
		return isInRange(w.x, w.y, nearestX, nearestY, 0.00001f)
				? w
				: new XY(nearestX, nearestY);
	}

	/**
	 * Builds the axis-aligned box spanned by the two corners and checks each axis of (x, y) with
	 * eps through M.isInRangeDelta.
	 */
	public static boolean rectangleContains(float x1, float y1, float x2, float y2, float x, float y, float eps) {
        final float rMinX = Math.min(x1, x2);
        final float rMinY = Math.min(y1, y2);
        final float rWidth = Math.abs(x1 - x2);
        final float rHeight = Math.abs(y1 - y2);
        return M.isInRangeDelta(rMinX, rWidth + rMinX, x, eps) && M.isInRangeDelta(rMinY, rHeight + rMinY, y, eps);
	}

	/**
	 * Measures how many ray lengths b lies from a along ray, using the axis where ray has the
	 * larger magnitude; equal magnitudes use y. For a (0,0), ray (2,1) and b (4,2), the x axis
	 * gives 4/2 = 2. Equal a and b return 0 before the ray is checked, and a zero ray throws.
	 */
	public static float signedDistance(XY a, XY ray, XY b) {
		if (a.isEquals(b)) {
			return 0;
		} else if (ray.isEquals(0, 0)) {
			throw Panic.shouldNeverReachHere();
		} else {
			return (ray.x > ray.y && ray.x > -ray.y)
					|| (ray.x < ray.y && ray.x < -ray.y)
							? (b.x - a.x) / ray.x
							: (b.y - a.y) / ray.y;
		}
	}

	private static float sumOfSquares(float x, float y) {
	    return x*x + y*y;
    }

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float)Math.sqrt(sumOfSquares(x1 - x2, y1 - y2));
	}

	/**
	 * Strict, like the instance isInRange: a distance exactly equal to the limit is out of range.
	 */
	public static boolean isInRange(float x1, float y1, float x2, float y2, float distance) {
		return sumOfSquares(x1 - x2, y1 - y2) < distance*distance;
	}
}
