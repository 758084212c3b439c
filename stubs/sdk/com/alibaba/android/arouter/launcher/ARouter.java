// Stand-in for ARouter's launcher (its generated route tables need an annotation processor and dex
// scanning): builds Postcards and injects @Autowired fields. PRouter opens the screen for a path.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.lang.reflect.Field;

public class ARouter {
    private static final ARouter instance = new ARouter();

    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Sets each @Autowired field of an Activity or Fragment from its intent extras or arguments. */
    public void inject(Object target) {
        Bundle extras = null;
        if (target instanceof Activity) extras = ((Activity) target).getIntent().getExtras();
        else if (target instanceof Fragment) extras = ((Fragment) target).getArguments();
        if (extras == null) return;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Autowired a = f.getAnnotation(Autowired.class);
                if (a == null) continue;
                String key = a.name().isEmpty() ? f.getName() : a.name();
                if (!extras.containsKey(key)) continue;
                try {
                    f.setAccessible(true);
                    f.set(target, extras.get(key));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("cannot inject " + key, e);
                }
            }
        }
    }
}
