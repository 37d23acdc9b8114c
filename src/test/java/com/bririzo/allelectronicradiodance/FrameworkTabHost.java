package com.bririzo.allelectronicradiodance;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list and never puts their indicators in the
 * TabWidget, where MainActivity colours them. This shadow, named in robolectric.properties, takes
 * its place and lets the framework's TabHost run as on a device.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** Likewise for the tab specs that Robolectric's shadow would keep to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
