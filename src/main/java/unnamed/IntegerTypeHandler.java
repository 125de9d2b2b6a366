/*
 * Converts integers to and from XML-RPC int elements. serialize writes toString as the tag text,
 * and deserialize parses the node's only text with Integer.parseInt, which throws on non-numeric
 * text.
 */
package unnamed;

import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.serializer.Serializer;
import de.timroes.axmlrpc.xmlcreator.XmlElement;

import org.w3c.dom.Element;

public class IntegerTypeHandler implements Serializer {
    @Override
    public XmlElement serialize(Object obj) {
        return de.timroes.axmlrpc.XMLUtil.makeXmlTag("int", obj.toString());
    }

    @Override
    public Object deserialize(Element node) throws XMLRPCException {
        return Integer.parseInt(de.timroes.axmlrpc.XMLUtil.getOnlyTextContent(node.getChildNodes()));
    }
}
