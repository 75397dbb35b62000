// Stand-in for the link-preview library, which no registry here serves: only the members this
// app calls. The page is fetched and read with jsoup.
package com.leocardz.link.preview.library;

/**
 * Both run on the main thread.
 */
public interface LinkPreviewCallback {
    /**
     * Before the page is fetched.
     */
    void onPre();

    /**
     * With what the page gave; isNull is true when it could not be fetched (then the content has
     * only the url). position is the one passed to makePreviews.
     */
    void onPos(SourceContent sourceContent, boolean isNull, int position);
}
