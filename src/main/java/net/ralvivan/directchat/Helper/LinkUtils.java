package net.ralvivan.directchat.Helper;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Makes the web addresses and e-mail addresses in a TextView's text clickable. A tapped link that
 * carries its own scheme ("http...") opens in the browser and an e-mail address opens a mail app
 * (both as a new task, so a service's views can use them); then onLinkClicked gets the link as it
 * stands in the text. A bare address such as "example.com" is only handed to onLinkClicked. A tap
 * anywhere else on the view calls onClicked.
 */
public class LinkUtils {

    public interface OnClickListener {
        void onClicked();

        void onLinkClicked(String link);
    }

    public static void autoLink(final TextView view, final OnClickListener listener) {
        SpannableString text = new SpannableString(view.getText());
        // Set by a link's span before the view's own click runs, which then skips onClicked.
        final boolean[] linkClicked = {false};

        Matcher emails = Patterns.EMAIL_ADDRESS.matcher(text);
        while (emails.find()) {
            text.setSpan(new LinkSpan(emails.group(), "mailto:" + emails.group(), listener, linkClicked),
                    emails.start(), emails.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher urls = Patterns.WEB_URL.matcher(text);
        while (urls.find()) {
            // The domain part of an e-mail address already has its span.
            if (text.getSpans(urls.start(), urls.end(), LinkSpan.class).length > 0) {
                continue;
            }
            String link = urls.group();
            String target = link.toLowerCase().startsWith("http") ? link : null;
            text.setSpan(new LinkSpan(link, target, listener, linkClicked),
                    urls.start(), urls.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(text, TextView.BufferType.SPANNABLE);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkClicked[0]) {
                    linkClicked[0] = false;
                    return;
                }
                listener.onClicked();
            }
        });
    }

    private static class LinkSpan extends ClickableSpan {
        private final String link;
        private final String target;
        private final OnClickListener listener;
        private final boolean[] linkClicked;

        LinkSpan(String link, String target, OnClickListener listener, boolean[] linkClicked) {
            this.link = link;
            this.target = target;
            this.listener = listener;
            this.linkClicked = linkClicked;
        }

        @Override
        public void onClick(View widget) {
            linkClicked[0] = true;
            if (target != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widget.getContext().startActivity(intent);
            }
            listener.onLinkClicked(link);
        }
    }
}
