/*
 * Stand-in for iText 5 (AGPL), in stubs/: a thin layer over OpenPDF (com.lowagie.text),
 * holding only what ExportActivity calls. OpenPDF writes the real PDF.
 */
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
    public Paragraph(String text) {
        super(text);
    }

    public Paragraph(Phrase phrase) {
        super(phrase);
    }
}
