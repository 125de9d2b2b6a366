package unnamed;

import de.timroes.axmlrpc.XMLRPCException;

import org.w3c.dom.Element;

public class IntegerTypeHandler implements XmlRpcSerializer {
    @Override
    public XmlRpcValue serialize(Object obj) {
        return de.timroes.axmlrpc.XMLUtil.makeXmlTag("int", obj.toString());
    }

    @Override
    public Object deserialize(Element node) throws XMLRPCException {
        return Integer.parseInt(de.timroes.axmlrpc.XMLUtil.getOnlyTextContent(node.getChildNodes()));
    }
}
