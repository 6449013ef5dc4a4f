package com.ds.lcajlifecyclegraphviewer.lcajgraphappletservices;

import ilog.views.IlvManagerView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Adds the zoom bar (zoom in, zoom out, fit) above the graph view.
 */
public class LCAJGraphAppZoomPanel implements ActionListener
{
    static private final String ZOOM_IN = "Zoom In";
    static private final String ZOOM_OUT = "Zoom Out";
    static private final String FIT = "Fit";

    private JApplet _app = null;
    private JPanel _displayPanel = null;
    private IlvManagerView _mgrview = null;

    public LCAJGraphAppZoomPanel(JApplet app)
    {
	_app = app;
    }

    public void setDisplayPanel(JPanel displayPanel)
    {
	_displayPanel = displayPanel;
    }

    public void setMgrview(IlvManagerView mgrview)
    {
	_mgrview = mgrview;
    }

    /**
     * Adds one bar to the north of the display panel.
     */
    public void addZoomControlBar()
    {
	JToolBar bar = new JToolBar();
	bar.setFloatable(false);
	for (String command : new String[] {ZOOM_IN, ZOOM_OUT, FIT}) {
	    JButton button = new JButton(command);
	    button.addActionListener(this);
	    bar.add(button);
	}
	_displayPanel.add(bar, BorderLayout.NORTH);
    }

    /**
     * Zooms by two around the centre of the shown part of the view, or fits the graph into it.
     */
    public void actionPerformed(ActionEvent e)
    {
	String command = e.getActionCommand();
	if (FIT.equals(command)) {
	    _mgrview.fitTransformerToContent();
	} else {
	    _mgrview.zoom(ZOOM_IN.equals(command) ? 2 : 0.5);
	}
	_mgrview.repaint();
    }
}
