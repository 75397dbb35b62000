package net.ralvivan.directchat;

import standin.SessionInbox;

/**
 * Sends text typed in the app's own conversation ("dc#" + app_name) off as a new session. Nothing
 * comes back into the conversation.
 */
public class CreateSession {
    public final ChatHeadService service;
    public final String text;

    public CreateSession(ChatHeadService service, String text) {
        this.service = service;
        this.text = text;
    }

    public void execute() {
        SessionInbox.receive("dc#" + service.getString(R.string.app_name), text);
    }
}
