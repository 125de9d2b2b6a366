package unnamed;

import java.util.ListIterator;

interface ListIteratorVisitor {
    void visit(ListIterator<Node2> listIterator);
}
