/*
 * Stands in for the native library tet_java: pages with their text, characters and placed images,
 * images as PNG, and XML, read with PDFBox's text stripper. The calls common to the three
 * libraries are inherited from Lib.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;

/**
 * Opens a page by running a text stripper over that one page. This fills the page's text, its
 * glyph list and its placed-image list, and registers new images in a list shared by every page.
 * get_char_info and get_image_info then step through these lists with the page's own cursor and
 * return 0 once it is exhausted.
 */
public class Tet extends Lib {
    record Glyph(int uv, double x, double y, double width, double height, double fontsize,
        int fontid, double alpha, int textrendering) { }

    record Placed(double x, double y, double width, double height, double alpha, int imageid) { }

    static final class Page {
        final int number;
        final List<Glyph> glyphs = new ArrayList<>();
        final List<Placed> placed = new ArrayList<>();
        String text;
        boolean textRead;
        int nextGlyph, nextImage;

        Page(int number) {
            this.number = number;
        }
    }

    final List<Page> pages = new ArrayList<>();
    final List<PDImageXObject> images = new ArrayList<>();
    final Map<COSBase, Integer> fonts = new HashMap<>();

    public static long create() {
        return register(new Tet());
    }

    public static int open_page(long handle, int doc, int pageno, String optlist) throws Exception {
        return run(handle, "open_page", (Tet t) -> t.open(doc, pageno, optlist));
    }

    public static int process_page(long handle, int doc, int pageno, String optlist)
            throws Exception {
        return run(handle, "process_page", (Tet t) -> t.open(doc, pageno, optlist));
    }

    public static void close_page(long handle, int page) throws Exception {
        run(handle, "close_page", (Tet t) -> {
            t.page(page);
            return t.pages.set(page, null);
        });
    }

    public static String get_text(long handle, int page) throws Exception {
        return run(handle, "get_text", (Tet t) -> {
            Page p = t.page(page);
            // The whole page text comes back on the first call and null on every later one,
            // whatever granularity the option list asks for.
            String text = p.textRead ? null : p.text;
            p.textRead = true;
            return text;
        });
    }

    public static int get_char_info(Object tet, long handle, int page) throws Exception {
        return run(handle, "get_char_info", (Tet t) -> {
            Page p = t.page(page);
            return p.nextGlyph < p.glyphs.size() ? fill(tet, p.glyphs.get(p.nextGlyph++)) : 0;
        });
    }

    public static int get_image_info(Object tet, long handle, int page) throws Exception {
        return run(handle, "get_image_info", (Tet t) -> {
            Page p = t.page(page);
            return p.nextImage < p.placed.size() ? fill(tet, p.placed.get(p.nextImage++)) : 0;
        });
    }

    public static byte[] get_image_data(long handle, int imageid, int bpc, String type)
            throws Exception {
        // bpc and type are ignored, and the image is always returned as PNG.
        return run(handle, "get_image_data", (Tet t) -> t.png(imageid));
    }

    public static int write_image_file(long handle, int imageid, int format, String optlist)
            throws Exception {
        return run(handle, "write_image_file", (Tet t) -> {
            // The format argument is ignored and a PNG is always written, unlike the native
            // library, which writes the format asked for.
            byte[] png = t.png(imageid);
            Files.write(Path.of(need(t.options(optlist), "filename")), png);
            return 1;
        });
    }

    public static byte[] get_xml_data(long handle, int page, String optlist) throws Exception {
        return run(handle, "get_xml_data", (Tet t) -> {
            t.options(optlist);
            Page p = t.page(page);
            String text = p.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Page number=\"" + p.number + "\">"
                + text + "</Page>\n").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Sets the TET object's public fields of the same names as the record's, the rest to 0. */
    private static int fill(Object tet, Record r) throws ReflectiveOperationException {
        Class<?> c = tet.getClass();
        // beta, type, attributes and unknown are always 0 or false here, whatever the glyph or
        // image really has.
        c.getField("beta").set(tet, 0.0);
        c.getField("type").set(tet, 0);
        c.getField("attributes").set(tet, 0);
        c.getField("unknown").set(tet, false);
        for (RecordComponent rc : r.getClass().getRecordComponents())
            c.getField(rc.getName()).set(tet, rc.getAccessor().invoke(r));
        return 1;
    }

    int open(int doc, int pageno, String optlist) throws IOException {
        options(optlist);
        PDDocument pdf = doc(doc);
        if (pageno < 1 || pageno > pdf.getNumberOfPages())
            throw new Failure(Failure.RANGE, "Page number " + pageno + " out of range");
        Page page = new Page(pageno);
        Reader reader = new Reader(page);
        reader.setStartPage(pageno);
        reader.setEndPage(pageno);
        page.text = reader.getText(pdf).strip();
        pages.add(page);
        return pages.size() - 1;
    }

    Page page(int page) {
        if (page < 0 || page >= pages.size() || pages.get(page) == null)
            throw new Failure(Failure.PAGE, "Page handle " + page + " is not valid");
        return pages.get(page);
    }

    byte[] png(int imageid) throws IOException {
        if (imageid < 0 || imageid >= images.size())
            throw new Failure(Failure.IMAGE, "Image id " + imageid + " is not valid");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(images.get(imageid).getImage(), "png", out);
        return out.toByteArray();
    }

    /** Collects each glyph and each image drawn on the page, in content order. */
    private final class Reader extends PDFTextStripper {
        private final Page page;

        Reader(Page page) {
            this.page = page;
        }

        @Override
        protected void processTextPosition(TextPosition text) {
            super.processTextPosition(text);
            Matrix m = text.getTextMatrix();
            page.glyphs.add(new Glyph(text.getUnicode().codePointAt(0), m.getTranslateX(),
                m.getTranslateY(), text.getWidthDirAdj(), text.getHeightDir(), text.getFontSizeInPt(),
                fonts.computeIfAbsent(text.getFont().getCOSObject(), k -> fonts.size()), text.getDir(),
                getGraphicsState().getTextState().getRenderingMode().intValue()));
        }

        @Override
        protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
            if (operator.getName().equals("Do") && operands.get(0) instanceof COSName name
                    && getResources().getXObject(name) instanceof PDImageXObject image) {
                Matrix m = getGraphicsState().getCurrentTransformationMatrix();
                int id = 0;
                while (id < images.size() && images.get(id).getCOSObject() != image.getCOSObject())
                    id++;
                if (id == images.size())
                    images.add(image);
                page.placed.add(new Placed(m.getTranslateX(), m.getTranslateY(), m.getScalingFactorX(),
                    m.getScalingFactorY(), Math.toDegrees(Math.atan2(m.getShearY(), m.getScaleX())), id));
            }
            super.processOperator(operator, operands);
        }
    }
}
