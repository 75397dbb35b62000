package unnamed;

import java.util.function.Predicate;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Evaluator;

/**
 * A java.util.function.Predicate over jsoup nodes. Opcode 0 accepts any Node. Every other opcode
 * requires an Element and throws ClassCastException otherwise.
 */
public final class NodePredicateAdapter implements Predicate {
    public final byte opcode;

    public final Evaluator evaluator;

    public final Element element;

    public NodePredicateAdapter(Evaluator evaluator, Element element, byte b) {
        this.opcode = b;
        this.evaluator = evaluator;
        this.element = element;
    }

    @Override
    public final boolean test(Object obj) {
        byte b = this.opcode;
        Element element = this.element;
        Evaluator evaluator = this.evaluator;
        switch (b) {
            case 0:
                return Evaluator.b(evaluator, element, (Node) obj);
            default:
                return Evaluator.a(evaluator, element, (Element) obj);
        }
    }
}
