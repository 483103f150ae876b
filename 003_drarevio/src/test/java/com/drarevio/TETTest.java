/*
 * JUnit 5 tests of the TET binding, which extracts text, characters and images from PDF pages. A
 * document handle leads to a page handle through open_page or process_page, and page numbers start
 * at 1. get_text returns its result directly, while get_char_info and get_image_info return 1 or 0
 * and leave the details in public fields of tet such as uv, x, y, fontsize, width, height and
 * imageid. XML output, pCOS queries, virtual files, set_option defaults, error reporting and
 * convert_to_unicode are covered as well, with a new tet for each test, deleted after it.
 */
package com.drarevio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TETTest {
    static final String SAMPLE = "../testdata/sample.pdf";

    TET tet = new TET();

    TETTest() throws TETException { }

    @AfterEach
    void delete() {
        tet.delete();
    }

    @Test
    void textOfAPage() throws Exception {
        int doc = tet.open_document_mem(Files.readAllBytes(Path.of(SAMPLE)), "");
        int page = tet.open_page(doc, 1, "");
        assertEquals("Hello World", tet.get_text(page));
        // A second get_text on the same page returns null once the text is used up.
        assertNull(tet.get_text(page));
        tet.close_page(page);
        tet.close_document(doc);
    }

    @Test
    void characterInfo() throws Exception {
        int page = tet.open_page(tet.open_document(SAMPLE, ""), 1, "");
        StringBuilder text = new StringBuilder();
        // Each call that returns 1 describes the next character; the loop rebuilds the page text
        // from the code points in uv and checks each character's position and font.
        while (tet.get_char_info(page) == 1) {
            text.appendCodePoint(tet.uv);
            assertTrue(tet.x >= 72 && tet.x < 595 && tet.y > 690 && tet.y < 842);
            assertEquals(24, tet.fontsize, 0.01);
            assertEquals(0, tet.fontid);
        }
        assertEquals("Hello World", text.toString());
        // After the last character the call keeps returning 0.
        assertEquals(0, tet.get_char_info(page));
    }

    @Test
    void images(@TempDir Path dir) throws Exception {
        int page = tet.open_page(tet.open_document(SAMPLE, ""), 2, "");
        assertEquals(1, tet.get_image_info(page));
        assertEquals(72, tet.x, 0.01);
        assertEquals(500, tet.y, 0.01);
        assertEquals(80, tet.width, 0.01);
        assertEquals(60, tet.height, 0.01);
        // Page 2 holds exactly one placed image, so the second call returns 0.
        assertEquals(0, tet.get_image_info(page));
        // imageid still holds the image found by the first call; its data comes back as a PNG of 8
        // by 6 pixels, unlike the 80 by 60 size it is placed at.
        byte[] png = tet.get_image_data(tet.imageid, 0, "");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(8, image.getWidth());
        assertEquals(6, image.getHeight());
        Path file = dir.resolve("image 0.png");
        // Braces keep the space in the file name inside one option value; the written file must
        // equal the bytes from get_image_data.
        assertEquals(1, tet.write_image_file(tet.imageid, 0, "filename={" + file + "}"));
        assertArrayEquals(png, Files.readAllBytes(file));
    }

    @Test
    void xmlOfAProcessedPage() throws Exception {
        int page = tet.process_page(tet.open_document(SAMPLE, ""), 2, "");
        String xml = new String(tet.get_xml_data(page, ""), UTF_8);
        assertTrue(xml.startsWith("<?xml"));
        assertTrue(xml.contains("number=\"2\">Second page</Page>"));
    }

    @Test
    void pcosQueriesTakeTheOptionListFirst() throws Exception {
        int doc = tet.open_document(SAMPLE, "");
        assertEquals(2, tet.pcos_get_number(doc, "length:pages"));
        assertEquals("Sample", tet.pcos_get_string(doc, "Info/Title"));
        // Here the option list comes before the path.
        assertTrue(new String(tet.pcos_get_stream(doc, "", "pages[1]/Contents"), UTF_8).contains("Second page"));
    }

    @Test
    void virtualFiles() throws Exception {
        tet.create_pvf("sample", Files.readAllBytes(Path.of(SAMPLE)), "");
        assertEquals(Files.size(Path.of(SAMPLE)), tet.info_pvf("sample", "length"));
        assertEquals("Second page", tet.get_text(tet.open_page(tet.open_document("sample", ""), 2, "")));
        assertEquals(1, tet.delete_pvf("sample"));
        assertEquals(0, tet.info_pvf("sample", "exists"));
        // Asking info_pvf for size on the deleted name must throw.
        assertThrows(TETException.class, () -> tet.info_pvf("sample", "size"));
    }

    @Test
    void setOptionDefaultsAreCheckedAndKept() throws Exception {
        assertThrows(TETException.class, () -> tet.set_option("filename={x"));
        int page = tet.process_page(tet.open_document(SAMPLE, ""), 2, "");
        // The return value is ignored; the call only makes imageid name the page's image.
        tet.get_image_info(page);
        Path file = Files.createTempFile("tet", ".png");
        // The filename default set here makes the later write_image_file with an empty option list
        // write to the temp file.
        tet.set_option("filename=" + file);
        assertEquals(1, tet.write_image_file(tet.imageid, 0, ""));
        assertTrue(Files.size(file) > 0);
        Files.delete(file);
    }

    @Test
    void errorsAndFailurePaths() throws Exception {
        int doc = tet.open_document(SAMPLE, "");
        // 7 is no page handle this test opened, so get_text fails and records its apiname.
        TETException e = assertThrows(TETException.class, () -> tet.get_text(7));
        assertEquals("get_text", e.get_apiname());
        assertNotEquals(0, e.get_errnum());
        assertEquals(e.get_errnum(), tet.get_errnum());
        assertEquals(e.get_errmsg(), tet.get_errmsg());
        assertEquals("get_text", tet.get_apiname());
        // The document has two pages, so page 3 fails here and page 0 just below.
        e = assertThrows(TETException.class, () -> tet.open_page(doc, 3, ""));
        assertEquals("open_page", e.get_apiname());
        assertThrows(TETException.class, () -> tet.open_page(doc, 0, ""));
        // No image has been looked up in this test, so image 0 must fail.
        assertThrows(TETException.class, () -> tet.get_image_data(0, 0, ""));
        int page = tet.open_page(doc, 1, "");
        tet.close_page(page);
        // A closed page handle must be rejected.
        assertThrows(TETException.class, () -> tet.get_char_info(page));
    }

    @Test
    void convertToUnicode() throws Exception {
        assertEquals("Grüße", tet.convert_to_unicode("UTF-16BE", "Grüße".getBytes("UTF-16BE"), ""));
        assertThrows(TETException.class, () -> tet.convert_to_unicode("no-such-format", new byte[1], ""));
    }
}
