package unnamed;

import java.util.List;

import net.ralvivan.directchat.ChatHeadService;
import net.ralvivan.directchat.FrontPage.PremiumFeatures;

/**
 * A Runnable whose fixed opcode picks one of two static targets: 1 retries a chat window's reply
 * box, 13 refreshes the premium subscription list. The first stored value goes as the first
 * argument and the second value as the second. Any other opcode does nothing.
 */
public final class RunnableAdapter implements Runnable {
    public final byte opcode;

    public final Object first;

    public final Object second;

    public RunnableAdapter(Object first, Object second, byte opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Casts happen only when run() executes. A value of the wrong type for its opcode
        // therefore fails here with ClassCastException, not in the constructor.
        switch (this.opcode) {
            case 1:
                ChatHeadService.restoreReply((ChatHeadService) this.first, (String) this.second);
                return;
            case 13:
                PremiumFeatures.updateSubscriptionList((PremiumFeatures) this.first, (List) this.second);
                return;
        }
    }
}
