/*
 * Stands in for the native library plop_java, both APIs: the input document written to a file or
 * to the output buffer, with password security or an empty signature field, documents encrypted
 * for a certificate opened with a recipient's key, and parameters. Parameters share the map of
 * set_option defaults, so every later option list sees them. The common calls come from Lib.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * Loads input documents per handle and saves a copy of the most recently opened one, either to a
 * named file or, when the filename is empty, to the buffer that get_buffer returns. A field named
 * by prepare_signature is added only to the next write, which then clears it. Password encryption
 * is applied only when the write's option list carries a user or master password.
 */
public class Plop extends Lib {
    final Map<String, Double> values = new HashMap<>();
    byte[] buffer;
    String signatureField;

    public static long create() {
        return register(new Plop());
    }

    public static int open_file(long handle, String filename, String optlist) throws Exception {
        return run(handle, "open_file", (Plop p) -> {
            p.open(p.read(filename), filename, optlist);
            return 1;
        });
    }

    public static void open_mem(long handle, byte[] data, String optlist) throws Exception {
        run(handle, "open_mem", (Plop p) -> p.open(data, "", optlist));
    }

    public static void close(long handle) throws Exception {
        run(handle, "close", (Plop p) -> {
            int doc = p.input();
            p.docs.get(doc).close();
            return p.docs.set(doc, null);
        });
    }

    public static int create_file(long handle, String filename, String optlist) throws Exception {
        return run(handle, "create_file", (Plop p) -> p.write(filename, optlist));
    }

    public static int create_document(long handle, String filename, String optlist)
            throws Exception {
        return run(handle, "create_document", (Plop p) -> p.write(filename, optlist));
    }

    public static byte[] get_buffer(long handle) throws Exception {
        return run(handle, "get_buffer", (Plop p) -> {
            if (p.buffer == null)
                throw new Failure(Failure.STATE, "No output has been written to memory");
            return p.buffer;
        });
    }

    public static double get_value(long handle, String key) throws Exception {
        return run(handle, "get_value", (Plop p) -> known(p.values.get(key), key));
    }

    public static void set_value(long handle, String key, double value) throws Exception {
        run(handle, "set_value", (Plop p) -> p.values.put(key, value));
    }

    public static String get_parameter(long handle, String key) throws Exception {
        return run(handle, "get_parameter", (Plop p) -> known(p.defaults.get(key), key));
    }

    public static void set_parameter(long handle, String key, String value) throws Exception {
        run(handle, "set_parameter", (Plop p) -> p.defaults.put(key, value));
    }

    public static int prepare_signature(long handle, String optlist) throws Exception {
        return run(handle, "prepare_signature", (Plop p) -> {
            // Only the field name is kept and no signing happens, so the written field stays
            // unsigned, unlike the native library, which signs the document.
            p.signatureField = need(p.options(optlist), "field");
            return 1;
        });
    }

    public static int add_recipient(long handle, String optlist) throws Exception {
        return run(handle, "add_recipient", (Plop p) -> {
            Map<String, String> options = p.options(optlist);
            byte[] keystore = p.read(need(options, "keystore"));
            String password = options.getOrDefault("password", "");
            try {
                KeyStore.getInstance("PKCS12").load(new ByteArrayInputStream(keystore), password.toCharArray());
            } catch (GeneralSecurityException | IOException e) {
                throw new Failure(Failure.PASSWORD, "Couldn't read key store: " + e.getMessage());
            }
            p.keystore = keystore;
            p.keypass = password;
            return 1;
        });
    }

    private static <T> T known(T value, String key) {
        if (value == null)
            throw new Failure(Failure.KEY, "Unknown parameter '" + key + "'");
        return value;
    }

    /** The most recently opened input document that is still open. */
    int input() {
        for (int doc = docs.size() - 1; doc >= 0; doc--)
            if (docs.get(doc) != null)
                return doc;
        throw new Failure(Failure.STATE, "No input document is open");
    }

    /** Writes a copy of the input, to the output buffer when filename is empty. */
    int write(String filename, String optlist) throws IOException {
        Map<String, String> options = options(optlist);
        PDDocument in = docs.get(input());
        in.setAllSecurityToBeRemoved(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.save(out);
        try (PDDocument copy = Loader.loadPDF(out.toByteArray())) {
            if (signatureField != null)
                addSignatureField(copy, signatureField);
            signatureField = null;
            String user = options.get("userpassword"), master = options.get("masterpassword");
            if (user != null || master != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(
                    master == null ? "" : master, user == null ? "" : user, new AccessPermission());
                policy.setEncryptionKeyLength(256);
                copy.protect(policy);
            }
            out.reset();
            if (filename.isEmpty())
                copy.save(out);
            else
                copy.save(new File(filename));
        }
        if (filename.isEmpty())
            buffer = out.toByteArray();
        return 1;
    }

    private static void addSignatureField(PDDocument doc, String name) throws IOException {
        PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
        if (form == null) {
            form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
        }
        PDSignatureField field = new PDSignatureField(form);
        field.setPartialName(name);
        PDAnnotationWidget widget = field.getWidgets().get(0);
        widget.setRectangle(new PDRectangle());
        widget.setPage(doc.getPage(0));
        doc.getPage(0).getAnnotations().add(widget);
        form.getFields().add(field);
    }
}
