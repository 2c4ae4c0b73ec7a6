/*
 * Bundles a theme's name, background and brush with no setters; background is read as a drawable
 * resource id when the type is Image and as a color otherwise, as ThemeProvider uses it.
 */
package com.quavora.scribbler.model;

import com.quavora.scribbler.SelectBackgroundActivity.BackgroundType;

public class Theme {
	String name;
	BackgroundType backgroundType;
	int background;
	PaintBrush paintBrush;
	
	public Theme(String name, BackgroundType backgroundType, int background, PaintBrush paintBrush){
		this.name = name;
		this.backgroundType = backgroundType;
		this.background = background;
		this.paintBrush = paintBrush;
	}
	
	public String getName() { return name; }
	public BackgroundType getBackgroundType() { return backgroundType; }
	public int getBackground() { return background; }
	public PaintBrush getPaintBrush() { return paintBrush; }
}
