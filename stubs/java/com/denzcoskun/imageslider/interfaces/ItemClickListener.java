// Stand-in for the image slider library com.denzcoskun.imageslider (not served by the registries
// here): told which slide was tapped.
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {
    void onItemSelected(int position);

    void doubleClick(int position);
}
