/*
 * Stand-in for the PDF viewer library's PDFView (com.github.barteksc.pdfviewer; the served build
 * draws pages with a native renderer that can't load under Robolectric): no renderer is rebuilt,
 * so this plain view only names the loaded file. Only the members the app calls are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the set-up of a document read from file; load() shows it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Nothing is zoomed in a plain view. */
    public void resetZoom() {
    }

    /** The options of one document; only load() has an effect here. */
    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored here; in the library this sets the page the document opens at.
         */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        /** Shows the file's name and size; may be called off the main thread. */
        public void load() {
            final String text = file.getName() + " (" + file.length() + " bytes)";
            post(new Runnable() {
                @Override
                public void run() {
                    setText(text);
                }
            });
        }
    }
}
