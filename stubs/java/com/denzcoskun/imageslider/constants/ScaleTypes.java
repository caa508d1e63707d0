// Stand-in for the image slider library com.denzcoskun.imageslider (not served by the registries
// here): how a slide's image fills it.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    CENTER_CROP, FIT
}
