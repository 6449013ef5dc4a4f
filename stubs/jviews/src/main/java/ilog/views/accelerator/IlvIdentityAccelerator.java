/* Stand-in for ILOG JViews (not the real library): resets the view's transformer. */
package ilog.views.accelerator;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

public class IlvIdentityAccelerator extends IlvAccelerator
{
    public IlvIdentityAccelerator(int type, int keyCode, int modifiers)
    {
	super(type, keyCode, modifiers);
    }

    protected void act(IlvManagerView view)
    {
	view.setTransformer(new IlvTransformer());
    }
}
