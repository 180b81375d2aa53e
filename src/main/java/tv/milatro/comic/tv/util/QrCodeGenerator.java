/*
 * Renders text as a QR code bitmap with ZXing, optionally filling the dark modules from a picture
 * and drawing a logo in the middle. The short createQrCode fills in UTF-8, error level H, zero
 * margin and black on white, while the long one builds encode hints, maps the bit matrix to pixels
 * and passes the result to overlayCenter when a logo is given. Both return null for empty content,
 * a non-positive size or an encoding failure.
 */
package tv.milatro.comic.tv.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成器
 */
public class QrCodeGenerator {

    /**
     * 在bitmap中心位置叠加图片
     *
     * @param bitmap    底层bitmap
     * @param overImage 覆盖层bitmap
     * @param scale     缩放分数
     * @return 合成后的新bitmap
     */
    @Nullable
    private static Bitmap overlayCenter(@Nullable Bitmap bitmap, @Nullable Bitmap overImage, float scale) {

        // A null base gives null and a null overlay returns the base unchanged; a scale outside 0
        // to 1 falls back to 0.2.
        if (bitmap == null) return null;
        if (overImage == null) return bitmap;
        if (scale < 0 || scale > 1) scale = 0.2f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int overWidth = overImage.getWidth();
        int overHeight = overImage.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Scaling about the centre makes the overlay span scale of the base's width and height: a
        // 100 px logo on a 500 px code with scale 0.2 gets factor 500*0.2/100 = 1 and covers 200
        // to 300 on each axis.
        canvas.scale(width * scale / overWidth, height * scale / overHeight, width / 2, height / 2);
        canvas.drawBitmap(overImage, width / 2 - overWidth / 2, height / 2 - overHeight / 2, null);
        return result;

    }


    /**
     * 生成二维码
     *
     * @param content 文本内容
     * @param size    图片大小(宽/高)
     * @return 二维码位图
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String content, int size) {

        return createQrCode(content,
                size,
                "UTF-8",
                "H",
                "0",
                Color.BLACK,
                Color.WHITE,
                null,
                null,
                0);

    }

    /**
     * 生成二维码
     *
     * @param content            文本内容
     * @param size               图片大小(宽/高)
     * @param characterSet       编码格式
     * @param errorCorrectionLevel 纠错级别
     * @param margin             留白边距
     * @param color              黑色部分的颜色
     * @param backgroundColor    白色部分的颜色
     * @param imageBitmap        用于填充黑色部分的图片
     * @param logoBitmap         中心位置Logo
     * @param logoPercent        中心Logo的缩放比例
     * @return 二维码位图
     */
    @Nullable
    public static Bitmap createQrCode(@Nullable String content, int size, @Nullable String characterSet, @Nullable String errorCorrectionLevel, @Nullable String margin, @ColorInt int color, @ColorInt int backgroundColor,
                                      @Nullable Bitmap imageBitmap, @Nullable Bitmap logoBitmap, float logoPercent) {

        if (TextUtils.isEmpty(content)) return null;
        if (size <= 0) return null;
        try {

            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // A hint is added only for a non-empty string, so null leaves ZXing's default for that
            // setting.
            if (!TextUtils.isEmpty(characterSet)) hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            if (!TextUtils.isEmpty(errorCorrectionLevel))
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            if (!TextUtils.isEmpty(margin)) hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            // Scaled to exactly size by size so that getPixel(x, y) below stays in bounds.
            if (imageBitmap != null)
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, size, size, false);

            // Pixels are stored row by row, at index y * size + x.
            int[] pixels = new int[size * size];
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // A set module takes the image's pixel, or color without an image; an unset
                    // module takes backgroundColor.
                    if (matrix.get(x, y)) {
                        if (imageBitmap != null)
                            pixels[y * size + x] = imageBitmap.getPixel(x, y);
                        else pixels[y * size + x] = color;
                    } else {
                        pixels[y * size + x] = backgroundColor;
                    }
                }
            }

            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logoBitmap != null) result = overlayCenter(result, logoBitmap, logoPercent);
            return result;

        } catch (WriterException e) {
            // An encoding failure is printed and falls through to return null.
            e.printStackTrace();
        }

        return null;

    }

}
