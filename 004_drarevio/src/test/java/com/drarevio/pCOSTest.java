/*
 * JUnit 5 tests of the pCOS binding, which reads numbers, strings and decoded streams from a PDF
 * by path. Documents can be opened from a file, from memory or from a virtual file. Documents are
 * addressed by the int handle that an open call returns. Paths may start with a slash and index
 * arrays from zero, and the prefix length: counts elements. get_number, get_string and get_stream
 * each have a pcos_ twin expected to give the same result. set_option stores defaults, such as a
 * password, for later opens, and encrypted() builds the password-protected input for that test.
 */
package com.drarevio;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class pCOSTest {
    static final String SAMPLE = "../testdata/sample.pdf";

    pCOS p = new pCOS();

    pCOSTest() throws pCOSException { }

    @AfterEach
    void delete() {
        p.delete();
    }

    @Test
    void numbersAndStringsByPathFromFileAndMemory() throws Exception {
        int file = p.open_document(SAMPLE, "");
        int mem = p.open_document_mem(Files.readAllBytes(Path.of(SAMPLE)), "");
        // Both handles, from the file and from memory, must give the same answers, and each get_
        // call must agree with its pcos_get_ twin; a leading slash on the path is allowed.
        for (int doc : new int[] { file, mem }) {
            assertEquals(2, p.get_number(doc, "length:pages"));
            assertEquals(2, p.pcos_get_number(doc, "length:pages"));
            assertEquals("Sample", p.get_string(doc, "Info/Title"));
            assertEquals("Sample", p.pcos_get_string(doc, "/Info/Title"));
        }
        assertEquals(595, p.get_number(file, "pages[1]/width"), 0.5);
        // length: counts the elements of an array, here the two page objects in Kids; Count, an
        // integer, comes back from get_string as plain digits.
        assertEquals(2, p.get_number(file, "length:Root/Pages/Kids"));
        assertEquals("2", p.get_string(file, "Root/Pages/Count"));
        // A name object comes back as its text without the slash.
        assertEquals("Pages", p.pcos_get_string(file, "Root/Pages/Type"));
        // The filename path gives the name the document was opened by, and an empty string for a
        // document opened from memory.
        assertEquals(SAMPLE, p.get_string(file, "filename"));
        assertEquals("", p.get_string(mem, "filename"));
        p.close_document(mem);
    }

    @Test
    void streamsAreDecoded() throws Exception {
        int doc = p.open_document(SAMPLE, "");
        byte[] contents = p.get_stream(doc, "pages[0]/Contents", "");
        assertTrue(new String(contents, ISO_8859_1).contains("(Hello World) Tj"));
        // The page shortcut pages[0] and the explicit path through Kids reach the same content
        // stream, decoded the same way.
        assertArrayEquals(contents, p.pcos_get_stream(doc, "Root/Pages/Kids[0]/Contents", ""));
    }

    @Test
    void virtualFiles() throws Exception {
        p.create_pvf("/pvf/sample", Files.readAllBytes(Path.of(SAMPLE)), "");
        assertThrows(pCOSException.class, () -> p.create_pvf("/pvf/sample", new byte[1], ""));
        assertEquals("Sample", p.get_string(p.open_document("/pvf/sample", ""), "Info/Title"));
        assertEquals(1, p.delete_pvf("/pvf/sample"));
        // Deleting a name that no longer exists returns 0 instead of throwing.
        assertEquals(0, p.delete_pvf("/pvf/sample"));
    }

    @Test
    void setOptionSetsDefaultsForLaterCalls() throws Exception {
        byte[] locked = encrypted("secret");
        pCOSException e = assertThrows(pCOSException.class, () -> p.open_document_mem(locked, ""));
        assertEquals(e.get_errnum(), p.get_errnum());
        // The password stored by set_option applies to the later open whose own option list is
        // empty.
        p.set_option("password=secret");
        assertEquals("Sample", p.get_string(p.open_document_mem(locked, ""), "Info/Title"));
    }

    @Test
    void errorsCarryMessageNumberAndApiName() throws Exception {
        assertEquals("", p.get_errmsg());
        assertEquals(0, p.get_errnum());
        pCOSException e = assertThrows(pCOSException.class, () -> p.open_document("missing.pdf", ""));
        assertEquals("open_document", e.get_apiname());
        assertTrue(e.get_errmsg().contains("missing.pdf"));
        assertNotEquals(0, e.get_errnum());
        assertEquals(e.get_errnum(), p.get_errnum());
        assertEquals(e.get_errmsg(), p.get_errmsg());
        assertEquals("open_document", p.get_apiname());
    }

    @Test
    void failurePaths() throws Exception {
        int doc = p.open_document(SAMPLE, "");
        // Each of these must throw: a missing key, page index 2 of two pages, a string read as a
        // number, a dictionary read as a stream, a handle never returned, an unclosed brace and an
        // option with no value.
        assertThrows(pCOSException.class, () -> p.get_number(doc, "Info/Missing"));
        assertThrows(pCOSException.class, () -> p.get_number(doc, "pages[2]/width"));
        assertThrows(pCOSException.class, () -> p.get_number(doc, "Info/Title"));
        assertThrows(pCOSException.class, () -> p.get_stream(doc, "Info", ""));
        assertThrows(pCOSException.class, () -> p.get_string(doc + 5, "Info/Title"));
        assertThrows(pCOSException.class, () -> p.open_document(SAMPLE, "password={x"));
        assertThrows(pCOSException.class, () -> p.set_option("password"));
        p.close_document(doc);
        // A document can be closed only once.
        assertThrows(pCOSException.class, () -> p.close_document(doc));
        p.delete();
        // After delete the handle is gone, yet the exception still names open_document.
        pCOSException e = assertThrows(pCOSException.class, () -> p.open_document(SAMPLE, ""));
        assertEquals("open_document", e.get_apiname());
    }

    /**
     * Builds an encrypted copy of SAMPLE in memory with PDFBox: owner password master, the given
     * user password, and an AccessPermission with all rights granted.
     */
    static byte[] encrypted(String userpassword) throws Exception {
        try (PDDocument doc = Loader.loadPDF(new File(SAMPLE))) {
            doc.protect(new StandardProtectionPolicy("master", userpassword, new AccessPermission()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
