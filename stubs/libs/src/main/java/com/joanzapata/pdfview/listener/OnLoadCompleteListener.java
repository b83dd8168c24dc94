// Stand-in for the PDF view library's (com.joanzapata.pdfview) load-complete listener.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
