// Stand-in for XSkinLoader's SkinInflaterFactory (library not served): only what this project calls.
package com.wind.me.xskinloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wind.me.xskinloader.entity.SkinAttr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A LayoutInflater factory that creates views and records those with an attribute that has a
 * registered deployer and a resource reference value, so SkinManager can skin them.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static boolean callbacksRegistered;

    private final LayoutInflater inflater;

    private SkinInflaterFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Installs the factory on the inflater (when it has none). Given the Application's inflater,
     * it also installs it on each activity's inflater before Activity.onCreate (Android 10+), so it
     * comes before the factory AppCompat would set; before Android 10 it replaces AppCompat's
     * factory right after, as views are still created through the AppCompat delegate.
     */
    public static void setFactory(LayoutInflater inflater) {
        Context context = inflater.getContext();
        SkinManager.get().init(context);
        install(inflater);
        if (!(context instanceof Activity) && context.getApplicationContext() instanceof Application) {
            registerActivityCallbacks((Application) context.getApplicationContext());
        }
    }

    private static void install(LayoutInflater inflater) {
        if (inflater.getFactory() == null) {
            inflater.setFactory2(new SkinInflaterFactory(inflater));
        }
    }

    private static void replaceFactory(LayoutInflater inflater) {
        if (inflater.getFactory() == null) {
            install(inflater);
            return;
        }
        if (inflater.getFactory2() instanceof SkinInflaterFactory) {
            return;
        }
        try {
            SkinInflaterFactory factory = new SkinInflaterFactory(inflater);
            for (String name : new String[]{"mFactory", "mFactory2"}) {
                Field field = LayoutInflater.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(inflater, factory);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // this activity stays unskinned
        }
    }

    private static synchronized void registerActivityCallbacks(Application application) {
        if (callbacksRegistered) {
            return;
        }
        callbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                install(activity.getLayoutInflater());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    replaceFactory(activity.getLayoutInflater());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            // left to the activity's own factory
            return null;
        }
        View view = createView(parent, name, context, attrs);
        if (view != null) {
            collectSkinAttrs(view, context, attrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        AppCompatActivity activity = findAppCompatActivity(context);
        if (activity != null) {
            View view = activity.getDelegate().createView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        try {
            if (name.indexOf('.') >= 0) {
                return newView(name, null, context, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return newView(name, prefix, context, attrs);
                } catch (ClassNotFoundException ignored) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException ignored) {
            // the inflater itself reports it
        } catch (InflateException ignored) {
            // a view that cannot be built from XML alone (FragmentContainerView) is left to the
            // activity's own factory
        }
        return null;
    }

    /** The inflating context may be the activity wrapped in theme contexts. */
    private static AppCompatActivity findAppCompatActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private View newView(String name, String prefix, Context context, AttributeSet attrs)
            throws ClassNotFoundException, InflateException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return inflater.createView(context, name, prefix, attrs);
        }
        return inflater.createView(name, prefix, attrs);
    }

    private static void collectSkinAttrs(View view, Context context, AttributeSet attrs) {
        List<SkinAttr> skinAttrs = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!SkinResDeployerFactory.isSupportedAttr(attrName)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) {
                continue;
            }
            int id = attrs.getAttributeResourceValue(i, 0);
            if (id == 0) {
                try {
                    id = Integer.parseInt(value.substring(1));
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            if (id == 0) {
                continue;
            }
            try {
                Resources res = context.getResources();
                if (skinAttrs == null) {
                    skinAttrs = new ArrayList<>();
                }
                skinAttrs.add(new SkinAttr(attrName, id, res.getResourceEntryName(id), res.getResourceTypeName(id)));
            } catch (Resources.NotFoundException ignored) {
                // not a resource of this app
            }
        }
        if (skinAttrs != null) {
            SkinManager.get().addSkinView(view, skinAttrs);
        }
    }
}
