/*
 * Holds a line segment as start and end coordinates. drawCirclePoint builds one per tick with the
 * four-argument constructor and reads the coordinates back through the getters when drawing.
 */
package com.ixrorel.library;

import com.pingxundata.pxmeta.utils.ObjectHelper;

public class PonitCross {
	private float xEndCross;
	private float yEndCross;
	private float xcross;
	private float ycross;
	public float getxEndCross() {
		return xEndCross;
	}
	public void setxEndCross(float xEndCross) {
		this.xEndCross = xEndCross;
	}
	public float getyEndCross() {
		return yEndCross;
	}
	public void setyEndCross(float yEndCross) {
		this.yEndCross = yEndCross;
	}
	public float getXcross() {
		return xcross;
	}
	public void setXcross(float xcross) {
		this.xcross = xcross;
	}
	public float getYcross() {
		return ycross;
	}
	public void setYcross(float ycross) {
		this.ycross = ycross;
	}

	/**
	 * Leaves all four coordinates at 0.
	 */
	public PonitCross() {
	}

	/**
	 * The angle is in radians; the end is the start minus length·(cos angle, sin angle). If the
	 * check fails, every coordinate stays 0.
	 */
	public PonitCross(float x, float y, float length,float angle) {
		if(ObjectHelper.isNotEmpty(x)&&ObjectHelper.isNotEmpty(y)&&ObjectHelper.isNotEmpty(length)){
			this.setXcross(x);
			this.setYcross(y);
			// Each cos or sin product is a double, narrowed to float through its string form.
			this.setxEndCross(Float.parseFloat(""+(getXcross() - length * Math.cos(angle))));
			this.setyEndCross(Float.parseFloat(""+(getYcross() - length * Math.sin(angle))));
		}
	}


}
