package unnamed;

import de.timroes.axmlrpc.XMLRPCException;

import org.w3c.dom.Element;

public class NilValueSerializer implements XmlRpcSerializer {

    @Override
    public XmlRpcValue serialize(Object data) {
        return new XmlRpcValue("nil");
    }

    @Override
    public Object deserialize(Element value) throws XMLRPCException {
        return null;
    }
}
