/*
 * Callback contract that hands an implementer a ListIterator over Content elements.
 */
package unnamed;

import java.util.ListIterator;

interface ListIteratorVisitor {
    void visit(ListIterator<Content> listIterator);
}
