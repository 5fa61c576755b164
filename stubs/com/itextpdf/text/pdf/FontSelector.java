/*
 * Stand-in for iText 5 (AGPL), in stubs/: a thin layer over OpenPDF (com.lowagie.text),
 * holding only what ExportActivity calls. OpenPDF writes the real PDF.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public class FontSelector extends com.lowagie.text.pdf.FontSelector {
    @Override
    public Phrase process(String text) {
        return new Phrase(super.process(text));
    }
}
