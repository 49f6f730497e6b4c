// Stand-in for the DiscreteScrollView library, which is not served here: the two scroll
// directions of a DiscreteScrollView.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
