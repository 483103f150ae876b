/*
 * JUnit 5 tests of plop's file-based calls. open_file or open_mem loads an input, and create_file
 * writes it, into memory when the name is empty, where get_buffer reads it back. set_parameter,
 * set_value and set_option store settings that the getters and later calls use. The tests also
 * cover pCOS queries, virtual files, error reporting and convert_to_unicode. JUnit builds a new
 * instance, and so a new p, for each test method, and delete() releases it afterwards.
 */
package com.drarevio;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class plopTest {
    static final String SAMPLE = "../testdata/sample.pdf";

    plop p = new plop();

    /**
     * The throws clause covers the field initializer new plop(), which runs as part of this
     * constructor.
     */
    plopTest() throws PLOPException { }

    @AfterEach
    void delete() {
        p.delete();
    }

    @Test
    void copyAndProtect(@TempDir Path dir) throws Exception {
        assertEquals(1, p.open_file(SAMPLE, ""));
        p.set_parameter("userpassword", "secret");
        // An empty name keeps the output in memory, and get_buffer fetches it before close ends
        // the run.
        assertEquals(1, p.create_file("", ""));
        byte[] protectedCopy = p.get_buffer();
        p.close();
        // Opening the copy without the password must throw, while password=secret opens it with
        // its two pages.
        assertThrows(PLOPException.class, () -> p.open_document_mem(protectedCopy, ""));
        int doc = p.open_document_mem(protectedCopy, "password=secret");
        assertEquals(2, p.pcos_get_number(doc, "length:pages"));
        p.close_document(doc);

        p.open_mem(protectedCopy, "password=secret");
        Path copy = dir.resolve("copy.pdf");
        // userpassword={} sets an empty user password and keeps only the master password m, so the
        // copy on disk reopens below with no password option.
        assertEquals(1, p.create_file(copy.toString(), "userpassword={} masterpassword=m"));
        p.close();
        assertEquals("Sample", p.pcos_get_string(p.open_document(copy.toString(), ""), "Info/Title"));
    }

    @Test
    void parametersAndOptions() throws Exception {
        p.set_parameter("masterpassword", "m");
        assertEquals("m", p.get_parameter("masterpassword"));
        p.set_option("userpassword={two words}");
        assertEquals("two words", p.get_parameter("userpassword"));
        p.set_value("compatibility", 1.7);
        assertEquals(1.7, p.get_value("compatibility"));
        // Unknown names throw on reading, and an unclosed brace makes the whole option list
        // invalid.
        assertThrows(PLOPException.class, () -> p.get_parameter("unknown"));
        assertThrows(PLOPException.class, () -> p.get_value("unknown"));
        assertThrows(PLOPException.class, () -> p.set_option("userpassword={x"));
    }

    @Test
    void pcosQueries() throws Exception {
        int doc = p.open_document(SAMPLE, "");
        int mem = p.open_document_mem(Files.readAllBytes(Path.of(SAMPLE)), "");
        assertEquals(2, p.pcos_get_number(mem, "length:pages"));
        assertEquals("Sample", p.pcos_get_string(doc, "Info/Title"));
        // Page indexes start at 0, so pages[1] is the second page; ISO-8859-1 maps each stream
        // byte to one char for the search.
        assertTrue(new String(p.pcos_get_stream(doc, "pages[1]/Contents", ""), ISO_8859_1)
            .contains("(Second page) Tj"));
        p.close_document(doc);
        assertThrows(PLOPException.class, () -> p.pcos_get_string(doc, "Info/Title"));
    }

    @Test
    void virtualFiles() throws Exception {
        byte[] data = Files.readAllBytes(Path.of(SAMPLE));
        p.create_pvf("in.pdf", data, "");
        // A second create_pvf under a name already in use must throw.
        assertThrows(PLOPException.class, () -> p.create_pvf("in.pdf", data, ""));
        assertEquals(data.length, p.info_pvf("in.pdf", "length"));
        assertEquals(1, p.open_file("in.pdf", ""));
        assertEquals(1, p.delete_pvf("in.pdf"));
        assertEquals(0, p.info_pvf("in.pdf", "exists"));
        assertThrows(PLOPException.class, () -> p.open_file("in.pdf", ""));
    }

    @Test
    void errorsAndFailurePaths() throws Exception {
        assertEquals(0, p.get_errnum());
        // With no output created, get_buffer fails; the exception's errnum, message and apiname
        // must match what the getters on p report afterwards.
        PLOPException e = assertThrows(PLOPException.class, () -> p.get_buffer());
        assertEquals("get_buffer", e.get_apiname());
        assertNotEquals(0, e.get_errnum());
        assertEquals(e.get_errnum(), p.get_errnum());
        assertEquals(e.get_errmsg(), p.get_errmsg());
        assertEquals("get_buffer", p.get_apiname());
        assertThrows(PLOPException.class, () -> p.close());
        assertThrows(PLOPException.class, () -> p.create_file("", ""));
        e = assertThrows(PLOPException.class, () -> p.open_file("missing.pdf", ""));
        assertTrue(e.get_errmsg().contains("missing.pdf"));
        p.open_file(SAMPLE, "");
        p.create_file("", "userpassword=secret");
        byte[] locked = p.get_buffer();
        // The in-memory copy carries user password secret, so a wrong password must throw.
        assertThrows(PLOPException.class, () -> p.open_mem(locked, "password=wrong"));
    }

    @Test
    void convertToUnicode() throws Exception {
        assertEquals("Grüße", p.convert_to_unicode("ISO-8859-1", "Grüße".getBytes(ISO_8859_1), ""));
        assertThrows(PLOPException.class, () -> p.convert_to_unicode("no-such-format", new byte[1], ""));
    }
}
