/* Stand-in for ILOG JViews (not the real library): told when a manager's selection changes. */
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener
{
    void selectionChanged(ManagerSelectionChangedEvent e);
}
