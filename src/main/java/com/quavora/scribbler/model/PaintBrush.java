/*
 * Brush settings with a colon-separated text form: toString writes six fields, and the string
 * constructor reads them back in the same order.
 */
package com.quavora.scribbler.model;

import android.graphics.Paint;

import com.quavora.scribbler.app.Utils;

import java.util.Locale;

public class PaintBrush {
	
	public float BrushWidth;
	public float ShadowWidth;
	public float BlurAmount;
	public int BrushColor;
	public int ShadowColor;
	public Paint.Cap PaintCap = Paint.Cap.SQUARE;

	
	public PaintBrush(){}
	
	public PaintBrush(String paintBrushData)
	{
		String[] items = paintBrushData.split(":");
		
		// Any field count other than six leaves the defaults: zero numbers and a SQUARE cap. A bad
		// hex value, number or cap name throws instead.
		if (items != null && items.length == 6)
		{
			this.BrushColor = Utils.parseInt(items[0]);
			this.ShadowColor = Utils.parseInt(items[1]);
			this.BrushWidth = Float.parseFloat(items[2]);
			this.ShadowWidth = Float.parseFloat(items[3]);
			this.BlurAmount = Float.parseFloat(items[4]);
			this.PaintCap = Paint.Cap.valueOf(items[5]);
		}		
	}
	
	public PaintBrush clone()
	{
		PaintBrush brush = new PaintBrush();
		brush.BrushColor = this.BrushColor;
		brush.ShadowColor = this.ShadowColor;
		brush.BrushWidth = this.BrushWidth;
		brush.ShadowWidth = this.ShadowWidth;
		brush.BlurAmount = this.BlurAmount;
		brush.PaintCap = this.PaintCap;
		return brush;
	}
	
	public String toString()
	{
		// Widths and blur are truncated to int, so 12.7 is written as 12. One example is
		// #FF000000:#FF808080:12:4:3:ROUND.
		return String.format(Locale.US,
				"%s:%s:%d:%d:%d:%s",
				Utils.getHex(BrushColor),
				Utils.getHex(ShadowColor),
				(int)BrushWidth,
				(int)ShadowWidth,
				(int)BlurAmount,
				PaintCap
				);
	}
	
}
