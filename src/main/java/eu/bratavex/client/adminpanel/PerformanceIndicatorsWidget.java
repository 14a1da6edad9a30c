/*
 * Shows a fixed admin page with a link to the operations wiki page. One lazily created instance
 * owns the content panel. reload rewrites the shared admin menu bar header and appends the link to
 * the panel. clear is the only method here that removes that content, because reload adds to the
 * panel without emptying it first.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;

public class PerformanceIndicatorsWidget implements AdminWidget {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * panel.
     */
    private static PerformanceIndicatorsWidget instance = null;

    private FlowPanel performanceIndicatorsPanel = new FlowPanel();

    private PerformanceIndicatorsWidget() {
        performanceIndicatorsPanel.addStyleName("contentPanel");
    }

    public static final PerformanceIndicatorsWidget getInstance() {
        if(instance == null) {
            instance = new PerformanceIndicatorsWidget();
        }
        return instance;
    }

    @Override
    public void clear() {
        performanceIndicatorsPanel.clear();
    }

    @Override
    public void reload() {
        // The menu bar is a static field shared across admin pages, so it is emptied before this
        // page's sidebar toggler and title are added.
        Admin.menuBar.clear();
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Performance Indicators</div>"));

        String content = "<a target=\"_blank\" href=\"http://wiki.example/trac/wiki/operations/UserStatistics\">Click here</a> to visit the Operations page in the ESPAS wiki.";
        HTML performanceIndicatorsContent = new HTML();
        performanceIndicatorsContent.setHTML(content);

        // Appended rather than replacing the panel's content.
        performanceIndicatorsPanel.add(performanceIndicatorsContent);
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void afterAdditionToRootPanel() {
    }

    /**
     * Returns the panel the constructor styled; reload fills it.
     */
    public Widget asWidget() {
        return performanceIndicatorsPanel;
    }
}
