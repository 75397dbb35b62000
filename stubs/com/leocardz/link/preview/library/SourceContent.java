// Stand-in for the link-preview library, which no registry here serves: only the members this
// app calls. The page is fetched and read with jsoup.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * What a page says about itself. Texts are "" when the page gives none.
 */
public class SourceContent {
    String url = "";
    String title = "";
    String description = "";
    final List<String> images = new ArrayList<>();

    /**
     * The page's address after redirects.
     */
    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Absolute addresses of the page's og:image pictures.
     */
    public List<String> getImages() {
        return images;
    }
}
