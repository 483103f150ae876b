/*
 * Stands in for the native libraries pcos_java, tet_java and plop_java: the state of one handle
 * and the calls the three share (handles, errors, option lists, PVF, documents, pCOS paths,
 * convert_to_unicode), on Apache PDFBox. The JNI glue in src/main/c calls these static methods;
 * this class serves pcos_java, its subclasses Tet and Plop the other two.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

public class Lib {
    private static final Map<Long, Lib> live = new HashMap<>();
    private static long next;
    private static final Pattern PAIR =
        Pattern.compile("\\s*([^\\s={}]+)=(?:\\{([^{}]*)\\}|([^\\s{}]+))(?=\\s|$)");
    private static final Pattern PAGE = Pattern.compile("/?pages\\[(\\d+)\\](?:/(.*))?");
    private static final Pattern STEP = Pattern.compile("([^\\[\\]]+)(?:\\[(\\d+)\\])?");

    final Map<String, String> defaults = new HashMap<>();
    final Map<String, byte[]> pvf = new HashMap<>();
    final List<PDDocument> docs = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    /**
     * The PKCS#12 key store and its password that an open without option password decrypts with
     * (PLOP's add_recipient).
     */
    byte[] keystore;
    String keypass;
    int errnum;
    String errmsg = "", apiname = "";

    interface Call<L, T> {
        T on(L lib) throws Exception;
    }

    static synchronized long register(Lib lib) {
        live.put(++next, lib);
        return next;
    }

    /** Runs one call on the live handle; a failure is kept for get_err* and rethrown with apiname. */
    @SuppressWarnings("unchecked")
    static <L extends Lib, T> T run(long handle, String api, Call<L, T> call) throws Exception {
        Lib lib;
        synchronized (Lib.class) {
            lib = live.get(handle);
        }
        try {
            if (lib == null)
                throw new Failure(Failure.HANDLE, "Handle " + handle + " is not valid");
            return call.on((L) lib);
        } catch (Failure | IOException e) {
            Failure f = e instanceof Failure ? (Failure) e : new Failure(Failure.PDF, e.getMessage());
            f.apiname = api;
            if (lib != null) {
                lib.errnum = f.errnum;
                lib.errmsg = f.getMessage();
                lib.apiname = api;
            }
            throw f;
        }
    }

    public static long create() {
        return register(new Lib());
    }

    public static void delete(long handle) throws IOException {
        Lib lib;
        synchronized (Lib.class) {
            lib = live.remove(handle);
        }
        if (lib != null)
            for (PDDocument doc : lib.docs)
                if (doc != null)
                    doc.close();
    }

    public static int get_errnum(long handle) throws Exception {
        return run(handle, "get_errnum", lib -> lib.errnum);
    }

    public static String get_errmsg(long handle) throws Exception {
        return run(handle, "get_errmsg", lib -> lib.errmsg);
    }

    public static String get_apiname(long handle) throws Exception {
        return run(handle, "get_apiname", lib -> lib.apiname);
    }

    public static void set_option(long handle, String optlist) throws Exception {
        run(handle, "set_option", lib -> {
            lib.defaults.putAll(parse(optlist));
            return null;
        });
    }

    public static void create_pvf(long handle, String filename, byte[] data, String optlist)
            throws Exception {
        run(handle, "create_pvf", lib -> {
            lib.options(optlist);
            if (lib.pvf.putIfAbsent(filename, data.clone()) != null)
                throw new Failure(Failure.PVF, "Virtual file '" + filename + "' exists already");
            return null;
        });
    }

    public static int delete_pvf(long handle, String filename) throws Exception {
        return run(handle, "delete_pvf", lib -> lib.pvf.remove(filename) == null ? 0 : 1);
    }

    public static double info_pvf(long handle, String filename, String keyword) throws Exception {
        return run(handle, "info_pvf", lib -> {
            byte[] data = lib.pvf.get(filename);
            if ("exists".equals(keyword))
                return data == null ? 0.0 : 1.0;
            if (!"length".equals(keyword))
                throw new Failure(Failure.KEY, "Unknown keyword '" + keyword + "'");
            if (data == null)
                throw new Failure(Failure.PVF, "Virtual file '" + filename + "' not found");
            return (double) data.length;
        });
    }

    public static int open_document(long handle, String filename, String optlist) throws Exception {
        return run(handle, "open_document", lib -> lib.open(lib.read(filename), filename, optlist));
    }

    public static int open_document_mem(long handle, byte[] data, String optlist) throws Exception {
        return run(handle, "open_document_mem", lib -> lib.open(data, "", optlist));
    }

    public static void close_document(long handle, int doc, String optlist) throws Exception {
        run(handle, "close_document", lib -> {
            lib.options(optlist);
            lib.doc(doc).close();
            lib.docs.set(doc, null);
            return null;
        });
    }

    public static double pcos_get_number(long handle, int doc, String path) throws Exception {
        return run(handle, "pcos_get_number", lib -> lib.number(doc, path));
    }

    public static double get_number(long handle, int doc, String path) throws Exception {
        return run(handle, "get_number", lib -> lib.number(doc, path));
    }

    public static String pcos_get_string(long handle, int doc, String path) throws Exception {
        return run(handle, "pcos_get_string", lib -> lib.string(doc, path));
    }

    public static String get_string(long handle, int doc, String path) throws Exception {
        return run(handle, "get_string", lib -> lib.string(doc, path));
    }

    public static byte[] pcos_get_stream(long handle, int doc, String path, String optlist)
            throws Exception {
        return run(handle, "pcos_get_stream", lib -> lib.stream(doc, path, optlist));
    }

    public static byte[] get_stream(long handle, int doc, String path, String optlist)
            throws Exception {
        return run(handle, "get_stream", lib -> lib.stream(doc, path, optlist));
    }

    public static String convert_to_unicode(long handle, String inputformat, byte[] data,
            String optlist) throws Exception {
        return run(handle, "convert_to_unicode", lib -> {
            lib.options(optlist);
            try {
                return new String(data, Charset.forName(inputformat));
            } catch (IllegalArgumentException e) {
                throw new Failure(Failure.CHARSET, "Unknown input format '" + inputformat + "'");
            }
        });
    }

    static Map<String, String> parse(String optlist) {
        Map<String, String> options = new HashMap<>();
        String s = optlist == null ? "" : optlist;
        Matcher m = PAIR.matcher(s);
        int at = 0;
        while (m.region(at, s.length()).lookingAt()) {
            options.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            at = m.end();
        }
        if (!s.substring(at).isBlank())
            throw new Failure(Failure.OPTION, "Malformed option list '" + s + "'");
        return options;
    }

    /** The option list over the defaults that set_option stored. */
    Map<String, String> options(String optlist) {
        Map<String, String> options = new HashMap<>(defaults);
        options.putAll(parse(optlist));
        return options;
    }

    static String need(Map<String, String> options, String key) {
        String value = options.get(key);
        if (value == null)
            throw new Failure(Failure.OPTION, "Option '" + key + "' is missing");
        return value;
    }

    byte[] read(String filename) {
        byte[] data = pvf.get(filename);
        try {
            return data != null ? data : Files.readAllBytes(Path.of(filename));
        } catch (IOException | RuntimeException e) {
            throw new Failure(Failure.FILE, "Couldn't open file '" + filename + "'");
        }
    }

    int open(byte[] data, String filename, String optlist) {
        String password = options(optlist).get("password");
        boolean recipient = keystore != null && password == null;
        try {
            docs.add(Loader.loadPDF(data, recipient ? keypass : password == null ? "" : password,
                recipient ? new ByteArrayInputStream(keystore) : null, null));
        } catch (InvalidPasswordException e) {
            throw new Failure(Failure.PASSWORD, "Wrong password for '" + filename + "'");
        } catch (IOException e) {
            throw new Failure(Failure.PDF, "Couldn't read PDF '" + filename + "': " + e.getMessage());
        }
        names.add(filename);
        return docs.size() - 1;
    }

    PDDocument doc(int doc) {
        if (doc < 0 || doc >= docs.size() || docs.get(doc) == null)
            throw new Failure(Failure.DOC, "Document handle " + doc + " is not valid");
        return docs.get(doc);
    }

    /** The object at a pCOS path: a COS object, a String or a Number. */
    Object value(int doc, String path) {
        PDDocument pdf = doc(doc);
        boolean length = path.startsWith("length:");
        String p = length ? path.substring(7) : path;
        Matcher m = PAGE.matcher(p);
        Object v;
        if (length && p.equals("pages"))
            return pdf.getNumberOfPages();
        if (p.equals("filename")) {
            v = names.get(doc);
        } else if (m.matches()) {
            int i = Integer.parseInt(m.group(1));
            if (i >= pdf.getNumberOfPages())
                throw new Failure(Failure.PATH, "Path '" + path + "' not found");
            PDPage page = pdf.getPage(i);
            if ("width".equals(m.group(2)))
                v = page.getMediaBox().getWidth();
            else if ("height".equals(m.group(2)))
                v = page.getMediaBox().getHeight();
            else
                v = walk(page.getCOSObject(), m.group(2), path);
        } else {
            v = walk(pdf.getDocument().getTrailer(), p, path);
        }
        if (!length)
            return v;
        if (v instanceof COSArray a)
            return a.size();
        if (v instanceof COSDictionary d)
            return d.size();
        throw new Failure(Failure.TYPE, "Object at '" + path + "' has no length");
    }

    private static COSBase walk(COSBase at, String steps, String path) {
        for (String step : steps == null ? new String[0] : steps.split("/")) {
            if (step.isEmpty())
                continue;
            Matcher m = STEP.matcher(step);
            at = m.matches() && at instanceof COSDictionary d
                ? d.getDictionaryObject(COSName.getPDFName(m.group(1))) : null;
            if (at != null && m.group(2) != null) {
                int i = Integer.parseInt(m.group(2));
                at = at instanceof COSArray a && i < a.size() ? a.getObject(i) : null;
            }
            if (at == null)
                throw new Failure(Failure.PATH, "Path '" + path + "' not found");
        }
        return at instanceof COSObject o ? o.getObject() : at;
    }

    private static Double numeric(Object v) {
        if (v instanceof Number n)
            return n.doubleValue();
        if (v instanceof COSInteger n)
            return (double) n.longValue();
        if (v instanceof COSNumber n)
            return (double) n.floatValue();
        if (v instanceof COSBoolean b)
            return b.getValue() ? 1.0 : 0.0;
        return null;
    }

    double number(int doc, String path) {
        Double n = numeric(value(doc, path));
        if (n == null)
            throw new Failure(Failure.TYPE, "Object at '" + path + "' is not a number");
        return n;
    }

    String string(int doc, String path) {
        Object v = value(doc, path);
        Double n = numeric(v);
        if (v instanceof String s)
            return s;
        if (v instanceof COSString s)
            return s.getString();
        if (v instanceof COSName s)
            return s.getName();
        if (n == null || v instanceof COSBoolean)
            throw new Failure(Failure.TYPE, "Object at '" + path + "' is not a string");
        return n == Math.rint(n) ? String.valueOf(n.longValue()) : String.valueOf(n);
    }

    byte[] stream(int doc, String path, String optlist) throws IOException {
        // The option list is only checked for syntax and then ignored, so the stream always comes
        // back with its filters decoded, unlike the pCOS library, which reads options from this
        // list, such as one for converting the data.
        options(optlist);
        if (!(value(doc, path) instanceof COSStream s))
            throw new Failure(Failure.TYPE, "Object at '" + path + "' is not a stream");
        try (var in = s.createInputStream()) {
            return in.readAllBytes();
        }
    }
}
