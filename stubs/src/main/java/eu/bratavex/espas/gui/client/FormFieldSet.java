package eu.bratavex.espas.gui.client;

import com.github.gwtbootstrap.client.ui.ControlGroup;
import com.github.gwtbootstrap.client.ui.ControlLabel;
import com.github.gwtbootstrap.client.ui.Controls;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

/**
 * Stand-in for the portal's form field: a label over the widgets given to it.
 */
public class FormFieldSet extends Composite {

	public FormFieldSet(String label, Widget... widgets) {
		ControlGroup group = new ControlGroup();
		group.add(new ControlLabel(label));
		Controls controls = new Controls();
		for (Widget widget : widgets) {
			controls.add(widget);
		}
		group.add(controls);
		initWidget(group);
	}
}
