// Stand-in for the Fabric SDK, which is not served here: Fabric.with only keeps the kits it was
// given; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
    }

    /**
     * Each call builds a new instance and ignores the context, unlike Fabric, which keeps and
     * returns one shared instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
