package unnamed;

import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.serializer.Serializer;
import de.timroes.axmlrpc.xmlcreator.XmlElement;

import org.w3c.dom.Element;

public class NilValueSerializer implements Serializer {

    @Override
    public XmlElement serialize(Object data) {
        return new XmlElement("nil");
    }

    @Override
    public Object deserialize(Element value) throws XMLRPCException {
        return null;
    }
}
