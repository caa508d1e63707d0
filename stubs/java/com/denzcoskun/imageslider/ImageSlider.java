// Stand-in for the image slider library com.denzcoskun.imageslider (not served by the registries
// here): a row of slides, each its image (fetched on a worker thread) with its title over it, if
// any; a tap reports the slide's index.
package com.denzcoskun.imageslider;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Lays every slide out at once as an equal-width child of one horizontal row, so getChildAt(i) is
 * slide i; the library instead shows one slide at a time in a swipeable pager with indicator dots.
 */
public class ImageSlider extends LinearLayout {
    private ItemClickListener itemClickListener;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImageList(List<SlideModel> imageList) {
        removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            SlideModel slide = imageList.get(i);
            FrameLayout item = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(slide.getScaleType() == ScaleTypes.FIT ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            if (slide.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(slide.getTitle());
                item.addView(title, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
            }
            int index = i;
            item.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(index);
                }
            });
            addView(item, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));
            loadImage(slide.getImageUrl(), image);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void loadImage(String url, ImageView image) {
        new Thread(() -> {
            try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                image.post(() -> image.setImageBitmap(bitmap));
            } catch (Exception ignore) {
                // The slide stays without an image.
            }
        }).start();
    }
}
