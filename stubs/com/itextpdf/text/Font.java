/*
 * Stand-in for iText 5 (AGPL), in stubs/: a thin layer over OpenPDF (com.lowagie.text),
 * holding only what ExportActivity calls. OpenPDF writes the real PDF.
 */
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {
    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }

    public Font(BaseFont baseFont) {
        super(baseFont.getBaseFont());
    }

    public Font(Font font) {
        super(font);
    }
}
