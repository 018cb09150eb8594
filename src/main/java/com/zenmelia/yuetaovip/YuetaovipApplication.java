/*
 * Sets up process-wide libraries once when the app starts. onCreate configures the image loader
 * against the cache directory, initializes ShareSDK and the Baidu map SDK, creates the image and
 * cache directories, then builds the location and geofence clients. Static fields hold two login
 * activity instances, a HomeFragment reference and two activity lists that start empty and are not
 * filled by this class.
 */
package com.zenmelia.yuetaovip;

import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenmelia.yuetaovip.finals.OtherFinals;
import com.zenmelia.yuetaovip.ui.homefragment.HomeFragment;
import com.zenmelia.yuetaovip.ui.personalcenter.LoginActivity;
import com.zenmelia.yuetaovip.ui.personalcenter.QLoginActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Application Main
 * 
 */
public class YuetaovipApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The image loader must be initialized before any adapter calls displayImage; it runs
        // ahead of makeDirects, so the disk cache is pointed at DIR_CACHE whether or not that
        // directory exists yet.
        initImageLoader(getApplicationContext()); // ImageLoader初始化
        ShareSDK.initSDK(this); // 推广分享
        SDKInitializer.initialize(this); // 百度地图SDK初始化
        makeDirects();
        // Both clients take the application context, so they live as long as the process rather
        // than any single activity.
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mGeofenceClient = new GeofenceClient(getApplicationContext()); //声明mGeofenceClient类
    }

    public LocationClient mLocationClient = null;
    public GeofenceClient mGeofenceClient;

    /**
     * These instances are created with new when the class loads, not started through an Intent.
     */
    public static LoginActivity actreg = new LoginActivity();
    public static QLoginActivity actreg1 = new QLoginActivity();
    public static HomeFragment hf;

    public static ArrayList<BaseActivity> acts = new ArrayList<BaseActivity>();
    public static ArrayList<BaseActivity> actclose = new ArrayList<BaseActivity>();

    /**
     * Creates each directory, with any missing parents, only when it does not already exist.
     */
    private void makeDirects() {
        File dir = new File(OtherFinals.DIR_IMG);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(OtherFinals.DIR_CACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void initImageLoader(Context context) {
        File cacheDir = new File(OtherFinals.DIR_CACHE);
        // NORM_PRIORITY is 5, so loader threads run at priority 3; only one decoded size per image
        // is kept in memory, the disk cache has no size limit and names files by the MD5 of the
        // image URI, and LIFO loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

}
