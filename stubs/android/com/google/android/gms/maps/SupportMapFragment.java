// Stand-in for the Google Maps Android SDK, which is not served here: a support Fragment whose
// view is an empty map area plus a RelativeLayout of controls (view id 1, and the "my location"
// button with id 2), and which hands out one GoogleMap through getMapAsync.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {
    private static final int CONTROLS_ANCHOR_ID = 1;
    private static final int MY_LOCATION_BUTTON_ID = 2;

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new View(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        View anchor = new View(inflater.getContext());
        anchor.setId(CONTROLS_ANCHOR_ID);
        controls.addView(anchor, new RelativeLayout.LayoutParams(0, 0));

        ImageView myLocationButton = new ImageView(inflater.getContext());
        myLocationButton.setId(MY_LOCATION_BUTTON_ID);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        controls.addView(myLocationButton, buttonParams);

        root.addView(controls, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Makes the map on first use and calls back on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(readyMap));
    }
}
