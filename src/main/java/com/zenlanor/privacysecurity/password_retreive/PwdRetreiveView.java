/*
 * Plain TextView subclass with only the two-argument constructor, so layouts can inflate it but
 * code must pass an AttributeSet.
 */
package com.zenlanor.privacysecurity.password_retreive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "forgot password" link on the splash lock screens. */
public class PwdRetreiveView extends TextView {
    public PwdRetreiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
