/* Stand-in for ILOG JViews (not the real library): the model that an SDM engine reads its XML into. */
package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModel;

import java.util.Enumeration;
import java.util.Vector;

public class IlvDefaultSDMModel implements IlvSDMModel
{
    private final Vector<IlvDefaultSDMNode> _objects = new Vector<>();

    public void addObject(IlvDefaultSDMNode object)
    {
	_objects.addElement(object);
    }

    public Enumeration getObjects()
    {
	return _objects.elements();
    }

    public Object getFrom(Object link)
    {
	return link instanceof IlvDefaultSDMLink ? ((IlvDefaultSDMLink) link)._from : null;
    }

    public Object getTo(Object link)
    {
	return link instanceof IlvDefaultSDMLink ? ((IlvDefaultSDMLink) link)._to : null;
    }

    public Object getObjectProperty(Object object, String name)
    {
	return ((IlvDefaultSDMNode) object)._properties.get(name);
    }

    /**
     * Unlike JViews, no event is fired here, so the engine shows the change only once setModel
     * rebuilds the graphics.
     */
    public void setObjectProperty(Object object, String name, Object value)
    {
	((IlvDefaultSDMNode) object)._properties.put(name, value);
    }
}
