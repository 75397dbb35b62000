/*
 * Stand-in for the remote service that receives the sessions started from the app's own
 * conversation ("dc#" + app_name). The code names no such service and none can be had here: this
 * keeps every text it receives, in order, with the conversation it came from, and answers nothing.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class SessionInbox {
    private static final List<String[]> sessions = new ArrayList<>();

    /**
     * Opens one new session holding text, sent from the conversation key.
     */
    public static synchronized void receive(String key, String text) {
        sessions.add(new String[]{key, text});
    }

    /**
     * Every session received so far, oldest first, each as {key, text}.
     */
    public static synchronized List<String[]> received() {
        return new ArrayList<>(sessions);
    }
}
