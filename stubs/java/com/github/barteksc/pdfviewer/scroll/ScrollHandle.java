/*
 * Stand-in for the PDF viewer library's ScrollHandle (com.github.barteksc.pdfviewer.scroll; see
 * PDFView): the type of PDFView.Configurator.scrollHandle's argument, which the app passes as
 * null. No members are called.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
