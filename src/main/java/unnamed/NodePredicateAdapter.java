/*
 * Predicate that tests a node against a stored jsoup evaluator and element through one of two
 * Evaluator static methods chosen by the opcode.
 */
package unnamed;

import java.util.function.Predicate;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Evaluator;

public final class NodePredicateAdapter implements Predicate {
    public final byte opcode;

    public final Evaluator evaluator;

    public final Element element;

    public NodePredicateAdapter(Evaluator evaluator, Element element, byte opcode) {
        this.opcode = opcode;
        this.evaluator = evaluator;
        this.element = element;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.opcode) {
            case 0:
                return Evaluator.b(this.evaluator, this.element, (Node) obj);
            default:
                // Unlike opcode 0, which takes any Node, this branch needs an Element, so a text
                // node throws ClassCastException.
                return Evaluator.a(this.evaluator, this.element, (Element) obj);
        }
    }
}
