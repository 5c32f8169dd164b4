/*
 * TextView subclass with only a code constructor, so it cannot be inflated from XML layouts.
 */
package com.elvezo.android.Utils;

import android.content.Context;
import android.widget.TextView;

public class TextViewcustom extends TextView
{

	public TextViewcustom(Context context) {
		super(context);
	}

	
}
