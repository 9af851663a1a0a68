/*
 * A Button that loads fonts/lato_regular.ttf from the app assets and sets it as its typeface in
 * each of its three constructors. Buttons created in code and buttons inflated from layouts
 * therefore both get this font, with a new Typeface created for every instance.
 */
package com.elnotia.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CButton extends Button {
    private Context c;
    public CButton(Context c) {
        super(c);
        this.c = c;
        Typeface tfs = Typeface.createFromAsset(c.getAssets(), "fonts/lato_regular.ttf");
        this.setTypeface(tfs);
    }
    
    public CButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.c = context;
        Typeface tfs = Typeface.createFromAsset(c.getAssets(), "fonts/lato_regular.ttf");
        this.setTypeface(tfs);
    }
    
    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.c = context;
        Typeface tfs = Typeface.createFromAsset(c.getAssets(), "fonts/lato_regular.ttf");
        this.setTypeface(tfs);
    }
}
