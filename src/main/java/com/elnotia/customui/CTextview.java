/*
 * A TextView that takes its typeface and text size from saved preferences, read through
 * Global.getPreference at construction. Each new instance reflects the current choices, but views
 * that already exist do not change when a preference changes later. All three constructors repeat
 * the same steps: load fontsize_txt_array, pick a font asset by SELECTED_FONT_NAME, then set the
 * size in sp from the array entry at index SELECTED_FONT_SIZE.
 */
package com.elnotia.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elnotia.global.Global;
import com.propeller.fia.R;

public class CTextview extends TextView{
    private Context c;
    private String mfontSizes[];
     
    public CTextview(Context c) {
        super(c);
        this.c = c;
        mfontSizes=c.getResources().getStringArray(R.array.fontsize_txt_array);
        Typeface face = null;
        // Preference value 0 (the default) selects roboto_light and 1 selects arial; any other
        // value leaves face null, which is passed to setTypeface unchanged.
        switch (Global.getPreference("SELECTED_FONT_NAME", 0)) {
		case 0:
			face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/roboto_light.ttf");
			break;
		case 1:
            face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/arial.ttf");
			break;
		default:			
			break;
		}
        this.setTypeface(face);
        // The saved index, 1 by default, must fall inside fontsize_txt_array and its entry must
        // parse as a float, or the constructor throws. For example, an entry "16" gives 16sp text.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
        		Float.parseFloat(mfontSizes[Global.getPreference("SELECTED_FONT_SIZE", 1)]));
    }
    
    public CTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.c = context;
        mfontSizes=c.getResources().getStringArray(R.array.fontsize_txt_array);
        Typeface face = null;
        switch (Global.getPreference("SELECTED_FONT_NAME", 0)) {
		case 0:
			face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/roboto_light.ttf");
			break;
		case 1:
            face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/arial.ttf");
			break;
		default:			
			break;
		}
        this.setTypeface(face);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
        		Float.parseFloat(mfontSizes[Global.getPreference("SELECTED_FONT_SIZE", 1)]));
    }
    
    public CTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.c = context;
        mfontSizes=c.getResources().getStringArray(R.array.fontsize_txt_array);
        Typeface face = null;
        switch (Global.getPreference("SELECTED_FONT_NAME", 0)) {
		case 0:
			face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/roboto_light.ttf");
			break;
		case 1:
            face = Typeface.createFromAsset(c.getAssets(),
                    "fonts/arial.ttf");
			break;
		default:			
			break;
		}
       
        this.setTypeface(face);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
        		Float.parseFloat(mfontSizes[Global.getPreference("SELECTED_FONT_SIZE", 1)]));
    }
}
