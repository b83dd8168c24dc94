// Stand-in for the PDF pager library's (es.voghdev.pdfviewpager) download listener.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    /** Told on the main thread how the download of a PDF goes. */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
