/*
 * Loads, downsizes and saves bitmaps while keeping decoded pixel counts within limits.
 * calcInSampleSize turns a width, height and pixel budget into a decode step. Budgets come either
 * from fixed limits or from a free-memory figure in megabytes through getAviliableMaxPixels. The
 * region decoders first rewrite the source through compressImageToCache, which shrinks it to fit
 * maxWidth by maxHeight and writes a PNG under the root cache directory, then decode a rectangle
 * with the decoder held in decoderCache. saveBitmap recycles the bitmap after a successful write,
 * so that bitmap must not be used afterwards.
 */
package tb.sccengine.annotation.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import tb.sccengine.annotation.component.SccPaintToolManager;

public class BitmapLoadUtil {
    private static final String TAG = BitmapLoadUtil.class.getSimpleName();
    private static final String ERROR_TAG = BitmapLoadUtil.class.getSimpleName();
    private static final boolean ENABLE_LOG = false;

    /**
     * RGB_565 stores two bytes per pixel, which getAviliableMaxPixels uses to turn megabytes into
     * a pixel count.
     */
    private static final Bitmap.Config PREFERRED_CONFIG = Bitmap.Config.RGB_565;
    private static final int LARGE_PIXEL_LIMIT = 1440000;
    /**
     * Pixel budget used in the compress branch of decodeFileWithMemoryLimit and in
     * getCompressedMaxPixels.
     */
    private static final int SMALL_PIXEL_LIMIT = 480000;
    /**
     * Decoders are keyed by file path and kept until clear() or until a decoder for another path
     * is created. No synchronization is done around
     * this map.
     */
    private static HashMap<String, BitmapRegionDecoder> decoderCache = new HashMap<>();

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param scaleX 横向比例
     * @param scaleY 纵向比例
     * @return 新的bitmap
     */
    private static Bitmap clipBitmapSize(Bitmap origin, float scaleX, float scaleY) {
        // Returns null if createBitmap throws; a 0.5 factor on a 400×300 source gives 200×150,
        // with filtering on.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
            newBM = null;
        }
        return newBM;
    }

    /**
     * 按照参数给定的宽高把一副位图缩放到大小合适
     *
     * @param origin    原图
     * @param newWidth  新的宽
     * @param newHeight 新的高
     * @return 新的图片
     */
    private static Bitmap reSetBitmapSize(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio is not kept: 800×600 to 400×400
        // scales by 0.5 and about 0.667.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
            newBM = null;
        }
        return newBM;
    }

    /**
     * 创建一个指定宽高，颜色值的位图
     *
     * @param config Bitmap.Config
     * @param color  color
     * @param width  设置画布的宽度
     * @param height 设置画布的高度
     * @return bitmap
     */
    public static Bitmap createFilledBitmap(Bitmap.Config config, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // eraseColor sets every pixel of the new bitmap to color.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 根据iFile地址获取options
     *
     * @param iFile 文件路径
     * @return options
     */
    public static BitmapFactory.Options decodeOptions(String iFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false, the whole image is decoded; that bitmap is dropped and
        // only options, with its out fields filled in, is returned.
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(iFile, options);
        return options;
    }


    /**
     * 将bitmap存储到cache文件中
     *
     * @param bitmap bitmap
     */
    private static String saveToCache(Bitmap bitmap) {
        String baseDir = SccPaintToolManager.getRootCacheDir();
        File avatarDir = new File(baseDir, "scc/images/");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        long timeMillis = System.currentTimeMillis();
        String format = "yyyy-MM-dd-HH:mm:ss";
        Format formatter = new SimpleDateFormat(format);
        String time = formatter.format(new Date(timeMillis));
        String fileName = time + ".png";
        File path = new File(avatarDir, fileName);
        String picPath = path.getPath();
        // The status from saveBitmap is discarded, so picPath is returned whether or not the file
        // was written; the name resolves only to the second, with no collision suffix as in
        // compressImageToCache.
        saveBitmap(picPath, bitmap);
        return picPath;
    }

    /**
     * 压缩图片，同时保存到cache中
     *
     * @param iFile 本地的url
     * @return 压缩后保存的地址
     */
    public static String compressImageToCache(String iFile) {
        // Returns null when the file cannot be decoded; the whole image is loaded at full size
        // before scaling.
        Bitmap bitmap = BitmapFactory.decodeFile(iFile);
        if (bitmap == null) {
            return null;
        }
        //1，缩放
        int viewW = bitmap.getWidth();
        int viewH = bitmap.getHeight();
        int imageW = BitmapLoadUtil.maxWidth;
        int imageH = BitmapLoadUtil.maxHeight;
        float tempW = 1;
        float tempH = 1;
        if (viewW > imageW) {
            tempW = imageW / (float) viewW;
        }
        if (viewH > imageH) {
            tempH = imageH / (float) viewH;
        }
        // Each factor is at most 1, so images are only shrunk, uniformly, to fit maxWidth by
        // maxHeight: 3840×2160 gives 0.5, and 4000×1000 gives min(0.48, 1) = 0.48 and becomes
        // 1920×480.
        float ratio = Math.min(tempW, tempH);
        Bitmap bm = scaleBitmap(bitmap, ratio);
        //2，存到本地
        String baseDir = SccPaintToolManager.getRootCacheDir();
        File avatarDir = new File(baseDir, "scc/images/");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        long timeMillis = System.currentTimeMillis();
        String format = "yyyy-MM-dd-HH:mm:ss";
        Format formatter = new SimpleDateFormat(format);
        String time = formatter.format(new Date(timeMillis));
        String fileName = time + ".png";
        File path = new File(avatarDir, fileName);
        int suffix = 1;
        // Appends -1, -2 and so on until the name is unused, because saveBitmap refuses to
        // overwrite an existing file.
        while (path.exists()) {
            path = new File(avatarDir, time + "-" + suffix++ + ".png");
        }
        String picPath = path.getPath();
        saveBitmap(picPath, bm);
        return picPath;
    }

    /**
     * 监控所有解码器，防止解码器重复加载
     * 利用缓存解码器的方式解码
     *
     * @param iFile  本地路径
     * @param rect   需要解码的位置及大小
     * @param avMaxH 最大像素数
     * @param viewW  画布的宽
     * @param viewH  画布的高
     * @return bitmap
     */
    private static Bitmap decodePartScaled(String iFile, Rect rect, int avMaxH, int viewW, int viewH) {
        Bitmap mBitmap = null;

        // 解码过程中的其它错误（如内存不足）一律忽略
        try {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = PREFERRED_CONFIG;

                //缩放
                iFile = compressImageToCache(iFile);
                BitmapRegionDecoder mDecoder = getRegionDecoder(iFile);
                mBitmap = mDecoder.decodeRegion(rect, options);
                // The scale factor is the pixel budget over the view area: avMaxH 480000 with a
                // 1200×800 view gives 0.5.
                float ratio = (float) avMaxH / (float) (viewW * viewH);
                mBitmap = clipBitmapSize(mBitmap, ratio, ratio);
                Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功,宽 * 高 = "
                        + mBitmap.getWidth() + " * " + mBitmap.getHeight());
            } catch (Exception e) {
                // Any exception above, including one from a null decoder or region, lands here,
                // and the method returns whatever mBitmap last held.
                Log.e(ERROR_TAG, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
            }
        } catch (Throwable ignored) {
        }
        return mBitmap;
    }

    /**
     * 监控所有解码器，防止解码器重复加载
     * 利用缓存解码器的方式解码
     *
     * @param iFile 本地路径
     * @param rect  需要解码的位置及大小
     * @return bitmap
     */
    public static Bitmap decodePartOfFile(String iFile, Rect rect, int avMaxH, int viewW, int viewH) {
        Bitmap bitmap = null;
        // 解码过程中的其它错误（如内存不足）一律忽略
        try {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = PREFERRED_CONFIG;
                // The step is set for the decode itself rather than scaling afterwards: a 1200×800
                // view with avMaxH 240000 gives ceil(sqrt(4)) = 2.
                options.inSampleSize = calcInSampleSize(viewW, viewH, avMaxH);

                //缩放
                iFile = compressImageToCache(iFile);
                BitmapRegionDecoder mDecoder = getRegionDecoder(iFile);
                bitmap = mDecoder.decodeRegion(rect, options);
                Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功,宽 * 高 = "
                        + bitmap.getWidth() + " * " + bitmap.getHeight());
            } catch (Exception e) {
                Log.e(ERROR_TAG, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
            }
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    /**
     * 按剩余可用内存计算采样率并加载图片
     *
     * @param iFile              文件地址
     * @param isNeedCompress     是否需要压缩，true:需要
     * @param remainderAvi_memON 剩余可用内存
     * @param viewW              画布的宽
     * @param viewH              画布的高
     * @return bitmap
     */
    public static Bitmap decodeFileWithMemoryLimit(String iFile, boolean isNeedCompress,
                                                   float remainderAvi_memON, int viewW, int viewH) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = PREFERRED_CONFIG;

            if (isNeedCompress) {
                int aviliableMaxPxs = getAviliableMaxPixels(remainderAvi_memON);
                // With remainderAvi_memON in megabytes, 0.5 gives 262144 pixels, which is under
                // 480000, so the budget is 209715; a 1920×1080 view then needs ceil(sqrt(9.89)) =
                // 4, already a power of two.
                if (aviliableMaxPxs < SMALL_PIXEL_LIMIT) {
                    int compPixels = (int) (aviliableMaxPxs * 0.8F);
                    options.inSampleSize = calcInSampleSize(viewW, viewH, compPixels);
                } else {
                    options.inSampleSize = calcInSampleSize(viewW, viewH, SMALL_PIXEL_LIMIT);
                }
            } else {
                int aviliableMaxPxs = getAviliableMaxPixels(remainderAvi_memON);
                // Without compression the whole free-memory pixel count is the budget, so the
                // sample size can come out smaller.
                options.inSampleSize = calcInSampleSize(viewW, viewH, aviliableMaxPxs);
            }
            bitmap = BitmapFactory.decodeFile(iFile, options);
        } catch (Exception e) {
            // Only Exception is caught here, so errors such as running out of memory propagate.
            Log.e("ArtBitmapLoadUtil", "getCompressedFileBitmap-->读取图片失败");
        }
        return bitmap;
    }


    /**
     * 根据Bitmap的编码格式和当前可用内存确定最大可加载的像素数
     *
     * @param remainderAvi_memON 剩余可用的内存
     * @return 最大像素数
     */
    private static int getAviliableMaxPixels(float remainderAvi_memON) {
        Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + remainderAvi_memON + "MB");
        int _num;
        switch (PREFERRED_CONFIG) {
            case ALPHA_8:
                _num = 1;
                break;
            case RGB_565:
                _num = 2;
                break;
            case ARGB_4444:
                _num = 2;
                break;
            case ARGB_8888:
                _num = 4;
                break;
            default:
                _num = 1;
                break;
        }
        // Megabytes become bytes, divided by bytes per pixel; with RGB_565, 3 MB gives 3 × 1048576
        // / 2 = 1572864 pixels, truncated to int.
        float _máxPxs = remainderAvi_memON * 1024.0F * 1024.0F / _num;
        return (int) _máxPxs;
    }

    /**
     * 可用像素数不足SMALL_PIXEL_LIMIT时取其80%，否则取SMALL_PIXEL_LIMIT
     *
     * @param remainderAvi_memON 剩余可用的内存
     * @return 最大像素数
     */
    private static int getCompressedMaxPixels(float remainderAvi_memON) {
        int aviliableMaxPxs = getAviliableMaxPixels(remainderAvi_memON);
        // 1 MB gives 524288, not below 480000, so 480000 is returned; 0.5 MB gives 209715.
        return aviliableMaxPxs < SMALL_PIXEL_LIMIT ? (int) (aviliableMaxPxs * 0.8F) : SMALL_PIXEL_LIMIT;
    }

    /**
     * Bounds read by compressImageToCache on every call; they are public and mutable, so changing
     * them changes how far later images are shrunk.
     */
    public static int maxWidth = 1920;
    public static int maxHeight = 1080;

    private static Bitmap decodeResourceSampled(Context context, int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Equal inDensity and inTargetDensity mean the decode applies no density scaling.
            options.inDensity = 65535;
            options.inTargetDensity = 65535;
            options.inPreferredConfig = PREFERRED_CONFIG;
            // The first pass fills only outWidth and outHeight, which sampleSizeOf turns into a
            // step before the real decode.
            options.inJustDecodeBounds = true;

            // Load just the dimensions
            BitmapFactory.decodeResource(
                    context.getApplicationContext().getResources(), id, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSizeOf(options);
            bitmap = BitmapFactory.decodeResource(
                    context.getApplicationContext().getResources(), id, options);

        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * 按照比例缩放图片，e.g: 1/5, 0.8
     *
     * @param origin 原图
     * @param ratio  比例
     * @return bitmap
     */
    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);// 长和宽放大缩小的比例
        // A failing createBitmap throws to the caller here, unlike in clipBitmapSize.
        return Bitmap.createBitmap(origin,
                0, 0, origin.getWidth(),
                origin.getHeight(), matrix, true);
    }

    private static int sampleSizeOf(BitmapFactory.Options options) {
        // Same value as LARGE_PIXEL_LIMIT; a 4000×3000 resource gives ceil(sqrt(8.33)) = 3,
        // rounded up to 4.
        int max = 1440000;
        return calcInSampleSize(options.outWidth, options.outHeight, max);
    }

    private static BitmapRegionDecoder getRegionDecoder(String iFile) {
        BitmapRegionDecoder mDecoder = decoderCache.get(iFile);
        // On a miss every cached decoder is recycled first, so the map holds at most one decoder;
        // if newInstance throws, null is returned and nothing is cached.
        if (mDecoder == null) {
            clear();
            try {
                mDecoder = BitmapRegionDecoder.newInstance(iFile, false);
                decoderCache.put(iFile, mDecoder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mDecoder;
    }

    /**
     * 根据宽高和最大的像素值，确定采样size
     * e.g:
     * sampleSize:3x3,采集9个像素，之后计算这9个像素的平均值
     */
    private static int calcInSampleSize(double h, double w, int max) {
        // A max of -1 means no limit and yields 1.
        int _s = max == -1 ? 1 : (int) Math.ceil(Math.sqrt(h * w / max));
        _s = max == -1 ? 1 : _s;
        int sampleSize = 1;
        // Steps up to 8 round up to a power of two (3 → 4, 5 → 8); larger ones round up to a
        // multiple of 8 (9 → 16, 17 → 24); an empty image gives 1.
        if (_s <= 8) {
            while (sampleSize < _s) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (_s + 7) / 8 * 8;
        }
        return sampleSize;
    }

    /**
     * 保存图片
     *
     * @param picPath 保存路径
     * @param bitmap  图片
     * @return 0 成功，1 写入失败，3 bitmap为空，8 文件已存在
     */
    public static int saveBitmap(String picPath, Bitmap bitmap) {
        if (bitmap == null) {
            return 3;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(picPath);
            // An existing file is never overwritten.
            if (file.exists()) {
                return 8;
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 50 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            // The bitmap is recycled only after a successful write; after the early return or an
            // I/O failure it stays usable.
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Also run by getRegionDecoder on every cache miss, so a decoder handed out earlier is
     * recycled once another path is requested.
     */
    public static final void clear() {
        if (decoderCache != null) {
            // Cached decoders are recycled, then dropped.
            for (BitmapRegionDecoder decoder : decoderCache.values()) {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
            decoderCache.clear();
        }
    }
}
