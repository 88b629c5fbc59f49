/*
 * Lazily builds one Volley request queue on the application context, and one ImageLoader whose
 * cache is an in-memory LRU map keyed by the strings ImageLoader passes in. The first caller's
 * context is the one used; later calls ignore theirs.
 */
package org.drabetec.custom.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 앱 전체에서 하나의 Volley 요청 큐와 메모리 이미지 캐시를 쓴다.
 */
public class VolleySingleton {
	// 메모리 캐시에 둘 이미지 개수
	private static final int IMAGE_CACHE_SIZE = 50;
	private static VolleySingleton mInstance = null;
	private ImageLoader mImageLoader;

	private VolleySingleton(Context context) {
		RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// sizeOf is not overridden, so the LRU counts entries. The limit is 50 bitmaps,
			// whatever their byte size.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized so two concurrent first calls cannot build two queues.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
