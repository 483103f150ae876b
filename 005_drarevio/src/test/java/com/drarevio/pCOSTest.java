/*
 * A shorter JUnit 5 suite for the pCOS binding in which get_stream takes its option list before
 * the path. It reads numbers, strings and a content stream by path. It also checks that a password
 * stored by set_option opens a copy encrypted inline with PDFBox, and it checks the error details.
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
    void numbersAndStrings() throws Exception {
        int doc = p.open_document_mem(Files.readAllBytes(Path.of(SAMPLE)), "");
        assertEquals(2, p.get_number(doc, "length:pages"));
        assertEquals(842, p.get_number(doc, "pages[0]/height"), 0.5);
        assertEquals("Sample", p.get_string(doc, "Info/Title"));
        p.close_document(doc);
    }

    @Test
    void streamsTakeTheOptionListFirst() throws Exception {
        int doc = p.open_document(SAMPLE, "");
        // Option list first, then the path; ISO-8859-1 keeps each stream byte as one char.
        String contents = new String(p.get_stream(doc, "", "pages[0]/Contents"), ISO_8859_1);
        assertTrue(contents.contains("(Hello World) Tj"));
    }

    @Test
    void setOptionSetsDefaultsForLaterCalls() throws Exception {
        byte[] locked;
        try (PDDocument doc = Loader.loadPDF(new File(SAMPLE))) {
            doc.protect(new StandardProtectionPolicy("master", "secret", new AccessPermission()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            locked = out.toByteArray();
        }
        // Without a password the encrypted bytes must not open.
        assertThrows(pCOSException.class, () -> p.open_document_mem(locked, ""));
        p.set_option("password=secret");
        assertEquals("Sample", p.get_string(p.open_document_mem(locked, ""), "Info/Title"));
    }

    @Test
    void errorsCarryMessageNumberAndApiName() throws Exception {
        pCOSException e = assertThrows(pCOSException.class, () -> p.open_document("missing.pdf", ""));
        assertEquals("open_document", e.get_apiname());
        assertTrue(e.get_errmsg().contains("missing.pdf"));
        assertEquals(e.get_errnum(), p.get_errnum());
        assertNotEquals(0, p.get_errnum());
        int doc = p.open_document(SAMPLE, "");
        // Info/Title is a string, not a stream, so get_stream fails and names itself as apiname.
        e = assertThrows(pCOSException.class, () -> p.get_stream(doc, "", "Info/Title"));
        assertEquals("get_stream", e.get_apiname());
        // With the path in the option list slot the call must fail.
        assertThrows(pCOSException.class, () -> p.get_stream(doc, "pages[0]/Contents", ""));
        // A key missing from the catalog must throw.
        assertThrows(pCOSException.class, () -> p.get_string(doc, "Root/Missing"));
    }
}
