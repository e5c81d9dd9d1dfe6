/*
 * Adds no behaviour to Gallery; its two-argument constructor is the one layout inflation calls, so
 * the view can be declared in XML.
 */
package learning.videomeseringtonebanaye.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery's horizontal row of folders: a framework horizontal AdapterView.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
