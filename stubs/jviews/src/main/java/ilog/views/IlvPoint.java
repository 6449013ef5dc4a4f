/* Stand-in for ILOG JViews (not the real library): a point in view or manager coordinates. */
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float
{
    public IlvPoint()
    {
    }

    public IlvPoint(float x, float y)
    {
	super(x, y);
    }

    public void move(float x, float y)
    {
	setLocation(x, y);
    }
}
