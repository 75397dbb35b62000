package net.ralvivan.directchat;

import android.graphics.Bitmap;

/**
 * A link preview card: the page's url, description, title and picture (null when it has none).
 */
public class WebLinks {
    public String url;
    public String desc;
    public String title;
    public Bitmap bmp;

    public WebLinks(String url, String desc, String title, Bitmap bmp) {
        this.url = url;
        this.desc = desc;
        this.title = title;
        this.bmp = bmp;
    }
}
