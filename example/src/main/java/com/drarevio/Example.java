package com.drarevio;

/**
 * Prints the page count and title of a PDF through pCOS (004), the text of its first page through
 * TET (003), and writes a copy protected with a user password through plop (007).
 * Arguments: the PDF to read, the file to write.
 */
public class Example {
    static final String PASSWORD = "secret";

    public static void main(String[] args) throws Exception {
        String input = args[0], output = args[1];
        try {
            pCOS pcos = new pCOS();
            int doc = pcos.open_document(input, "");
            System.out.println("Pages: " + (int) pcos.get_number(doc, "length:pages"));
            System.out.println("Title: " + pcos.get_string(doc, "Info/Title"));
            pcos.delete();

            TET tet = new TET();
            doc = tet.open_document(input, "");
            int page = tet.open_page(doc, 1, "");
            System.out.println("Text of page 1: " + tet.get_text(page));
            tet.delete();

            plop plop = new plop();
            doc = plop.open_document(input, "");
            plop.create_document(output, "userpassword=" + PASSWORD);
            plop.delete();
            System.out.println("Wrote " + output + ", user password: " + PASSWORD);
        } catch (pCOSException | TETException | PLOPException e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }
}
