// Stand-in for a part of the app's host, not the app's code: Robolectric, the host here, has no
// PdfDocument (its native part is missing). This shadow, registered for every run through shadows= in
// robolectric.properties, draws each page on a Bitmap-backed Canvas of the page's size, and writeTo
// writes a real PDF with Apache PDFBox: one page per finished page, holding that page's bitmap.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> mListPages = new ArrayList<>();
    private Bitmap mBitmapCurrent;

    @Implementation
    protected Page startPage(PageInfo pageInfo) {
        // white paper under what the page draws
        mBitmapCurrent = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        mBitmapCurrent.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(mBitmapCurrent);
        Rect content = pageInfo.getContentRect();
        if (content != null) {
            canvas.clipRect(content);
            canvas.translate(content.left, content.top);
        }
        return ReflectionHelpers.callConstructor(Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(Page page) {
        mListPages.add(mBitmapCurrent);
        mBitmapCurrent = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            for (Bitmap bitmap : mListPages) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, width, height, pixels, 0, width);
                // one pixel is one point, as in PdfDocument
                PDPage page = new PDPage(new PDRectangle(width, height));
                pdf.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(pdf, page)) {
                    stream.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0, width, height);
                }
            }
            pdf.save(out);
        }
    }

    @Implementation
    protected void close() {
        mListPages.clear();
    }
}
