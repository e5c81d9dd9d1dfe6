// Stand-in for the Facebook Audience Network SDK (no ad server here): the ad's icon; an empty
// ad has none.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
