// Stand-in for the PDF pager library's PDFPagerAdapter (es.voghdev.pdfviewpager, a renderer, not rebuilt): one page
// view per page of the downloaded PDF (the file of that name in the app's cache folder), each showing its number.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Context context;
    private final int pageCount;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        this.pageCount = countPages(new File(context.getCacheDir(), fileName));
    }

    private static int countPages(File file) {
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

    /** Releases the page renderer and its open file; this stand-in reads the file whole and keeps nothing open. */
    public void close() {
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText((position + 1) + " / " + pageCount);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
