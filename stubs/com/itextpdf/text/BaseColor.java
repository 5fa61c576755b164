/*
 * Stand-in for iText 5 (AGPL), in stubs/: a thin layer over OpenPDF (com.lowagie.text),
 * holding only what ExportActivity calls. OpenPDF writes the real PDF.
 */
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
