/*
 * Holds one child's alignment, offset and size settings as public fields, with chainable setters
 * that each return this. One width or height field serves three modes. NaN means the layout
 * measures the children. A plain value is a fixed size. With the percent flag set, the value is a
 * fraction of the box's inner size, so 1 fills it. AbsoluteLayout reads these fields in calcSize
 * and apply, and a change reaches the box through invalidateSize.
 */
package net.quamefen.snake.engine.client.boxlayout;

/**
 * Layout settings for one child of a Box. Most setters do nothing when the value is unchanged;
 * otherwise they invalidate the owning box.
 */
public class BoxChildProps {
	/**
	 * Alignment decides how x and y are read. AbsoluteLayout also uses it to measure the box,
	 * which is why changing it invalidates size.
	 */
	public Align align = Align.LEFT_BOTTOM;

	// position
	public float x = 0F;
	public float y = 0F;

	// size
	public float width = Float.NaN;
	/**
	 * NaN here and in width marks an auto size; see isAutoCalcWidth.
	 */
	public float height = Float.NaN;

	// min/max sizes
	public float minWidth = 0F;
	public float minHeight = 0F;

	/**
	 * Zero min and infinite max leave sizes unclamped. AbsoluteLayout applies these bounds only to
	 * percent-sized children.
	 */
	public float maxWidth = Float.POSITIVE_INFINITY;
	public float maxHeight = Float.POSITIVE_INFINITY;

	/**
	 * When set, width or height holds a fraction rather than pixels.
	 */
	public boolean isPercentWidth;
	public boolean isPercentHeight;

	/**
	 * The owning box. While it is null, changes only store values.
	 */
	public Box box;

	public boolean _useInSecondLayout;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public BoxChildProps align(Align align) {
		if (this.align != align) {
			this.align = align;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps fillHeight() {
		return percentHeight(1F);
	}

	public BoxChildProps fillHeightMinMax(float minHeight, float maxHeight) {
		return fillHeight().minMaxHeight(minHeight, maxHeight);
	}

	public BoxChildProps fillParent() {
		// Example: in a box 200 wide at scale 1 with padding 10 on each side, the child gets 180
		// unless maxWidth is smaller.
		return percentSize(1F, 1F);
	}

	public BoxChildProps fillWidth() {
		return percentWidth(1F);
	}

	public BoxChildProps fillWidthMinMax(float minWidth, float maxWidth) {
		return fillWidth().minMaxWidth(minWidth, maxWidth);
	}

	public BoxChildProps height(float height) {
		// An equal value still has to leave percent mode, hence the flag check.
		if (this.height != height || isPercentHeight) {
			this.height = height;
			isPercentHeight = false;
			invalidateSize();
		}
		return this;
	}

	public void invalidateSize() {
		if (box != null) {
			box.invalidateSize();
		}
	}

	/**
	 * Auto means neither fixed nor percent, so the layout measures the children.
	 */
	public boolean isAutoCalcHeight() {
		return Float.isNaN(height) && !isPercentHeight;
	}

	public boolean isAutoCalcWidth() {
		return Float.isNaN(width) && !isPercentWidth;
	}

	public boolean isFixedHeight() {
		return !Float.isNaN(height) && !isPercentHeight;
	}

	public boolean isFixedWidth() {
		return !Float.isNaN(width) && !isPercentWidth;
	}

	public BoxChildProps maxHeight(float maxHeight) {
		if (this.maxHeight != maxHeight) {
			this.maxHeight = maxHeight;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps maxWidth(float maxWidth) {
		if (this.maxWidth != maxWidth) {
			this.maxWidth = maxWidth;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps minHeight(float minHeight) {
		if (this.minHeight != minHeight) {
			this.minHeight = minHeight;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps minMaxHeight(float minHeight, float maxHeight) {
		return minHeight(minHeight).maxHeight(maxHeight);
	}

	public BoxChildProps minMaxWidth(float minWidth, float maxWidth) {
		return minWidth(minWidth).maxWidth(maxWidth);
	}

	public BoxChildProps minWidth(float minWidth) {
		if (this.minWidth != minWidth) {
			this.minWidth = minWidth;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps percentHeight(float percentHeight) {
		// An equal value in fixed mode still has to switch to percent mode.
		if (height != percentHeight || !isPercentHeight) {
			height = percentHeight;
			isPercentHeight = true;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps percentSize(float percentWidth, float percentHeight) {
		return percentWidth(percentWidth).percentHeight(percentHeight);
	}

	public BoxChildProps percentWidth(float percentWidth) {
		if (this.width != percentWidth || !isPercentWidth) {
			this.width = percentWidth;
			isPercentWidth = true;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps pos(float x, float y) {
		// Each chained setter invalidates on its own, so pos may invalidate the box twice.
		return x(x).y(y);
	}

	public BoxChildProps pos(Align align, float x, float y) {
		return align(align).pos(x, y);
	}

	public BoxChildProps size(float width, float height) {
		return width(width).height(height);
	}

	public BoxChildProps width(float width) {
		// Because NaN != NaN is true, width(Float.NaN) always passes this check and invalidates,
		// even when width is already NaN.
		if (this.width != width || isPercentWidth) {
			this.width = width;
			isPercentWidth = false;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps x(float x) {
		if (this.x != x) {
			this.x = x;
			invalidateSize();
		}
		return this;
	}

	public BoxChildProps y(float y) {
		if (this.y != y) {
			this.y = y;
			invalidateSize();
		}
		return this;
	}
}
