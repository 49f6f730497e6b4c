// Stand-in for the DiscreteScrollView library, which is not served here: changes an item's look
// from its position, the distance of its centre from the view's centre in item sizes (-1..1).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
