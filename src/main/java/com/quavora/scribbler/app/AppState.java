/*
 * Mutable in-memory holder for the user's colour, background, brush and theme choices, read and
 * written through public fields. getSerializedBackground turns the current background choice into
 * a "key:value" string.
 */
package com.quavora.scribbler.app;

public class AppState {
	
	private final String BackgroundColor = "BackgroundColor";
	private final String BackgroundImage = "BackgroundImage";
	
	public int SelectColorModeId = 0;
	public int SelectBackgroundModeId = 0;
	public int LastSelectedBackgroundColor = 0xFFFF0000;
	public int LastSelectedBackgroundImageId = 0;
	public boolean RandomizeBrushColor = true;
	public boolean RandomizeBrushSize = true;
	public String LastSelectedTheme = null;
	public BackgroundMode LastSelectedBackgroundMode = BackgroundMode.Color;
	
	public enum BackgroundMode {
		Color,
		Image
	}
	
	public AppState(){
		
	}

	/**
	 * Only the value for the active mode is written. For example, Color mode with the default
	 * colour gives "BackgroundColor:-65536", because 0xFFFF0000 as a signed int is -65536.
	 */
	public String getSerializedBackground(){
		StringBuilder builder = new StringBuilder();

		switch(LastSelectedBackgroundMode)
		{
		case Color:
			builder.append(BackgroundColor);
			builder.append(":");
			builder.append(LastSelectedBackgroundColor);
			break;
		case Image:
			builder.append(BackgroundImage);
			builder.append(":");
			builder.append(LastSelectedBackgroundImageId);
			break;
		}
		
		return builder.toString();
	}
}
