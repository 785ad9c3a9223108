// Stand-in for the Facebook Audience Network SDK: AdView, the banner. An empty view whose loads
// fail (see Ad).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }
}
