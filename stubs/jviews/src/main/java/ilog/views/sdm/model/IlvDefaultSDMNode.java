/* Stand-in for ILOG JViews (not the real library): a model object read from an SDM element, with its properties. */
package ilog.views.sdm.model;

import java.util.HashMap;
import java.util.Map;

public class IlvDefaultSDMNode
{
    private final String _tag, _id;
    final Map<String, Object> _properties = new HashMap<>();

    public IlvDefaultSDMNode(String tag, String id)
    {
	_tag = tag;
	_id = id;
    }

    public String getTag()
    {
	return _tag;
    }

    public String getID()
    {
	return _id;
    }
}
