/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose budget is 20% of the VM's maximum
 * heap, measured in bytes through BitmapLruCache. The static methods all work on the static
 * lruCache, which is created only inside getInstance. So getInstance must run before any add, get,
 * size or load call, or those calls hit a null cache. clear evicts every entry and drops both the
 * cache and the singleton, so the next getInstance builds a fresh cache. The private loaders
 * decode through BitmapLoadUtil and then store the result with addBitmapToMemory, either replacing
 * an existing entry or keeping it.
 */
package tb.sccengine.annotation.component.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;

public class BitmapCache {


    private static final int MAX_COUNT = 50;
    /**
     * Static, yet assigned in the private constructor. It is null before the first getInstance and
     * again after clear.
     */
    private static LruCache<String, Bitmap> lruCache = null;
    public static final String TAG = BitmapCache.class.getSimpleName();

    // 缓存占用系统可用内存百分比
    private static final float CACHE_MEMORY_FRACTION = 0.2f;
    // 判断是否回收bitmap的容量阈值
    private static final float EVICT_THRESHOLD = 0.8f;

    private static BitmapCache instance;

    private BitmapCache() {
        // The budget is in bytes because sizeOf returns byte counts. For example, a 256 MB heap
        // gives 268435456 * 0.2 = 53687091 bytes, or about 51.2 MB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() * CACHE_MEMORY_FRACTION);
        // 对其进行初始化，传入最大的缓存内存
        lruCache = new BitmapLruCache(this, maxMemory);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * evictAll only drops the references and BitmapLruCache does not recycle removed values, so
     * the bitmaps are not recycled here. Nulling instance makes the next getInstance build a new
     * cache.
     */
    public static final void clear() {
        if (instance == null || lruCache == null) {
            return;
        }
        lruCache.evictAll();
        lruCache = null;
        instance = null;
    }

    /**
     * 向lrucache添加图片
     *
     * @param key          缓存的key
     * @param bitmap       缓存的bitmap
     * @param removeExists true--如果key已存在，删除key对应的bitmap，加入新的bitmap
     *                     false--如果key已存在，什么都不做
     */
    public static void addBitmapToMemory(String key, Bitmap bitmap, boolean removeExists) {
        // A null bitmap is logged and ignored, so a failed decode in the loaders leaves the cache
        // unchanged.
        if (bitmap == null) {
            Log.d(TAG, "addBitmapToMemory failed! bitmap is null-->key:" + key);
            return;
        }
        // get also marks the entry as recently used. If the key exists and removeExists is false,
        // the new bitmap is not cached.
        if (lruCache.get(key) == null) {
            lruCache.put(key, bitmap);
        } else if (removeExists) {
            // The old bitmap is taken out and recycled before the new one goes in, so any holder
            // of the old bitmap must stop drawing it.
            Bitmap bmp = lruCache.remove(key);
            bmp.recycle();
            lruCache.put(key, bitmap);
        }
    }

    public static float getFreeSizeMB() {
        // Free bytes are converted to MB. For example, a max of 53687091 and a size of 20971520
        // give 32715571 / 1048576, about 31.2 MB.
        float ret = (float) (lruCache.maxSize() - lruCache.size()) / 1024f / 1024f;
        return ret;
    }

    public static float getUsageRatio() {
        // The fraction of the byte budget in use. For example, 20 MB used of 51.2 MB gives about
        // 0.39.
        float ret = (float) lruCache.size() / (float) lruCache.maxSize();
        return ret;
    }


    public static float getMaxSizeMB() {
        return (float) lruCache.maxSize() / 1024f / 1024f;
    }


    public static float getCurrentSizeMB() {
        return (float) lruCache.size() / 1024f / 1024f;
    }

    /**
     * 返回从lrucache中某个key的图片的大小
     */
    public static float getBitmapSizeFromMemory(String key) {
        float ret = 0f;
        // The lookup below counts as a use and refreshes this key's LRU position.
        Log.i(TAG, "getBitmapSizeFromMemCache-->lrucache size: " + (float) lruCache.size() / 1024f / 1024f + "MB");
        Bitmap bmp = lruCache.get(key);
        if (bmp != null) {
            // Byte count in MB. For example, a 1920x1080 ARGB_8888 bitmap is 8294400 bytes, about
            // 7.91 MB.
            ret = (float) bmp.getByteCount() / 1024f / 1024f;
        }
        return ret;
    }


    /**
     * 从lrucache中读取图片
     */
    public static Bitmap getBitmapFromMemory(String key) {
        Bitmap ret = null;
        Log.i(TAG, "getBitmapFromMemCache-->lrucache size: " + (float) lruCache.size() / 1024f / 1024f + "MB");
        ret = lruCache.get(key);
        return ret;
    }

    /**
     * 删除lrucache中的图片
     */
    public static void removeBitmapFromMemory(String key) {
        Log.d(TAG, "removeBitmapFromMemory-->key:" + key);
        // Unlike the replace path in addBitmapToMemory, the removed bitmap is not recycled. An
        // absent key is a no-op.
        lruCache.remove(key);
    }



    /**
     * 判断是否需要进行图片的收回，大于阈值0.8时返回true
     */
    private static boolean checkNeedRemoveBitmap(String key) {
        boolean ret = false;
        Log.d(TAG, "checkNeedRemoveBitmap-->key:" + key);
        // Float division. If the usage is 0.85, it is above 0.8, so only the given key is removed;
        // this is not an LRU sweep.
        float usedRatio = (float) lruCache.size() / lruCache.maxSize();
        if (usedRatio > EVICT_THRESHOLD) {
            removeBitmapFromMemory(key);
            ret = true;
        }
        return ret;
    }


    /**
     * 加载区域图片
     *
     * @param decodeParWidth  要解码的图片宽度
     * @param decodeParHeight 要解码的图片高度
     * @param key             缓存lrucache中的key，对应待解码的图片的部分
     * @param filePath        完整图片文件路径
     * @param inSampleSize    缩放比
     * @param partSize        要加载的图片区域
     */
    private static Bitmap loadRegionBitmap(int decodeParWidth, int decodeParHeight, String key, String filePath, float inSampleSize, Rect partSize) {
        // The float sample size is truncated, so 2.7 becomes 2. The result replaces any cached
        // entry, and the old one is recycled.
        Bitmap ret = BitmapLoadUtil.decodePartOfFile(filePath, partSize, (int) inSampleSize, decodeParWidth, decodeParHeight);
        addBitmapToMemory(key, ret, true);
        return ret;
    }

    /**
     * 加载整个图片
     *
     * @param decodeParWidth  要解码的图片宽度
     * @param decodeParHeight 要解码的图片高度
     * @param key             缓存lrucache中的key，对应完整的图片
     * @param filePath        完整图片文件路径
     */
    private static Bitmap loadBitmap(int decodeParWidth, int decodeParHeight, String key, String filePath) {
        // The current free MB is passed as the decode memory limit. If the key already exists, the
        // new bitmap is returned but not cached.
        Bitmap ret = BitmapLoadUtil.decodeFileWithMemoryLimit(filePath, false, getFreeSizeMB(), decodeParWidth, decodeParHeight);
        addBitmapToMemory(key, ret, false);
        return ret;
    }

    /**
     * 回收并重新加载整个图片
     *
     * @param decodeParWidth  要解码的图片宽度
     * @param decodeParHeight 要解码的图片高度
     * @param key             缓存lrucache中的key，对应完整的图片
     * @param filePath        完整图片文件路径
     */
    private static Bitmap reloadBitmap(int decodeParWidth, int decodeParHeight, String key, String filePath) {
        // Same decode as loadBitmap but with the flag set to true. The result replaces and
        // recycles any bitmap already cached under the key.
        Bitmap ret = BitmapLoadUtil.decodeFileWithMemoryLimit(filePath, true, getFreeSizeMB(), decodeParWidth, decodeParHeight);
        addBitmapToMemory(key, ret, true);
        return ret;
    }


}
