/* Stand-in for ILOG JViews (not the real library): the data model of an SDM engine. */
package ilog.views.sdm;

import java.util.Enumeration;

public interface IlvSDMModel
{
    Enumeration getObjects();

    Object getFrom(Object link);

    Object getTo(Object link);

    Object getObjectProperty(Object object, String name);

    void setObjectProperty(Object object, String name, Object value);
}
