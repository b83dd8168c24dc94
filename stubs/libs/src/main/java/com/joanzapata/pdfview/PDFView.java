// Stand-in for the PDF view library's PDFView (com.joanzapata.pdfview, a renderer, not rebuilt): reads the PDF file,
// counts its pages and reports the page count and page changes (a swipe turns the page) through the listeners.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Configurator shown;
    private int page;
    private int pageCount;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The number of pages of a PDF file (its page objects); 0 when it cannot be read or is no PDF. */
    static int countPages(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                return 0;
            }
            int n = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) {
                n++;
            }
            return n;
        } catch (IOException e) {
            return 0;
        }
    }

    private void show(Configurator c) {
        shown = c;
        pageCount = countPages(c.file);
        if (pageCount == 0) {
            return;
        }
        if (c.onLoad != null) {
            c.onLoad.loadComplete(pageCount);
        }
        turnTo(Math.max(1, Math.min(c.defaultPage, pageCount)));
    }

    private void turnTo(int newPage) {
        page = newPage;
        if (shown.onPageChange != null) {
            shown.onPageChange.onPageChanged(page, pageCount);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        paint.setTextSize(32f);
        // Only a "page / count" label is drawn on white, not the page's content as the library
        // renders it.
        canvas.drawText(page + " / " + pageCount, 24f, 48f, paint);
        if (shown.onDraw != null) {
            shown.onDraw.onLayerDrawn(canvas, getWidth(), getHeight(), page);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null || !shown.enableSwipe || pageCount == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = shown.swipeVertical ? event.getY() - downY : event.getX() - downX;
            if (moved < -50 && page < pageCount) {
                turnTo(page + 1);
            } else if (moved > 50 && page > 1) {
                turnTo(page - 1);
            }
        }
        return true;
    }

    /** The display settings of one file; load() shows it. */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDraw;
        private boolean swipeVertical;
        private boolean enableSwipe = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        /**
         * The flag is ignored here, so no minimap is ever drawn, unlike the library, which draws
         * one when it is set.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /**
         * Here the file is read, counted and shown on the calling thread before load returns,
         * whereas the library decodes the document in a background task and reports completion
         * later.
         */
        public void load() {
            show(this);
        }
    }
}
