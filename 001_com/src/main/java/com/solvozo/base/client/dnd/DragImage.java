/*
 * Pairs a rendered drag image with the offset of its top-left corner from the drag start point.
 */
package com.solvozo.base.client.dnd;

import java.awt.Image;
import java.awt.Point;

public class DragImage {
	
	private Image image;
	private Point offset;

	public DragImage(Image image, Point offset) {
		this.image = image;
		this.offset = offset;
	}

	public Image getImage() {
		return image;
	}
	
	public Point getOffset() {
		return offset;
	}
	
}
