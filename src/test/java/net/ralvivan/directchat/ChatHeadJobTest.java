package net.ralvivan.directchat;

import com.flipkart.chatheads.ui.ChatHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadJobTest {
    @Test
    public void probe() {
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi", true);
        host.post("com.whatsapp", "Alice", "How are you?", true);
        host.post("com.whatsapp", "Carol", "Yo", true);
        host.post("org.telegram.messenger", "Bob", "Hello", true);
        System.out.println("PROBE after ticker telegram: " + host.heads.chatHeadManager.getChatHeads().size());
        host.postWithoutTicker("org.telegram.messenger", "Bob", "Hello", true);
        for (ChatHead<String> h : host.heads.chatHeadManager.getChatHeads()) {
            System.out.println("PROBE head " + h.getKey() + " unread=" + h.getUnreadCount()
                    + " msgs=" + host.heads.arrayMap.get(h.getKey()).getCount());
        }
        System.out.println("PROBE replyIntent " + NotificationWear.replyIntent.keySet());
    }
}
