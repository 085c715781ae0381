// Stand-in for XSkinLoader's SkinManager (library not served): only what this project calls.
package com.wind.me.xskinloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.wind.me.xskinloader.entity.SkinAttr;
import com.wind.me.xskinloader.skinDeployer.ISkinResDeployer;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a skin package (an APK holding only resources) and applies it to the views that
 * SkinInflaterFactory recorded. Views are held weakly.
 */
public final class SkinManager {
    private static final String TAG = "SkinManager";
    private static final SkinManager INSTANCE = new SkinManager();

    private final Map<View, List<AttrState>> skinViews = new WeakHashMap<>();
    private volatile Context appContext;
    private volatile SkinResources current;
    private Handler mainHandler;

    private SkinManager() {
    }

    public static SkinManager get() {
        return INSTANCE;
    }

    /** Loads the skin APK at path and applies it to all recorded views; false when it cannot be loaded. */
    public boolean loadSkin(String path) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            Log.w(TAG, "skin file not found: " + path);
            return false;
        }
        Context context = getAppContext();
        try {
            AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            if (cookie == 0) {
                Log.w(TAG, "not a skin package: " + path);
                return false;
            }
            String packageName = readPackageName(context, assets, cookie, path);
            if (packageName == null) {
                Log.w(TAG, "skin package has no package name: " + path);
                return false;
            }
            Resources appResources = context.getResources();
            Resources skinResources = new Resources(assets, appResources.getDisplayMetrics(),
                    appResources.getConfiguration());
            current = new SkinResources(appResources, skinResources, packageName);
        } catch (Exception e) {
            Log.e(TAG, "failed to load skin " + path, e);
            return false;
        }
        runOnMain(this::applyAll);
        return true;
    }

    /** The loaded skin, or null when the app's own resources are in use. */
    public SkinResources getCurrentSkin() {
        return current;
    }

    void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Records a view's skinnable attributes; applies the loaded skin to it at once. */
    void addSkinView(View view, List<SkinAttr> attrs) {
        List<AttrState> states = new ArrayList<>(attrs.size());
        for (SkinAttr attr : attrs) {
            states.add(new AttrState(attr));
        }
        synchronized (skinViews) {
            skinViews.put(view, states);
        }
        SkinResources skin = current;
        if (skin != null) {
            apply(view, states, skin);
        }
    }

    private void applyAll() {
        SkinResources skin = current;
        if (skin == null) {
            return;
        }
        List<Map.Entry<View, List<AttrState>>> snapshot;
        synchronized (skinViews) {
            snapshot = new ArrayList<>(skinViews.entrySet());
        }
        for (Map.Entry<View, List<AttrState>> entry : snapshot) {
            View view = entry.getKey();
            if (view != null) {
                apply(view, entry.getValue(), skin);
            }
        }
    }

    /** Deploys an attribute when the skin has its name; one skinned before goes back to the app's value. */
    private void apply(View view, List<AttrState> states, SkinResources skin) {
        for (AttrState state : states) {
            ISkinResDeployer deployer = SkinResDeployerFactory.of(state.attr.attrName);
            if (deployer == null) {
                continue;
            }
            boolean inSkin = skin.getSkinId(state.attr) != 0;
            if (!inSkin && !state.skinned) {
                continue;
            }
            try {
                deployer.deploy(view, state.attr, skin);
                state.skinned = inSkin;
            } catch (RuntimeException e) {
                Log.e(TAG, "failed to apply " + state.attr + " to " + view, e);
            }
        }
    }

    private Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            context = Utils.getApp();
            appContext = context;
        }
        return context;
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(action);
    }

    /** Reads the package attribute of the skin's AndroidManifest.xml; falls back to PackageManager. */
    private static String readPackageName(Context context, AssetManager assets, int cookie, String path) {
        try (XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml")) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
                    String packageName = parser.getAttributeValue(null, "package");
                    if (packageName != null && !packageName.isEmpty()) {
                        return packageName;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read the skin manifest, asking PackageManager", e);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    private static final class AttrState {
        final SkinAttr attr;
        boolean skinned;

        AttrState(SkinAttr attr) {
            this.attr = attr;
        }
    }
}
