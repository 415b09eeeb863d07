/*
 * Holds the app-sport base URL and maps each FontType to a Typeface taken from the application
 * object. The application context must implement NetcoApplicationInterface, or every lookup throws
 * ClassCastException. Callers pick a constant and receive the preloaded typeface, with no font
 * loading done here.
 */
package com.galvimex.andcanalpronos;

import android.content.Context;
import android.graphics.Typeface;

import com.galvimex.andcanalpronos.abstracts.NetcoApplicationInterface;

public class PronosSettings {

	public static final String APP_SPORT_BASE_URL = "http://app-sport.sportsapi.example/";

	
	public static enum FontType {ARIAL, ARIAL_BOLD, BOLD_ITALIQUE, BOLD_ROMAIN, DEMI_ROMAIN, DEMI_ITALIQUE, LIGHT_ITALIQUE, LIGHT_ROMAIN}
	
	/**
	 * Each of the eight constants has its own case, so null comes back only when the matching
	 * getter returns null. A null fontType throws NullPointerException at the switch.
	 */
	public static Typeface getFont(Context context, FontType fontType) {
		
		Typeface font = null;
		switch (fontType) {
		case ARIAL:
			font =  ((NetcoApplicationInterface)context.getApplicationContext()).getArial();
			break;
		case ARIAL_BOLD:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getArialBold();
		    break;
		case BOLD_ITALIQUE:
			font =  ((NetcoApplicationInterface)context.getApplicationContext()).getBoldItalique();
			break;
		case BOLD_ROMAIN:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getBoldRomain();
			break;
		case DEMI_ITALIQUE:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getDemiItalique();
		    break;
		case DEMI_ROMAIN:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getDemiRomain();
			break;
		case LIGHT_ITALIQUE:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getLightItalique();
		    break;
		case LIGHT_ROMAIN:
			font =   ((NetcoApplicationInterface)context.getApplicationContext()).getLightRomain();
			break;
		}
		return font;
	}
	
}
