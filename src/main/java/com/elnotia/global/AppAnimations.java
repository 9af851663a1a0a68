/*
 * Loads the fast fade-in animation from app resources into one static field shared by all callers.
 */
package com.elnotia.global;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.propeller.fia.R;

public class AppAnimations 
{
	static Animation anim = null;
	
	public static Animation getAdapterSetAnimation(Context context)
	{
		try
		{
			anim = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
		} 
		catch (Exception e)
		{
			Log.e("Exception" + e, "Exception" + e);
		}
		// If loading fails, the previously loaded animation is returned, or null if none has
		// loaded yet.
		return anim;
	}

}
