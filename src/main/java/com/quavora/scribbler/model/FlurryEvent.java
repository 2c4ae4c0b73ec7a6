/*
 * Constants and static helpers that log analytics events through FlurryAgent. Each helper builds a
 * fresh string map of parameters and sends it under one event name.
 */
package com.quavora.scribbler.model;

import com.flurry.android.FlurryAgent;
import com.quavora.scribbler.SelectBackgroundActivity;
import com.quavora.scribbler.SelectColorActivity;

import java.util.HashMap;
import java.util.Map;

public class FlurryEvent
{
	//Actions
	public static final String Save = "Save";
	public static final String Share = "Share";

	//Activities
	public static final String SelectBackground = "Select Background";
	public static final String ImportImage = "Import Image";
	public static final String ImportImageFailed = "Import Image Failed";

	//Parameters
	static final String ParamBackgroundType = "Background Type";
	/**
	 * ParamBackgroundTypeColor and ParamBackgroundTypeImage serve both as the value under
	 * ParamBackgroundType and as the key that holds the description.
	 */
	static final String ParamBackgroundTypeColor = "Background Color";
	static final String ParamBackgroundTypeImage = "Background Image";
	public static final String ParamLinkMarketApps = "More apps (Market)";
	public static final String ParamLinkFacebook = "Scribbler on Facebook";
	public static final String ParamLinkTwitterRich = "@AppDeveloper on Twitter";
	public static final String ParamLinkTwitterScribbler = "@ScribblerApp on Twitter";
	public static final String ParamLinkMayangTextures = "Mayang Textures";

	static final String ParamRandomBrushSize = "Random Brush Size";
	static final String ParamRandomBrushColor = "Random Brush Color";


	public static final String ExternalLink = "External Link";

	//Templates
	public static final String ApplyTemplate = "Apply Template";
	static final String ParamTemplateName = "Template Name";

	//Brush
	public static final String BrushEditorPreviousBrush = "Previous Brush";
	public static final String BrushEditorDefaultBrush = "Default Brush";
	public static final String BrushEditorRandomize = "Randomize Brush";
	public static final String BrushEditorSwapColors = "Swap Brush Colors";
	

	/**
	 * This sends Apply Template with the name under Template Name. A null name is stored as is,
	 * since HashMap accepts null values.
	 */
	public static void onApplyTemplate(String templateName)
	{
		Map<String,String> flurryParams = new HashMap<String,String>();
		flurryParams.put(ParamTemplateName, templateName);
		FlurryAgent.onEvent(ApplyTemplate, flurryParams);
	}


	public static void onSetBackground(SelectBackgroundActivity.BackgroundType backgroundType, String backgroundDescription)
	{
		Map<String,String> flurryParams = new HashMap<String,String>();

		// For Image it records the type label and the description keyed by the image label, for
		// example {Background Type: Background Image, Background Image: <description>}. SolidColor
		// does the same with the color label. The event is sent after the switch whatever the
		// type, and a null type throws NullPointerException here.
		switch (backgroundType)
		{
			case Image:
				flurryParams.put(ParamBackgroundType, ParamBackgroundTypeImage);
				flurryParams.put(ParamBackgroundTypeImage, backgroundDescription);
				break;
			case SolidColor:
				flurryParams.put(ParamBackgroundType, ParamBackgroundTypeColor);
				flurryParams.put(ParamBackgroundTypeColor, backgroundDescription);
				break;
		}
		FlurryAgent.onEvent(SelectBackground, flurryParams);
	}


	public static void onRandomizeBrush(boolean[] randomizeBrush)
	{
		Map<String,String> flurryParams = new HashMap<String,String>();

		// The flags sit at the editor's RandomizerSize and RandomizerColor indexes. The array needs
		// at least two entries, or this throws ArrayIndexOutOfBoundsException.
		flurryParams.put(ParamRandomBrushSize, String.valueOf(randomizeBrush[SelectColorActivity.RandomizerSize]));
		flurryParams.put(ParamRandomBrushColor, String.valueOf(randomizeBrush[SelectColorActivity.RandomizerColor]));

		// Both flags are sent as the strings true or false.
		FlurryAgent.onEvent(BrushEditorRandomize, flurryParams);
	}


	public static void onPreviousBrushSelected(int previousBrushSelected)
	{
		Map<String,String> flurryParams = new HashMap<String,String>();
		// The event name doubles as the parameter key, and the index is sent as decimal text.
		flurryParams.put(BrushEditorPreviousBrush, String.valueOf(previousBrushSelected));
		FlurryAgent.onEvent(BrushEditorPreviousBrush, flurryParams);
	}


	public static void onExternalLink(String link)
	{
		Map<String,String> flurryParams = new HashMap<String,String>();
		// The link text is likewise keyed by the event name itself.
		flurryParams.put(ExternalLink, link);
		FlurryAgent.onEvent(ExternalLink, flurryParams);
	}
}
