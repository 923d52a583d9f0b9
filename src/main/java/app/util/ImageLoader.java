/*
 * Loads media images into ImageViews through one lazily built Picasso instance that downloads via
 * OkHttpDownloader. Each load method appends a relative path to ApiConfig.mediaUrl, returns at
 * once for a null path, and differs in how it sizes and crops the request. Three size to the view
 * from getTargetWidth, four decode as RGB_565, and every sized variant logs a Picasso
 * IllegalArgumentException instead of throwing it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.libs.RoundedTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.cache.OkHttpDownloader;

public class ImageLoader {
    private final static int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
    private static final int DISK_CACHE_SIZE = memoryCacheSize / 4;
    /**
     * Created on the first getPicasso call with that call's context, then reused by every later
     * load.
     */
    private static Picasso picasso;

    /**
     * Falls back in order: the view's measured width, which is 0 before layout, then the
     * maxContentWidth dimension, then the activity width.
     */
    public static int getTargetWidth(Context context, ImageView imageView) {
        int t = imageView.getMeasuredWidth();
        if (t == 0) {
            t = context.getResources().getDimensionPixelSize(R.dimen.maxContentWidth);
            // either t is 0 and we should take display width
            if (t <= 0) {
                t = DisplayUtils.getActivityWidth();
            }
        }
        return t;
    }

    public static Picasso getPicasso(Context context) {
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new OkHttpDownloader(context));
            picasso = builder.build();
        }
        return picasso;
    }

    public static void loadImage(Context context, String urlPath, ImageView imageView) {
        if (urlPath == null) {
            return;
        }

        // mediaUrl is read at call time, so a later ApiConfig.setServerUrl changes where following
        // loads go.
        String url = ApiConfig.mediaUrl + urlPath;
        getPicasso(context).load(url).into(imageView);
    }

    public static void loadImageCropped(Context context, String urlPath, ImageView imageView) {
        if (urlPath == null) {
            return;
        }

        String url = ApiConfig.mediaUrl + urlPath;

        try {
            Picasso p = getPicasso(context);
            // Resizes to a fixed square whose side is 114 dp converted to pixels by dpToPx, then
            // rounds it with RoundedTransform.
            int t = KeyboardUtils.dpToPx(context, 114);
            RequestCreator r = p.load(url);
            r.resize(t, t);
            RoundedTransform roundedTransform = new RoundedTransform();
            r.transform(roundedTransform);
            r.into(imageView);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
        }
    }

    public static void loadFullScreen(Context context, String urlPath, ImageView imageView) {
        if (urlPath == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity; any other type fails this cast, which sits outside the
        // try and is not caught.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {
            String url = ApiConfig.mediaUrl + urlPath;
            RequestCreator r = getPicasso(context).load(url);
            // Uses the full display size in pixels, so the image is center-cropped to fill the
            // screen.
            r.resize(width, height);
            r.centerCrop();
            r.config(Bitmap.Config.RGB_565);
            r.into(imageView);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
        }
    }

    public static void loadScaled(Context context, String urlPath, ImageView imageView) {
        if (urlPath == null) {
            return;
        }

        int width = getTargetWidth(context, imageView);
        try {
            String url = ApiConfig.mediaUrl + urlPath;
            Picasso p = getPicasso(context);
            // Height is width / 1.5 capped at a third of the activity height: width 900 gives 600,
            // and an activity 1500 px tall caps it at 500.
            int height = (int)(width/1.5F);
            int heightMax = DisplayUtils.getActivityHeight()/3;
            if(height > heightMax){
                height = heightMax;
            }
            RequestCreator r = p.load(url);
            r.resize(width, height);
            r.centerCrop();
            r.config(Bitmap.Config.RGB_565);
            r.into(imageView);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
        }
    }

    public static void loadSquare(Context context, String urlPath, ImageView imageView) {
        if (urlPath == null) {
            return;
        }

        int width = getTargetWidth(context, imageView);
        try {
            String url = ApiConfig.mediaUrl + urlPath;
            RequestCreator r = getPicasso(context).load(url);
            // Height is width / 1.5 truncated to int, so a 900 px width requests 900 x 600.
            r.resize(width, (int)(width/1.5F));
            r.centerCrop();
            r.config(Bitmap.Config.RGB_565);
            r.into(imageView);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
        }
    }

    public static void loadRatio(Context context, String urlPath, ImageView imageView, float ratio) {
        if (urlPath == null) {
            return;
        }

        int width = getTargetWidth(context, imageView);

        try {
            String url = ApiConfig.mediaUrl + urlPath;
            RequestCreator r = getPicasso(context).load(url);
            // ratio is height over width: 0.75 with an 800 px width requests 800 x 600.
            r.resize(width, (int) (ratio * width));
            r.centerCrop();
            r.config(Bitmap.Config.RGB_565);
            r.into(imageView);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
        }
    }
}
