/* A one-page PDF with a line of text, the contract file the server stand-in hands out (see ServerStandIn). */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {
    private Pdf() {
    }

    /**
     * Builds five numbered objects, notes where each one starts, then writes the cross-reference
     * table and trailer that point at those starts.
     */
    static byte[] of(String text) {
        // Characters outside printable ASCII become '?' and parentheses are escaped, so the text
        // stays one PDF string and every character is one byte.
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[^\\x20-\\x7E]", "?").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // The offset is a character count, which equals the byte offset only because
            // everything written is ASCII.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table covers objects 0 to 5; entry 0 is the fixed free entry, so the count is one
        // more than the five objects.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is a ten-digit zero-padded offset, for example 9 as 0000000009, followed
            // by generation 0 and the in-use mark.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
