/* Stand-in for ILOG JViews (not the real library): a model object that links two nodes. */
package ilog.views.sdm.model;

public class IlvDefaultSDMLink extends IlvDefaultSDMNode
{
    final IlvDefaultSDMNode _from, _to;

    public IlvDefaultSDMLink(String tag, String id, IlvDefaultSDMNode from, IlvDefaultSDMNode to)
    {
	super(tag, id);
	_from = from;
	_to = to;
    }
}
