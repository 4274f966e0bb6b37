package com.draveto.blender.photos.gallery;

import com.draveto.blender.photos.BaseAppCompat;

/**
 * The gallery's base screen: BaseAppCompat's helpers, with nothing of its own.
 */
public class CacheActivity extends BaseAppCompat {
}
