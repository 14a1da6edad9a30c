/*
 * Builds an admin dashboard screen from one object: an outer panel holds a hidden error alert
 * above a content panel that receives everything generated. reload() rebuilds the shared admin
 * menu bar, while afterAdditionToRootPanel() shows a loading overlay, requests DashboardData
 * asynchronously and, on success, passes it to updateContents. updateContents appends a metrics
 * strip followed by five Highcharts charts, each built by its own helper into a styled FlowPanel.
 * Because updateContents only appends, clear() has to run before another fetch, or a second set of
 * charts lands beneath the first.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.shared.dashboard.DashboardData;
import eu.bratavex.shared.dashboard.Tuple;
import eu.bratavex.shared.dashboard.UserGraph;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.moxieapps.gwt.highcharts.client.Axis;
import org.moxieapps.gwt.highcharts.client.Chart;
import org.moxieapps.gwt.highcharts.client.Credits;
import org.moxieapps.gwt.highcharts.client.DateTimeLabelFormats;
import org.moxieapps.gwt.highcharts.client.Point;
import org.moxieapps.gwt.highcharts.client.Series;
import org.moxieapps.gwt.highcharts.client.Style;
import org.moxieapps.gwt.highcharts.client.ToolTip;
import org.moxieapps.gwt.highcharts.client.ToolTipData;
import org.moxieapps.gwt.highcharts.client.ToolTipFormatter;
import org.moxieapps.gwt.highcharts.client.XAxis;
import org.moxieapps.gwt.highcharts.client.YAxis;
import org.moxieapps.gwt.highcharts.client.labels.DataLabels;
import org.moxieapps.gwt.highcharts.client.labels.DataLabelsData;
import org.moxieapps.gwt.highcharts.client.labels.DataLabelsFormatter;
import org.moxieapps.gwt.highcharts.client.labels.PieDataLabels;
import org.moxieapps.gwt.highcharts.client.labels.StackLabels;
import org.moxieapps.gwt.highcharts.client.plotOptions.ColumnPlotOptions;
import org.moxieapps.gwt.highcharts.client.plotOptions.LinePlotOptions;
import org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions;
import org.moxieapps.gwt.highcharts.client.plotOptions.PlotOptions;

/**
 * Dashboard Widget class
 * This widget is used to retrieve ESPAS-specific statistics from the dashboard data service and
 * display them in a series of highcharts charts.
 */
public class DashboardWidget implements AdminWidget {

	/**
	 * Created lazily by getInstance and reused afterwards, so the panels and alert below keep
	 * their state between visits to this view.
	 */
	private static DashboardWidget instance = null;

	/**
	 * Returned by asWidget; the constructor adds errorAlert before dashboardContentPanel, so an
	 * error message always sits above the charts.
	 */
	private FlowPanel dashboardPanel = new FlowPanel();

	/**
	 * Built once in the constructor and kept hidden until a fetch fails; clear() hides it again.
	 */
	private Alert errorAlert;
	
	/**
	 * Holds the loading overlay while a fetch runs, then the metrics and charts; clear() empties
	 * it.
	 */
	private FlowPanel dashboardContentPanel = new FlowPanel();
	
	/**
	 * GWT.create yields the client proxy for the RPC interface, whose calls report back through an
	 * AsyncCallback rather than returning a value.
	 */
	private DashboardDataServiceAsync dashboardDataService = GWT.create(DashboardDataService.class);
	
	/**
	 * Singleton getInstance() method
	 * 
	 * @return an instance of this object
	 */
	public static final DashboardWidget getInstance() {

		// Only the first call constructs; every later call returns the same object, which is why
		// the constructor is private.
		if(instance == null)
			instance = new DashboardWidget();

		return instance;
	}
	
	/**
	 * Default Constructor
	 */
	private DashboardWidget() {

		dashboardPanel.addStyleName("contentPanel");
		
		// The alert is made non-closable and invisible so that only the failure path in
		// afterAdditionToRootPanel can show it.
		errorAlert = new Alert();
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setVisible(false);
		errorAlert.setClose(false);
		dashboardPanel.add(errorAlert);
		dashboardPanel.add(dashboardContentPanel);
	}


	@Override
	public Widget asWidget() {
		return dashboardPanel;
	}

	@Override
	public void clear() {
		
		// Hiding the alert here keeps an earlier failure message from reappearing when the view is
		// entered again.
		errorAlert.setVisible(false);
		dashboardContentPanel.clear();
	}

	@Override
	public void reload() {

		//Clear and build the admin menu
		Admin.menuBar.clear();
		// Admin.menuBar is shared by all admin views, so it is emptied first; items then appear in
		// add order: toggler, page title, portal button.
		Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
		Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Dashboard</div>"));
		final Button viewESPASPortal = new Button();
		viewESPASPortal.setText("View ESPAS Portal");
		// The "_blank" target opens the portal in a new browser tab or window instead of replacing
		// the admin page.
		viewESPASPortal.setTarget("_blank");
		viewESPASPortal.setType(ButtonType.INFO);
		viewESPASPortal.addStyleName("pull-right");
		viewESPASPortal.setHref("https://www.espas-fp7.eu/portal/"); //TODO should not be hardcoded!
		Admin.menuBar.add(viewESPASPortal);

		updateDashboardData();
	}

	private void updateDashboardData() {
	}

	@Override
	public void setToken(String token) {
	}
	
	@Override
	public void afterAdditionToRootPanel() {
		
		// The overlay and the "loading-big" style are both undone in each callback branch, so the
		// spinner goes away whether the call succeeds or fails.
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div>" + "<div class=\"whiteFilm\"></div>");
		dashboardContentPanel.addStyleName("loading-big");
		dashboardContentPanel.add(loadingWheel);
		
		// The call returns at once; the content panel is filled later, when the response arrives.
		dashboardDataService.getDashboardData(new AsyncCallback<DashboardData>() {

			@Override
			public void onFailure(Throwable caught) {
				dashboardContentPanel.removeStyleName("loading-big");
				dashboardContentPanel.remove(loadingWheel);
				// The alert shows a fixed text; the details of the Throwable are not displayed.
				errorAlert.setText("System error retrieving dashboard data");
				errorAlert.setVisible(true);
			}

			@Override
			public void onSuccess(DashboardData dashboardData) {
				dashboardContentPanel.removeStyleName("loading-big");
				dashboardContentPanel.remove(loadingWheel);

				// A null result removes the spinner but leaves the panel empty and the alert
				// hidden.
				if(dashboardData != null) {
					updateContents(dashboardData);
				}
			}
		});

	}

	/**
	 * The order of the adds below sets the vertical order on the page: metrics, logins,
	 * registrations, requests, status donut, sector pie.
	 */
	public void updateContents(DashboardData dashboardData) {
		
		dashboardContentPanel.add(createDashboardNumbers(dashboardData));
		dashboardContentPanel.add(createUserLoginsGraph(dashboardData.getDailyLogins()));
		dashboardContentPanel.add(createUserRegistrationsGraph(dashboardData.getUserGraph()));
		dashboardContentPanel.add(createRequestsGraph(dashboardData.getRequestGraph()));
		dashboardContentPanel.add(createDownloadStatusDonut(dashboardData.getRequestStatusGraph()));
		dashboardContentPanel.add(createUserSectorPie(dashboardData.getUsersPerSector()));
	}
	
	/**
	 * Places four labelled values, each a field span plus a data span, inside one "metrics"
	 * wrapper div, and sets the markup as HTML.
	 */
	private HTML createDashboardNumbers(DashboardData dashboardData) {
		
		final String content = "<div class=\"metrics clearfix\">" +
								"<div class=\"metric\">" +
									"<span class=\"field\">Total users</span>" +
									"<span class=\"data\">" + dashboardData.getTotalUsers() + "</span>" +
								"</div>" +
								"<div class=\"metric\">" +
									"<span class=\"field\">Total Data Providers</span>" +
									"<span class=\"data\">" + dashboardData.getTotalDataProviders() + "</span>" +
								"</div>" +
								"<div class=\"metric\">" +
									"<span class=\"field\">Data Providers with Data</span>" +
									"<span class=\"data\">" + dashboardData.getTotalDataProvidersWithData() + "</span>" +
								"</div>" +
								"<div class=\"metric\">" +
									"<span class=\"field\">Total number of Observations</span>" +
									"<span class=\"data\">" + dashboardData.getTotalObservations() + "</span>" +
								"</div>" +
								"</div>";
		
		final HTML dashboardNumbersContents = new HTML();
		dashboardNumbersContents.setHTML(content);
		return dashboardNumbersContents;
	}

	/**
	 * Each Tuple pairs a day's Date with that day's login count; they are turned into
	 * [milliseconds, count] pairs for a datetime x axis.
	 */
	private FlowPanel createUserLoginsGraph(final List<Tuple<Date, Integer>> dailyLogins) {
		
		final FlowPanel userGraphPanel = new FlowPanel();
		userGraphPanel.addStyleName("chart");
		userGraphPanel.addStyleName("usersGraphPanel");
		// An offset of zero means the tooltip formats dates in UTC, not in the browser's zone, so
		// a point stored at UTC midnight shows its own day.
		final TimeZone tz = TimeZone.createTimeZone(0); //TODO: Create a method to statically return the TimeZone to avoid creating several instances

		final Chart chart = new Chart()
			.setType(Series.Type.LINE)
			.setChartTitleText("User Logins Statistics")
			.setChartSubtitleText("for the last 30 days")
			.setZoomType(Chart.ZoomType.X_AND_Y)
			.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
				
				@Override
				public String format(ToolTipData toolTipData) {
					// The tooltip turns the x value in milliseconds back into a Date and prints it
					// as year-month-day, followed by the y value.
					return
						DateTimeFormat.getFormat("yyyy-MM-dd").format(new Date(toolTipData.getXAsLong()), tz) +
						": " +
						(toolTipData.getYAsDouble());
				}
			}));

		// The credits date takes no time zone argument, so it uses the browser's default zone,
		// unlike the tooltip.
		chart.setCredits(new Credits().setText("from ESPAS via Highcharts (date: " + DateTimeFormat.getFormat("yyyy-MM-dd").format(new Date()) + ")")
		.setStyle(new Style().setMargin("10px"))
		.setX(-10)
		.setY(-2)
		.setVerticalAlign(Credits.VerticalAlign.BOTTOM));

		// Starting and ending on ticks stretches the axis to the nearest tick, so the first and
		// last points are not drawn on the plot edges.
		chart.getXAxis()
			.setType(Axis.Type.DATE_TIME)
			.setStartOnTick(true)
			.setEndOnTick(true)
			.setShowLastLabel(true);

		chart.getYAxis().setAxisTitleText("Number of Users");

		// One row per list entry; an empty list gives a series with no points, and the chart is
		// drawn without a line.
		Number[][] totalRegisteredUsersParams = new Number[dailyLogins.size()][2];
		for(int j = 0; j < dailyLogins.size(); j++) {
			// getTime gives epoch milliseconds, the x unit a DATE_TIME axis expects.
			totalRegisteredUsersParams[j][0] = dailyLogins.get(j).getFirst().getTime();
			totalRegisteredUsersParams[j][1] = dailyLogins.get(j).getSecond();
		}

		chart.addSeries(chart.createSeries()
			.setName("User Logins")
			.setPlotOptions(new LinePlotOptions()
			.setColor("#89A54E"))
			.setPoints(totalRegisteredUsersParams));

		chart.setWidth("100%");
		chart.setHeight("100%");

		userGraphPanel.add(chart);
		return userGraphPanel;
	}
	
	/**
	 * Draws two monthly series on one chart: the running total from getRegisteredPerMonth and the
	 * new registrations from getRegistrationsPerMonth.
	 */
	private FlowPanel createUserRegistrationsGraph(final UserGraph userGraph) {
		
		final FlowPanel userGraphPanel = new FlowPanel();
		userGraphPanel.addStyleName("chart");
		userGraphPanel.addStyleName("usersGraphPanel");
		final TimeZone tz = TimeZone.createTimeZone(0); //TODO: Create a method to statically return the TimeZone to avoid creating several instances

		final Chart chart = new Chart()
			.setType(Series.Type.LINE)
			.setChartTitleText("User Registrations Statistics")
			.setZoomType(Chart.ZoomType.X_AND_Y)
			.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
				
				@Override
				public String format(ToolTipData toolTipData) {
					// Formats to year-month only, because the points here are monthly rather than
					// daily.
					return
						DateTimeFormat.getFormat("yyyy-MM").format(new Date(toolTipData.getXAsLong()), tz) +
						": " +
						(toolTipData.getYAsDouble());
				}
			}));

		chart.setCredits(new Credits().setText("from ESPAS via Highcharts (date: " + DateTimeFormat.getFormat("yyyy-MM-dd").format(new Date()) + ")")
					.setStyle(new Style().setMargin("10px"))
					.setX(-10)
					.setY(-2)
					.setVerticalAlign(Credits.VerticalAlign.BOTTOM));
		
		chart.getXAxis()
			.setType(Axis.Type.DATE_TIME)
			.setStartOnTick(true)
			.setEndOnTick(true)
			.setShowLastLabel(true)
			.setOption("ordinal", false)
			.setDateTimeLabelFormats(new DateTimeLabelFormats().setMonth("%b '%Y"));

		chart.getYAxis().setAxisTitleText("Number of Users");

		// Each array is sized from its own list, so the two series may have different point
		// counts.
		Number[][] totalRegisteredUsersParams = new Number[userGraph.getRegisteredPerMonth().size()][2];
		for(int j = 0; j < userGraph.getRegisteredPerMonth().size(); j++) {
			totalRegisteredUsersParams[j][0] = userGraph.getRegisteredPerMonth().get(j).getFirst().getTime();
			totalRegisteredUsersParams[j][1] = userGraph.getRegisteredPerMonth().get(j).getSecond();
		}

		chart.addSeries(chart.createSeries()
			.setName("Total number of registered users")
			.setPlotOptions(new LinePlotOptions()
			.setColor("#DB843D"))
			.setPoints(totalRegisteredUsersParams));

		Number[][] registeredUsersPerMonthParams = new Number[userGraph.getRegistrationsPerMonth().size()][2];
		for(int j = 0; j < userGraph.getRegistrationsPerMonth().size(); j++) {
			registeredUsersPerMonthParams[j][0] = userGraph.getRegistrationsPerMonth().get(j).getFirst().getTime();
			registeredUsersPerMonthParams[j][1] = userGraph.getRegistrationsPerMonth().get(j).getSecond();
		}

		chart.addSeries(chart.createSeries()
			.setName("New registered users")
			.setPlotOptions(new LinePlotOptions()
			.setColor("#2B908F"))
			.setPoints(registeredUsersPerMonthParams));

		chart.setWidth("100%");
		chart.setHeight("100%");


		userGraphPanel.add(chart);
		return userGraphPanel;
	}

	/**
	 * The map is keyed by data provider name; the first value of each Tuple is the file download
	 * count, the second the data download count.
	 */
	private FlowPanel createRequestsGraph(Map<String, Tuple<Integer, Integer>> requestsGraph) {
		
		final FlowPanel requestsGraphPanel = new FlowPanel();
		requestsGraphPanel.addStyleName("chart");
		requestsGraphPanel.addStyleName("requestsGraphPanel");
		
		final Chart chart = new Chart()
			.setType(Series.Type.COLUMN)
			.setChartTitleText("Download Requests Statistics")
			.setColumnPlotOptions(new ColumnPlotOptions().setStacking(PlotOptions.Stacking.NORMAL).setDataLabels(new DataLabels().setEnabled(false).setColor("#FFFFFF")))
			.setCredits(new Credits().setText("from ESPAS via Highcharts (date: " + DateTimeFormat.getFormat("yyyy-MM-dd").format(new Date()) + ")")
					.setStyle(new Style().setMargin("10px"))
					.setX(-10)
					.setY(-2)
					.setVerticalAlign(Credits.VerticalAlign.BOTTOM))
					.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
			
					@Override
					public String format(ToolTipData toolTipData) {
						// getTotal gives the whole stack, so the tooltip shows the hovered series'
						// count and the combined count for that provider.
						return
								"<b>" + toolTipData.getXAsString() + "</b>" + "<br/>" +
								toolTipData.getSeriesName() + ": " + toolTipData.getYAsLong() + "<br/>" +
								"Total" + ": " + toolTipData.getTotal();
					}
		}));
		
		String[] dataProviders = new String[requestsGraph.size()];
		Integer[] fileDownloadRequests = new Integer[requestsGraph.size()];
		Integer[] dataDownloadRequests = new Integer[requestsGraph.size()];
		
		// One pass over keySet fills all three arrays at the same index, so the categories and
		// both series stay aligned; the column order follows the map's iteration order. For
		// example, an entry "A" with (3, 5) gives column A with segments 3 and 5 and a stack label
		// of 8.
		int i = 0;
		for (String dataProviderName : requestsGraph.keySet()) {
			dataProviders[i] = dataProviderName;
			fileDownloadRequests[i] = requestsGraph.get(dataProviderName).getFirst();
			dataDownloadRequests[i] = requestsGraph.get(dataProviderName).getSecond();
			i++;
		}

		// Category names replace numeric x positions; point j of each series is drawn above
		// dataProviders[j].
		chart.getXAxis().setCategories(dataProviders);
		
		chart.getYAxis()
			.setMin(0)
			.setAxisTitleText("Number of Download requests")
			.setStackLabels(new StackLabels().setEnabled(true).setStyle(new Style().setFontWeight("bold").setColor( "gray" )));
		
		chart.addSeries(chart.createSeries()
			.setName("File Download requests")
			.setPlotOptions(new LinePlotOptions()
			.setColor("#80699B"))
			.setPoints(fileDownloadRequests));
		
		chart.addSeries(chart.createSeries()
			.setName("Data Download requests")
			.setPlotOptions(new LinePlotOptions()
			.setColor("#3D96AE"))
			.setPoints(dataDownloadRequests));

		chart.setWidth("100%");
		chart.setHeight("100%");
		
		requestsGraphPanel.add(chart);
		return requestsGraphPanel;
	}

	/**
	 * Each Tuple becomes one named pie slice: the sector name and its user count.
	 */
	private FlowPanel createUserSectorPie(List<Tuple<String, Integer>> usersPerSector) {
		
		final FlowPanel userSectorPiePanel = new FlowPanel();
		userSectorPiePanel.addStyleName("chart");
		userSectorPiePanel.addStyleName("userSectorPiePanel");
		
		final Chart chart = new Chart()
			.setType(Series.Type.PIE)
			.setChartTitleText("Academic / Commercial sector users")
			.setPlotBackgroundColor((String) null)
			.setPlotBorderWidth(null)
			.setPlotShadow(false)
			.setPiePlotOptions(new PiePlotOptions()
									.setAllowPointSelect(true)
									.setCursor(PlotOptions.Cursor.POINTER)
									.setPieDataLabels(new PieDataLabels()
										.setConnectorColor("#000000")
										.setEnabled(true)
										.setColor("#000000")
										.setFormatter(new DataLabelsFormatter() {
											@Override
											public String format(DataLabelsData dataLabelsData) {
												// Data labels show the slice name in bold followed
												// by its value, matching the tooltip format below.
												return "<b>" + dataLabelsData.getPointName() + "</b>: " + dataLabelsData.getYAsDouble();
											}
										})))
										.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
							
							@Override
							public String format(ToolTipData toolTipData) {
								return "<b>" + toolTipData.getPointName() + "</b>: " + toolTipData.getYAsDouble();
							}
						}));
		
		String[] colorPalette = {"#4572A7", "#FF7599"};
		final Point[] sectorPoints = new Point[usersPerSector.size()];
		for (int i = 0; i < usersPerSector.size(); i++) {
			// A slice's colour comes from its position in the list, so the order of usersPerSector
			// decides which sector gets which colour.
			sectorPoints[i] = new Point(usersPerSector.get(i).getFirst(), usersPerSector.get(i).getSecond()).setColor(colorPalette[i]) ;
		}
		chart.addSeries(chart.createSeries().setName("Intended Use").setPoints(sectorPoints));
		
		chart.setWidth("100%");
		chart.setHeight("100%");
		
		userSectorPiePanel.add(chart);
		return userSectorPiePanel;
	}
	
	/**
	 * Draws two concentric pie series from one map keyed by request status: the inner circle holds
	 * the file download counts (first) and the outer ring the data download counts (second).
	 */
	private FlowPanel createDownloadStatusDonut(Map<String, Tuple<Integer, Integer>> requestStatusGraph) {
		
		final FlowPanel userSectorPiePanel = new FlowPanel();
		userSectorPiePanel.addStyleName("chart");
		userSectorPiePanel.addStyleName("requestStatusDonutPanel");
		
		final Chart chart = new Chart()
				.setType(Series.Type.PIE)
				.setMargin(50, 0, 0, 0)
				.setChartTitleText("Request status shares for download requests")
				.setChartSubtitleText("Inner circle: File Download requests - Outer circle: Data Download requests")
				.setPlotBackgroundColor("none")
				.setPlotBorderWidth(0)
				.setPlotShadow(false)
				.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
					
					@Override
					public String format(ToolTipData toolTipData) {
						// The tooltip names the ring (its series) in bold, then the status and its
						// count.
						return "<b>" + toolTipData.getSeriesName() + "</b>" + "<br/>" + toolTipData.getPointName() + ": " + toolTipData.getYAsDouble();
						
					}
	}));
		
		// One shared palette, indexed the same way for both rings, so a status keeps the same
		// colour in the inner circle and the outer ring.
		String[] colorPalette = {"#89A54E", "#80699B", "#3D96AE", "#DB843D", "#FF7599", "#4572A7", "#AA4643", "#2B908F"};
		Point[] fileDownloadStatuses = new Point[requestStatusGraph.size()];
		Point[] dataDownloadStatuses = new Point[requestStatusGraph.size()];
		
		int i = 0;
		for (String downloadStatus : requestStatusGraph.keySet()) {
			// Both arrays are filled at the same index from one keySet pass, so point i in each
			// ring refers to the same status.
			fileDownloadStatuses[i] = new Point(downloadStatus, requestStatusGraph.get(downloadStatus).getFirst()).setColor(colorPalette[i]) ;
			dataDownloadStatuses[i] = new Point(downloadStatus, requestStatusGraph.get(downloadStatus).getSecond()).setColor(colorPalette[i]) ;
			i++;
		}
		
		// The inner series has size 0.45 and inner size 0.2, drawing a small donut with its labels
		// hidden.
		chart.addSeries(chart.createSeries().setName("File Download requests")
				.setPlotOptions(new PiePlotOptions().setCenter(0.5, 0.5).setSize(0.45).setInnerSize(0.2).setDataLabels(new DataLabels().setEnabled(false)))
				.setPoints(fileDownloadStatuses));
		// The outer series shares the centre and takes inner size 0.45, equal to the inner series'
		// size, so its ring starts where the inner donut ends; only this ring shows data labels.
		chart.addSeries(chart.createSeries().setName("Data Download requests")
				.setPlotOptions(new PiePlotOptions().setCenter(0.5, 0.5).setInnerSize(0.45).setPieDataLabels(new PieDataLabels().setEnabled(true).setColor("#000000").setConnectorColor("#000000")))
				.setPoints(dataDownloadStatuses));
		
		chart.setWidth("100%");
		chart.setHeight("100%");
		
		userSectorPiePanel.add(chart);
		return userSectorPiePanel;
	}
}
