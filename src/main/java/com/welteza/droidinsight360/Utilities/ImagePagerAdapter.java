/*
 * Shows one image URI per ViewPager page in a zoomable TouchImageView, loaded through Glide.
 * instantiateItem builds the view and tests the URI path for a GIF. It sizes a custom Glide target
 * from the container or the screen resolution, stores that target in the view's tag and starts the
 * load. destroyItem removes the view and passes it to recycleViews, which reads the tag back to
 * clear that load. The URI list is copied once in the constructor, so the page count stays fixed.
 */
package com.welteza.droidinsight360.Utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.Objects;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Private copy of the caller's list. getCount and every position lookup read it, so its size
     * is the page count.
     */
    ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Only the exact value "No" makes GIF pages load as a still bitmap, and any other non-null
     * value animates them. A null here makes instantiateItem fail into its outer catch.
     */
    String showGifPreview;

    public ImagePagerAdapter(ArrayList<Uri> imageUrisList, String showGifPreviewInput) {

        // addAll copies the element references, so later adds or removes on the caller's list do
        // not change getCount.
        imageUris.addAll(imageUrisList);
        showGifPreview = showGifPreviewInput;

    }


    @Override
    public int getCount() {
        return imageUris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {


        // Created before the try so the outer catch can still return it. On that path it is never
        // added to the container and shows nothing.
        final TouchImageView imageView = new TouchImageView(container.getContext());
        try {

            Log.d("uri1", "uri 1 : " + imageUris.get(position).getPath());

            // Case-sensitive substring test on the path. "/a/b.gif" and "/a.gif.png" count as GIF,
            // but "/a/B.GIF" does not. A URI with no path throws here and ends in the outer catch.
            boolean isGif = Objects.requireNonNull(imageUris.get(position).getPath()).contains(".gif");

            int imgWt, imgHt;

            try {

                Log.d("uri1", "container calculated ht wt: " + container.getWidth() + " " + container.getHeight());

            } catch (Exception ex) {
                Log.d("Exception", "handled");
            }

            // Target size for Glide is the container width plus 250 pixels with the height
            // unchanged; for example, 1080 wide gives 1330. Before layout both read 0 and are
            // replaced below.
            imgWt = container.getWidth() + 250;
            imgHt = container.getHeight();

            // A height or width of 0 means the container has not been laid out yet, so the screen
            // resolution is used instead.
            if (imgHt == 0) {
                imgHt = InfoUtilities.INSTANCE.getResolutionHt();
            }
            // Tests the raw width, not imgWt, because imgWt already carries the +250 and is never
            // 0 here. The fallback width gets no padding.
            if (container.getWidth() == 0) {
                imgWt = InfoUtilities.INSTANCE.getResolutionWt();
            }

            if (!isGif) {

                RequestBuilder<Bitmap> glide = Glide.with(container.getContext())
                        .asBitmap().load(imageUris.get(position)).fitCenter();
                // Fixed-size target: Glide decodes to fit within imgWt by imgHt, and the result is
                // set on the view by hand because the request is not bound to the view.
                CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>(imgWt, imgHt) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.d("uri1", "after loading image 1 ht wt: " + resource.getWidth() + " " + resource.getHeight());
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                        try {

                            Glide.with(imageView.getContext()).clear(imageView);
                            Log.d("uri1", "on load cleared invoked");

                        } catch (Exception ex) {
                            Log.d("Exception Handled", "Handled");
                        }


                    }
                };

                // Stored before the load starts, so recycleViews can find and clear this exact
                // target even while the load is still running.
                imageView.setTag(bitmapTarget);
                glide.into(bitmapTarget);

            } else {

                // GIF with animation turned off takes the same still-bitmap path as other images,
                // so only the first frame is shown.
                if (showGifPreview.equals("No")) {
                    RequestBuilder<Bitmap> glide = Glide.with(container.getContext())
                            .asBitmap().load(imageUris.get(position)).fitCenter();
                    CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>(imgWt, imgHt) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.d("uri1", "after loading image 1 ht wt: " + resource.getWidth() + " " + resource.getHeight());
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                            try {

                                Glide.with(imageView.getContext()).clear(imageView);
                                Log.d("uri1", "on load cleared invoked");

                            } catch (Exception ex) {
                                Log.d("Exception Handled", "Handled");
                            }
                        }
                    };

                    imageView.setTag(bitmapTarget);
                    glide.into(bitmapTarget);
                } else {
                    RequestBuilder<GifDrawable> glide = Glide.with(imageView.getContext())
                            .asGif().load(imageUris.get(position));


                    CustomTarget<GifDrawable> gifTarget = new CustomTarget<GifDrawable>(imgWt, imgHt) {
                        @Override
                        public void onResourceReady(GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
                            gifDrawable.start();
                            Log.d("uri1", "after loading gif 3 ht wt: " + gifDrawable.getIntrinsicWidth() + " " + gifDrawable.getIntrinsicHeight());
                            imageView.setImageDrawable(gifDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            try {

                                Glide.with(imageView.getContext()).clear(imageView);
                                // The placeholder handed to this callback may be null or not a
                                // GIF. A failed cast is caught below.
                                GifDrawable gifDrawable = (GifDrawable) placeholder;
                                if (gifDrawable != null) {
                                    gifDrawable.stop();
                                }
                            } catch (Exception ex) {
                                Log.d("Exception Handled", "Handled");
                            }

                        }

                    };
                    imageView.setTag(gifTarget);
                    glide.into(gifTarget);


                }
            }

            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Exception", "Handled in load bloack");

            return imageView;
        }


    }

    /**
     * Walks a view tree and releases what instantiateItem attached: the background callback, the
     * image drawable and the Glide target in the tag. Each stage has its own catch, so a failure
     * in the image stage still lets child views be visited and removed.
     */
    void recycleViews(View view) {
        try {

            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            try {

                if (view instanceof TouchImageView) {


                    final TouchImageView imageView = (TouchImageView) view;

                    try {

                        // A GIF page holds a GifDrawable, so this cast throws ClassCastException
                        // and the catch below logs the GIF case instead.
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        if (drawable != null) {
                            drawable.getBitmap();
                            Log.d("uri1", "bitmap recycle is called");

                        }
                    } catch (Exception ex) {

                        if (ex instanceof ClassCastException) {
                            try {
                                if ((GifDrawable) imageView.getDrawable() != null) {
                                    Log.d("uri1", "gif drawable recycle is called");
                                }
                            } catch (Exception ex1) {
                                Log.d("uri1", "gif recycle exception");
                            }
                        }

                        ex.printStackTrace();
                        Log.d("Exception", "Handled in recycle block");

                    }

                    // Clearing the page's target (its tag) cancels any pending load, so a result
                    // that arrives late cannot fill the recycled view again.
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(null);
                    // The tag must be the CustomTarget set in instantiateItem. Anything else
                    // throws ClassCastException, which the enclosing try catches after the
                    // drawable has already been nulled.
                    Glide.with(imageView.getContext()).clear((CustomTarget<?>) imageView.getTag());

                    Log.d("uri1", "on image setimagebitmap nulled");


                }

            } catch (Exception e) {

                e.printStackTrace();
                Log.d("exception", "Handled");
            }

            if (view instanceof ViewGroup) {


                // Children are recycled before removeAllViews detaches them, so each child is
                // still reachable when visited.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleViews(((ViewGroup) view).getChildAt(i));
                }

                ((ViewGroup) view).removeAllViews();
            }

        } catch (Exception e) {
            Log.d("Exception", "Handled inside unbind drawables");
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {
            // Removes the page from the pager first, then recycles it. The container must be a
            // ViewPager; any other parent throws at the cast, and the view is then neither removed
            // nor recycled.
            View view = (View) object;
            ((ViewPager) container).removeView(view);

            recycleViews(view);

            Log.d("uri1", "on destory item called");

        } catch (Exception ex) {
            Log.d("Exception", "Handled");
        }

    }

}
