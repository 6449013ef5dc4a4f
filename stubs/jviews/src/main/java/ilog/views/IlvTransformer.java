/* Stand-in for ILOG JViews (not the real library): the transform from manager to view coordinates. */
package ilog.views;

import java.awt.geom.AffineTransform;

public class IlvTransformer extends AffineTransform
{
    public IlvTransformer()
    {
    }

    public IlvTransformer(AffineTransform t)
    {
	super(t);
    }
}
