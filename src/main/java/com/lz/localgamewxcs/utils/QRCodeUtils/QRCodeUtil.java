/*
 * Encodes text as a QR code with ZXing and paints it into an ARGB bitmap of the requested size.
 * The bit matrix decides for each pixel whether it is dark or light. Dark pixels take colorBlack
 * or the matching pixel of a texture stretched to full size, and light pixels take colorWhite. An
 * optional logo is then drawn centred on a mutable copy. Empty content, a non-positive size or any
 * exception while encoding or drawing gives null.
 */
package com.lz.localgamewxcs.utils.QRCodeUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

    /**
     * @param logoBitmap   画在中间的 logo，可为 null
     * @param logoPercent  logo 宽度占二维码宽度的比例 (0, 1)
     * @param bitmapBlack  用来填充深色块的图片，可为 null（用 colorBlack）
     * @return 失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, ErrorCorrectionLevel errorCorrectionLevel,
                                            int colorBlack, int colorWhite, Bitmap logoBitmap, float logoPercent, Bitmap bitmapBlack) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            // A quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The writer scales the matrix to width×height, so x and y below index it directly in
            // pixels.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Stretched to exactly width×height, so getPixel(x, y) below never falls outside the
            // texture.
            Bitmap black = bitmapBlack == null ? null : Bitmap.createScaledBitmap(bitmapBlack, width, height, false);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = black == null ? colorBlack : black.getPixel(x, y);
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

            if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
                // A bitmap made from a pixel array cannot be drawn on, so a mutable copy is made
                // first.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                float logoWidth = width * logoPercent;
                // Keeps the logo's aspect ratio: with width and height 400 and logoPercent 0.2,
                // logoWidth is 80, a 100×50 logo gets logoHeight 40, and it sits at left 160, top
                // 180.
                float logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
                float left = (width - logoWidth) / 2, top = (height - logoHeight) / 2;
                new Canvas(bitmap).drawBitmap(logoBitmap, null, new RectF(left, top, left + logoWidth, top + logoHeight), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
