/*
 * JUnit 5 tests of plop built around open_document and create_document. They cover copying SAMPLE
 * with a user password, adding an empty signature field, and opening certificate-encrypted input
 * after add_recipient. They also run pCOS queries through the IpCOS interface and check virtual
 * files, set_option defaults and error reporting. Output written to memory under an empty name is
 * reopened by openBuffer, which stores get_buffer's bytes as a virtual file and opens that with
 * the given option list. p is created per test and deleted after each.
 */
package com.drarevio;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyRecipient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs against 006's plop and, through 007's pom, against 007's. */
class plopTest {
    static final String SAMPLE = "../testdata/sample.pdf";

    plop p = new plop();

    plopTest() throws PLOPException { }

    @AfterEach
    void delete() {
        p.delete();
    }

    /** Opens the output buffer, through a virtual file. */
    int openBuffer(String optlist) throws PLOPException {
        // System.nanoTime gives each call its own virtual file name, since create_pvf throws for a
        // name already in use.
        String name = "buffer" + System.nanoTime();
        p.create_pvf(name, p.get_buffer(), "");
        return p.open_document(name, optlist);
    }

    @Test
    void copyAndProtect(@TempDir Path dir) throws Exception {
        int doc = p.open_document(SAMPLE, "");
        String copy = dir.resolve("copy.pdf").toString();
        // create_document writes the open input to copy, protected with user password secret.
        assertEquals(1, p.create_document(copy, "userpassword=secret"));
        p.close_document(doc, "");
        // The protected copy must not open without password=secret.
        assertThrows(PLOPException.class, () -> p.open_document(copy, ""));
        doc = p.open_document(copy, "password=secret");
        assertEquals(2, p.pcos_get_number(doc, "length:pages"));
        // An empty name and no options put an unprotected copy into memory, which openBuffer
        // reopens without a password.
        assertEquals(1, p.create_document("", ""));
        assertEquals("Sample", p.pcos_get_string(openBuffer(""), "Info/Title"));
    }

    @Test
    void prepareSignatureAddsAnEmptyField(@TempDir Path dir) throws Exception {
        p.open_document(SAMPLE, "");
        // prepare_signature returns 1 and names the empty signature field Sig1.
        assertEquals(1, p.prepare_signature("field=Sig1"));
        String signed = dir.resolve("signed.pdf").toString();
        p.create_document(signed, "");
        p.create_document("", "");
        int unsigned = openBuffer("");
        // Only the file written right after prepare_signature is expected to carry the field; the
        // in-memory copy written second has nothing at Root/AcroForm/Fields[0]/T.
        assertThrows(PLOPException.class, () -> p.pcos_get_string(unsigned, "Root/AcroForm/Fields[0]/T"));
        int doc = p.open_document(signed, "");
        assertEquals("Sig1", p.pcos_get_string(doc, "Root/AcroForm/Fields[0]/T"));
        // The new field has name T of Sig1 and field type FT of Sig.
        assertEquals("Sig", p.pcos_get_string(doc, "Root/AcroForm/Fields[0]/FT"));
        // prepare_signature with name= in place of field= must throw.
        assertThrows(PLOPException.class, () -> p.prepare_signature("name=Sig1"));
    }

    @Test
    void addRecipientOpensCertificateEncryptedDocuments(@TempDir Path dir) throws Exception {
        String keystore = dir.resolve("recipient.p12").toString(), locked = dir.resolve("locked.pdf").toString();
        // Runs the JDK's own keytool to create an RSA key pair with a self-signed certificate in a
        // PKCS12 store with password secret, then encrypts SAMPLE with PDFBox for that
        // certificate, so only the key in the store can open it.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "recipient", "-keyalg", "RSA", "-dname", "CN=Recipient",
            "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keystore), "secret".toCharArray());
        PublicKeyRecipient recipient = new PublicKeyRecipient();
        recipient.setX509((X509Certificate) store.getCertificate("recipient"));
        recipient.setPermission(new AccessPermission());
        PublicKeyProtectionPolicy policy = new PublicKeyProtectionPolicy();
        policy.addRecipient(recipient);
        try (PDDocument doc = Loader.loadPDF(new File(SAMPLE))) {
            doc.protect(policy);
            doc.save(locked);
        }

        // Without a recipient key the locked file must fail to open, and add_recipient must reject
        // a wrong store password.
        assertThrows(PLOPException.class, () -> p.open_document(locked, ""));
        assertThrows(PLOPException.class, () -> p.add_recipient("keystore=" + keystore + " password=wrong"));
        // After add_recipient the same open succeeds with no password option.
        assertEquals(1, p.add_recipient("keystore=" + keystore + " password=secret"));
        assertEquals("Sample", p.pcos_get_string(p.open_document(locked, ""), "Info/Title"));
        // The decrypted input is written to memory with a new user password, which openBuffer must
        // supply.
        p.create_document("", "userpassword=other");
        assertEquals("Sample", p.pcos_get_string(openBuffer("password=other"), "Info/Title"));
    }

    @Test
    void pcosQueriesAlsoThroughIpCOS() throws Exception {
        // plop implements IpCOS, whose pcos_ calls open, query and close documents by handle.
        IpCOS pcos = p;
        int doc = pcos.pcos_open_document(SAMPLE, "");
        assertEquals(2, pcos.pcos_get_number(doc, "length:pages"));
        assertEquals("Sample", pcos.pcos_get_string(doc, "Info/Title"));
        assertTrue(new String(pcos.pcos_get_stream(doc, "pages[0]/Contents", ""), ISO_8859_1)
            .contains("(Hello World) Tj"));
        pcos.pcos_close_document(doc, "");
        assertThrows(PLOPException.class, () -> pcos.pcos_get_string(doc, "Info/Title"));
    }

    @Test
    void virtualFiles() throws Exception {
        p.create_pvf("in.pdf", Files.readAllBytes(Path.of(SAMPLE)), "");
        assertEquals(1, p.info_pvf("in.pdf", "exists"));
        assertEquals("Sample", p.pcos_get_string(p.open_document("in.pdf", ""), "Info/Title"));
        assertEquals(1, p.delete_pvf("in.pdf"));
        // After delete_pvf, info_pvf must throw for length, even though exists reported 1 before.
        assertThrows(PLOPException.class, () -> p.info_pvf("in.pdf", "length"));
    }

    @Test
    void setOptionSetsDefaults() throws Exception {
        // The default user password applies to create_document with an empty option list, so the
        // buffer opens only with password=secret.
        p.set_option("userpassword=secret");
        p.open_document(SAMPLE, "");
        p.create_document("", "");
        assertThrows(PLOPException.class, () -> openBuffer(""));
        assertEquals(2, p.pcos_get_number(openBuffer("password=secret"), "length:pages"));
        // An option without a value is rejected.
        assertThrows(PLOPException.class, () -> p.set_option("userpassword"));
    }

    @Test
    void errorsAndFailurePaths() throws Exception {
        assertEquals("", p.get_errmsg());
        // With no input open, create_document must fail and leave its errnum, message and apiname
        // on p.
        PLOPException e = assertThrows(PLOPException.class, () -> p.create_document("", ""));
        assertEquals("create_document", e.get_apiname());
        assertNotEquals(0, e.get_errnum());
        assertEquals(e.get_errnum(), p.get_errnum());
        assertEquals(e.get_errmsg(), p.get_errmsg());
        assertEquals("create_document", p.get_apiname());
        // Nothing is in memory yet, so get_buffer fails too.
        assertThrows(PLOPException.class, () -> p.get_buffer());
        e = assertThrows(PLOPException.class, () -> p.open_document("missing.pdf", ""));
        assertTrue(e.get_errmsg().contains("missing.pdf"));
    }

    @Test
    void convertToUnicode() throws Exception {
        assertEquals("Grüße", p.convert_to_unicode("UTF-8", "Grüße".getBytes("UTF-8"), ""));
        assertThrows(PLOPException.class, () -> p.convert_to_unicode("no-such-format", new byte[1], ""));
    }
}
