/*
 * Builds a list of named drawing themes, each pairing a brush with a solid color or image
 * background, and applies one by name to the brush provider, the drawing controller and the app
 * state. The list is built once. Its first entry, Current Settings, captures the brush and
 * background in use at that moment, and every other entry starts from a clone of the default brush
 * with some fields overridden. The constructor builds the list and then applies the Android
 * Original theme, which sets the brush provider's current brush. Name lookups return the first
 * match.
 */
package com.quavora.scribbler.model;

import android.graphics.Color;
import android.graphics.Paint;

import com.quavora.scribbler.R;
import com.quavora.scribbler.SelectBackgroundActivity.BackgroundType;
import com.quavora.scribbler.app.AppState;
import com.quavora.scribbler.app.AppState.BackgroundMode;
import com.quavora.scribbler.app.ApplicationEx;
import com.quavora.scribbler.app.DrawingController;

import java.util.ArrayList;

public class ThemeProvider {
	public static final String DefaultThemeName = "Android Original";
	public static final String CurrentSettings = "Current Settings";
	
	ApplicationEx appContext;
	AppState appState;
	PaintBrushProvider brushProvider;
	ArrayList<Theme> themes = null;
	
	public ThemeProvider(ApplicationEx appContext){
		this.appContext = appContext;
		// Both are read before initThemes, which needs them to build the Current Settings entry
		// and to size the presets.
		appState = appContext.getAppState();
		brushProvider = appContext.getPaintBrushProvider();
		
		initThemes();
		applyDefaultTheme();
	}
	
	private void applyDefaultTheme(){
		applyTheme(DefaultThemeName);
	}
	
	public void applyTheme(String themeName){
		Theme theme = getTheme(themeName);
		// Unknown names and the Current Settings entry change nothing, so the snapshot is never
		// applied back.
		if (theme == null || theme.getName() == CurrentSettings)
			return;
		
		FlurryEvent.onApplyTemplate(themeName);
		
		// Apply Theme
		getAppContext().getPaintBrushProvider().setBrush(theme.getPaintBrush());
		getDrawingController().setBrushColor(theme.getPaintBrush().BrushColor, theme.getPaintBrush().ShadowColor);
		// Besides drawing the background, this sets the matching AppState fields so that the saved
		// selection mode, id and value agree with the theme.
		if (theme.getBackgroundType() == BackgroundType.Image){
			getDrawingController().setBackground(theme.getBackground());
			getAppState().LastSelectedBackgroundImageId = theme.getBackground();
			getAppState().SelectBackgroundModeId = R.id.rbBackgroundImage;
			getAppState().LastSelectedBackgroundMode = BackgroundMode.Image;
		}
		else{
			getDrawingController().setBackgroundColor(theme.getBackground());
			getAppState().LastSelectedBackgroundColor = theme.getBackground();
			getAppState().SelectBackgroundModeId = R.id.rbBackgroundSolidColor;
			getAppState().LastSelectedBackgroundMode = BackgroundMode.Color;
		}
		getAppState().LastSelectedTheme = theme.getName();
	}
	
	private void initThemes(){
		themes = new ArrayList<Theme>();
		// Current Theme
		Theme theme = getCurrentTheme();
		themes.add(theme);
		
		// Geometric Neon Red 1
		PaintBrush paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.ShadowColor = Color.RED;
		paintBrush.ShadowWidth = (float) (paintBrush.ShadowWidth * 1.5);
		theme = new Theme("Neon Red",BackgroundType.SolidColor,Color.BLACK,paintBrush);
		themes.add(theme);		
		
		// Android Original
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = 0xFF95C03C;
		paintBrush.ShadowColor = Color.WHITE;
		// Widths scale with screen size: with MaxBrushSize 270 this gives an 81-wide shadow and a
		// 40.5-wide stroke.
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.30f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.15f;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		// This is DefaultThemeName, the theme the constructor applies.
		theme = new Theme(DefaultThemeName,BackgroundType.SolidColor,0xFF34577C,paintBrush);
		themes.add(theme);
		
		// Keith Haring Style
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = Color.BLACK;
		paintBrush.ShadowColor = Color.WHITE;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.40f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.20f;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		theme = new Theme("Keith Haring Style - Red",BackgroundType.SolidColor,Color.RED,paintBrush);
		themes.add(theme);
		
		// Pencil (on Paper)
		paintBrush = brushProvider.getDefaultBrush().clone();
		// A transparent stroke color leaves only the shadow layer visible; with MaxBrushSize 270
		// the shadow is 18 wide and the blur is 2.5.
		paintBrush.BrushColor = Color.TRANSPARENT;
		paintBrush.ShadowColor = Color.BLACK;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize / 15.0f;
		paintBrush.BlurAmount = brushProvider.MaxBlurAmount / 10.0f;
		theme = new Theme("Pencil on Paper",BackgroundType.Image,R.drawable.looseleafwide,paintBrush);
		themes.add(theme);
		
		// Hand Drawn Blue Background
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = 0x99FFFFFF;
		paintBrush.ShadowColor = 0x99000000;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.4f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.2f;		
		theme = new Theme("Blue Canvas",BackgroundType.Image,R.drawable.canvas_blue,paintBrush);
		themes.add(theme);
		
		// Keith Haring Style
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = Color.BLACK;
		paintBrush.ShadowColor = Color.WHITE;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.40f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.20f;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		theme = new Theme("Keith Haring Style - Blue",BackgroundType.SolidColor,0xFF284460,paintBrush);
		themes.add(theme);		
		
		// Geometric Neon Green 1
		paintBrush = brushProvider.getDefaultBrush().clone();		
		paintBrush.ShadowColor = 0xFF00CC00;
		paintBrush.ShadowWidth = (float) (paintBrush.ShadowWidth * 1.5);
		theme = new Theme("Neon Green",BackgroundType.SolidColor,Color.BLACK,paintBrush);
		themes.add(theme);
		
		// Krylon Brick Red
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = Color.TRANSPARENT;
		paintBrush.ShadowColor = Color.RED;
		// MaxBrushSize / 5 and MaxBlurAmount / 5 divide integers, so a MaxBrushSize of 270 gives a
		// width of 54, and the blur is 5.
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize / 5;
		paintBrush.BlurAmount = brushProvider.MaxBlurAmount / 5;
		theme = new Theme("Krylon Red",BackgroundType.Image,R.drawable.bricks2,paintBrush);
		themes.add(theme);
		
		// Brown Paper Bag
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = 0xC05C3317;
		// A transparent shadow leaves only the semi-transparent stroke.
		paintBrush.ShadowColor = Color.TRANSPARENT;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize / 5;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		theme = new Theme("Brown Paper Bag",BackgroundType.Image,R.drawable.paperwide1,paintBrush);
		themes.add(theme);
		
		// Brick Drawing
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.40f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.20f;
		theme = new Theme("Brick Wall",BackgroundType.Image,R.drawable.bricks1,paintBrush);
		themes.add(theme);
		
		// Rusty Metal
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = 0xC0801509;
		paintBrush.ShadowColor = Color.TRANSPARENT;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize / 5;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		theme = new Theme("Rusty",BackgroundType.Image,R.drawable.rusty_metal2,paintBrush);
		themes.add(theme);
		
		// Blue Sky
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = Color.WHITE;
		paintBrush.ShadowColor = 0x00FFFFFF;
		// Doubles the default stroke, for example from 27 to 54.
		paintBrush.BrushWidth *= 2;
		theme = new Theme("Blue Sky",BackgroundType.SolidColor,0xFF6698FF,paintBrush);
		themes.add(theme);
		
		// Krylon Black Fence
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = Color.TRANSPARENT;
		paintBrush.ShadowColor = Color.BLACK;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize / 5;
		paintBrush.BlurAmount = brushProvider.MaxBlurAmount / 5;
		theme = new Theme("Krylon Black",BackgroundType.Image,R.drawable.woodfence2,paintBrush);
		themes.add(theme);
		
		// Gingerbread
		paintBrush = brushProvider.getDefaultBrush().clone();
		paintBrush.BrushColor = 0xFF83A73F;
		paintBrush.ShadowColor = Color.WHITE;
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize * 0.4f;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.3f;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		theme = new Theme("Gingerbread",BackgroundType.SolidColor,0xFFAB7B5A,paintBrush);
		themes.add(theme);
		
		// Geometric
		paintBrush = brushProvider.getDefaultBrush().clone();		
		paintBrush.BrushColor = 0xFF00DD00;
		paintBrush.ShadowColor = 0xFFDDFF00;
		// The shadow is a full MaxBrushSize wide and uses square line ends.
		paintBrush.ShadowWidth = brushProvider.MaxBrushSize;
		paintBrush.BrushWidth = brushProvider.MaxBrushSize * 0.5f;
		paintBrush.BlurAmount = brushProvider.MinBlurAmount;
		paintBrush.PaintCap = Paint.Cap.SQUARE;
		theme = new Theme("Geometric",BackgroundType.SolidColor,0xFF0000BB,paintBrush);
		themes.add(theme);
	}
	
	private Theme getCurrentTheme(){
		// Theme built from the current settings
		PaintBrush paintBrush = brushProvider.getCurrentBrush();
		BackgroundType bgType;
		int background;
		if (appState.SelectBackgroundModeId == R.id.rbBackgroundImage){
			bgType = BackgroundType.Image;
			background = appState.LastSelectedBackgroundImageId;
		}
		else{
			bgType = BackgroundType.SolidColor;
			background = appState.LastSelectedBackgroundColor;
		}
		Theme theme = new Theme(CurrentSettings,bgType,background,paintBrush);
		return theme;
	}
	
	// ********** Helpers **********
	
	public ArrayList<Theme> getThemes(){
		if (themes == null){
			initThemes();
		}		
		return themes;
	}
	
	/**
	 * Names come out in list order, with Current Settings first and Android Original third.
	 */
	public String[] getThemeNames(){
		if (themes == null){
			initThemes();
		}
		String[] themeNames = new String[themes.size()]; 
		for (int i = 0; i < themes.size(); i++){
			themeNames[i] = themes.get(i).name;
		}
		return themeNames;
	}
	
	/**
	 * Returns the first theme whose name matches exactly, or null; applyTheme relies on that null
	 * to ignore unknown names.
	 */
	public Theme getTheme(String themeName){
		if (themes == null){
			initThemes();
		}
		for (Theme t : themes){
			if (t.name.equals(themeName))
				return t;
		}
		return null;
	}	
	
	// ********** Dependencies **********
	
	private ApplicationEx getAppContext(){
		return this.appContext;
	}
	
	/**
	 * Unlike the fields cached in the constructor, these look up the drawing controller and app
	 * state from the application on each call, so they follow any replacement made there.
	 */
	private DrawingController getDrawingController(){
		return appContext.getDrawingController();
	}
	
	private AppState getAppState(){
		return appContext.getAppState();
	}
}
