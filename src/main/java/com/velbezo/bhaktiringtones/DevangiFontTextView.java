/*
 * A TextView that draws its text in a font loaded from an assets file. All three constructors
 * share one static Typeface: the first view created loads it, and later views reuse it, so the
 * asset is read once per process.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DevangiFontTextView extends TextView {
	
	final static String FONT_PATH = "fonts/Devanagari.ttf";
	public static Typeface TYPEFACE = null; 
	
	 public DevangiFontTextView(Context ctx,AttributeSet attrs, int defStyle) {
	   super(ctx,attrs,defStyle);
	   if(TYPEFACE==null)
			TYPEFACE = Typeface.createFromAsset(ctx.getAssets(), FONT_PATH);
	   setTypeface(TYPEFACE);
	 }

	 public DevangiFontTextView(Context ctx,AttributeSet attrs) {
	  super(ctx,attrs);
	  if(TYPEFACE==null)
			TYPEFACE = Typeface.createFromAsset(ctx.getAssets(), FONT_PATH);
	  setTypeface(TYPEFACE);
	 }

	  public DevangiFontTextView(Context ctx) {
		  super(ctx);
		  if(TYPEFACE==null)
				TYPEFACE = Typeface.createFromAsset(ctx.getAssets(), FONT_PATH);
		   setTypeface(TYPEFACE); 
		 }

	 }
