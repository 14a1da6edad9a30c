package com.github.gwtbootstrap.client.ui.incubator;

import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the incubator pick list: the available items on the left, the chosen ones on the
 * right, and two buttons that move the items selected in one list to the other.
 */
public class PickList extends Composite {

	private final ListBox leftListBox = new ListBox(true);
	private final ListBox rightListBox = new ListBox(true);
	private final List<NameValuePair> leftList = new ArrayList<NameValuePair>();
	private final List<NameValuePair> rightList = new ArrayList<NameValuePair>();

	public PickList() {
		FlowPanel panel = new FlowPanel();
		panel.addStyleName("pickList");
		leftListBox.addStyleName("pickListLeft");
		rightListBox.addStyleName("pickListRight");
		Button toRight = new Button(">", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				move(leftListBox, leftList, rightListBox, rightList);
			}
		});
		toRight.addStyleName("pickListToRight");
		Button toLeft = new Button("<", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				move(rightListBox, rightList, leftListBox, leftList);
			}
		});
		toLeft.addStyleName("pickListToLeft");
		panel.add(leftListBox);
		panel.add(toRight);
		panel.add(toLeft);
		panel.add(rightListBox);
		initWidget(panel);
	}

	public void setLeftListElements(List<NameValuePair> elements) {
		add(elements, leftListBox, leftList);
	}

	public void setRightListElements(List<NameValuePair> elements) {
		add(elements, rightListBox, rightList);
	}

	public List<NameValuePair> getRightListElements() {
		return new ArrayList<NameValuePair>(rightList);
	}

	public void clearLeftList() {
		leftListBox.clear();
		leftList.clear();
	}

	public void clearRightList() {
		rightListBox.clear();
		rightList.clear();
	}

	private static void add(List<NameValuePair> elements, ListBox listBox, List<NameValuePair> list) {
		for (NameValuePair element : elements) {
			listBox.addItem(element.name(), element.value());
			list.add(element);
		}
	}

	private static void move(ListBox fromListBox, List<NameValuePair> fromList, ListBox toListBox, List<NameValuePair> toList) {
		for (int i = fromListBox.getItemCount() - 1; i >= 0; i--) {
			if (fromListBox.isItemSelected(i)) {
				NameValuePair element = fromList.remove(i);
				fromListBox.removeItem(i);
				toListBox.addItem(element.name(), element.value());
				toList.add(element);
			}
		}
	}
}
