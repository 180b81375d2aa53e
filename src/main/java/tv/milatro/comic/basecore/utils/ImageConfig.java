/*
 * Builds and caches the Fresco ImagePipelineConfig used at startup. It sets a bitmap memory cache
 * capped at a quarter of the heap limit and a 314572800-byte (300 × 1024 × 1024) disk cache. The
 * disk cache lives under the app's cache directory, preferring external storage. The remaining
 * helpers choose and create that directory.
 */
package tv.milatro.comic.basecore.utils;

import android.content.Context;
import android.os.Environment;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class ImageConfig {
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取最大的运行内存
    /**
     * Worked example: a 268435456-byte limit gives 268435456 / 4 = 67108864 bytes.
     */
    public static final int MEMORY_CACHE_SIZE = maxMemory / 4;  //用最大内存的1/4来存储图片

    private static ImagePipelineConfig imagePipeline;

    public static ImagePipelineConfig getImagePipeline(Context context) {
        // Not synchronized; later calls return the first built config and ignore their context.
        if (imagePipeline == null) {
            ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(context);
            configure(config, context);
            imagePipeline = config.build();
        }
        return imagePipeline;
    }

    private static void configure(ImagePipelineConfig.Builder builder, Context context) {
        // The same byte limit caps both the cached bitmaps and those queued for eviction, while
        // the count and per-image limits are left at Integer.MAX_VALUE.
        MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。


        //修改内存图片缓存数量，空间策略
        Supplier<MemoryCacheParams> mSupplier = new Supplier<MemoryCacheParams>() {
            // Every get() returns this same params object, so the limits stay fixed once the
            // pipeline is built.
            public MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }

            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

        };
        builder.setBitmapMemoryCacheParamsSupplier(mSupplier);

        //缓存目录名以及缓存数据的大小
        com.facebook.cache.disk.DiskCacheConfig diskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(getDiskCacheDir(context))
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(314572800L)
                .build();
        //配置缓存
        builder.setMainDiskCacheConfig(diskCacheConfig);
    }

    public static boolean hasExternalCacheDir() {
        // FROYO is API level 8, so this is true on any device at that level or above.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
    }

    public static File getDiskCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            // getExternalCacheDir() returns null when external storage is unavailable; the internal cache is used then.
            return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        } else {
            // Before Froyo we need to construct the external cache dir ourselves
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            // For example, package x.y gives the external storage path followed by
            // /Android/data/x.y/cache/.
            return getOrCreateFile(Environment.getExternalStorageDirectory().getPath() + cacheDir, "");
        }
    }


    /**
     * Creates dir and any missing parents when needed, then returns a File for fileName inside it;
     * the file itself is not created.
     */
    public static File getOrCreateFile(String dir, String fileName) {
        File f = new File(dir);

        if (!f.exists()) {
            f.mkdirs();
        }
        return new File(dir, fileName);
    }


}
