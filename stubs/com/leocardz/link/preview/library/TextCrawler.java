// Stand-in for the link-preview library, which no registry here serves: only the members this
// app calls. The page is fetched and read with jsoup.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a page off the main thread and reads its title (og:title, else <title>), description
 * (og:description, else the description meta) and og:image pictures.
 */
public class TextCrawler {
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService FETCHER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TextCrawler");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void makePreviews(LinkPreviewCallback callback, String url, int position) {
        mainHandler.post(callback::onPre);
        FETCHER.execute(() -> {
            SourceContent content = new SourceContent();
            content.url = url;
            boolean isNull = !read(url, content);
            mainHandler.post(() -> callback.onPos(content, isNull, position));
        });
    }

    private static boolean read(String url, SourceContent content) {
        Document document;
        try {
            document = Jsoup.connect(url).timeout(TIMEOUT_MS).followRedirects(true).get();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        if (!document.location().isEmpty()) {
            content.url = document.location();
        }
        content.title = meta(document, "og:title");
        if (content.title.isEmpty()) {
            content.title = document.title().trim();
        }
        content.description = meta(document, "og:description");
        if (content.description.isEmpty()) {
            content.description = meta(document, "description");
        }
        for (Element element : document.getElementsByTag("meta")) {
            if ("og:image".equalsIgnoreCase(element.attr("property"))) {
                String image = element.absUrl("content");
                if (!image.isEmpty()) {
                    content.images.add(image);
                }
            }
        }
        return true;
    }

    /**
     * The content of the first meta whose property or name is that name, or "".
     */
    private static String meta(Document document, String name) {
        for (Element element : document.getElementsByTag("meta")) {
            if (name.equalsIgnoreCase(element.attr("property")) || name.equalsIgnoreCase(element.attr("name"))) {
                String value = element.attr("content").trim();
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return "";
    }
}
