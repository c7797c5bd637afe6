package com.zennovex.school.ui.sreach;

/**
 * A rectangle of a layout, from (startX, startY) to (endX, endY), in pixels.
 */
public class ViewPosition {
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	public ViewPosition() {
	}

	public ViewPosition(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
}
