/*
 * An LruCache that counts each entry by its bitmap's byte count, so the maxSize passed by
 * BitmapCache is a byte budget. Every value must be a Bitmap for the cast in sizeOf to succeed.
 */
package tb.sccengine.annotation.component.util;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache
{

    private static int bitmapByteCount(Bitmap bitmap)
    {
        return bitmap.getByteCount();
    }

    @Override
    protected final int sizeOf(Object key, Object value)
    {
        return bitmapByteCount((Bitmap)value);
    }

    BitmapLruCache(BitmapCache cache, int maxSize)
    {
        super(maxSize);
        owner = cache;
    }

    /**
     * Stored reference to the creating cache; it is not read in this class.
     */
    final BitmapCache owner;



}
