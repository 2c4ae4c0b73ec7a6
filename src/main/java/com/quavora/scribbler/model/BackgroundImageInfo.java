/*
 * Catalog of built-in background images, each a display name with a full-size resource and a
 * preview resource. The first call to any static accessor builds the list and a parallel names
 * array together, and both are shared from then on. getPosition maps a resource id back to its
 * index in that list.
 */
package com.quavora.scribbler.model;

import com.quavora.scribbler.R;

import java.util.ArrayList;

public class BackgroundImageInfo {
	
    public String Name = null;			
	public int ResourceId = 0;
	public int PreviewId = 0;
	/**
	 * This stays null until init runs. Both getters test only this field, which works because init
	 * fills names in the same call.
	 */
	private static ArrayList<BackgroundImageInfo> backgrounds = null;
	private static String[] names = null;

	public BackgroundImageInfo(String name, int resourceId, int previewId) {
		this.Name = name;
		this.ResourceId = resourceId;
		this.PreviewId = previewId;
	}
	
	/**
	 * The order here fixes the positions that getPosition returns and the order of getNames.
	 */
	private static void init()
	{
		backgrounds = new ArrayList<BackgroundImageInfo>();
		backgrounds.add(new BackgroundImageInfo("Beige Canvas", R.drawable.canvas_beige, R.drawable.preview_canvas_beige_400));
		backgrounds.add(new BackgroundImageInfo("Blue Canvas", R.drawable.canvas_blue, R.drawable.preview_canvas_blue_400));
		backgrounds.add(new BackgroundImageInfo("Red Brick", R.drawable.bricks1, R.drawable.bricks1_400));
		backgrounds.add(new BackgroundImageInfo("Packing Paper", R.drawable.paperwide1, R.drawable.preview_paperwide1_400));
		backgrounds.add(new BackgroundImageInfo("Rust", R.drawable.rusty_metal2, R.drawable.rusty_metal2_400));
		backgrounds.add(new BackgroundImageInfo("Loose Leaf Wide", R.drawable.looseleafwide, R.drawable.looseleafwide_400));
		backgrounds.add(new BackgroundImageInfo("Loose Leaf Tall", R.drawable.looseleaftall, R.drawable.looseleaftall_400));
		backgrounds.add(new BackgroundImageInfo("Wood Fence", R.drawable.woodfence2, R.drawable.woodfence2_400));
		backgrounds.add(new BackgroundImageInfo("Mosaic Tile", R.drawable.mosaic1, R.drawable.mosaic1_400));
		backgrounds.add(new BackgroundImageInfo("Corroded", R.drawable.rusty_metal1, R.drawable.rusty_metal1_400));
		backgrounds.add(new BackgroundImageInfo("Wood Grain", R.drawable.woodgrain1, R.drawable.woodgrain1_400));
		backgrounds.add(new BackgroundImageInfo("Weathered Brick", R.drawable.bricks2, R.drawable.bricks2_400));
		backgrounds.add(new BackgroundImageInfo("Plastic", R.drawable.plastic1, R.drawable.plastic1_400));
		
		// At build time, names[i] is the name of backgrounds.get(i).
		names = new String[backgrounds.size()];

		for (int i=0; i<backgrounds.size(); i++)
		{
			names[i] = backgrounds.get(i).Name;			
		}		
	}
	
	public static ArrayList<BackgroundImageInfo> getBackgrounds() 
	{
		if (backgrounds == null)
		{
			init();
		}
		// This returns the shared list itself, so a caller's changes affect all later lookups,
		// while names is not rebuilt.
		return backgrounds;
	}
	
	public static String[] getNames()
	{
		if (backgrounds == null)
		{
			init();
		}
		return names;		
	}
	
	public static int getPosition(int backgroundResourceId)
	{
		int position = -1;
		// Ids of zero or below skip the search and give -1, as does an id not in the list. The
		// first match wins.
		if (backgroundResourceId > 0)
		{
			ArrayList<BackgroundImageInfo> list = getBackgrounds();
			for(int i=0;i<list.size();i++)
			{
				if (list.get(i).ResourceId == backgroundResourceId)
				{
					position = i;
					break;
				}
			}
		}
		return position;
	}	

}
