/*
 * Stand-in for iText 5 (AGPL), in stubs/: a thin layer over OpenPDF (com.lowagie.text),
 * holding only what ExportActivity calls. OpenPDF writes the real PDF.
 */
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
    public Phrase(com.lowagie.text.Phrase phrase) {
        super(phrase);
    }
}
