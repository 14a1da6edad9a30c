/*
 * Collects admin dashboard statistics from a relational database with Spring JDBC and packs them
 * into one DashboardData object. getDashboardData runs four single-value count queries itself. It
 * then calls private helpers that each run one or two grouped queries and turn the rows into lists
 * of tuples, or into maps keyed by status or provider. Every helper builds its own JdbcTemplate
 * from the injected dataSource, so setDataSource must be called before any query runs. The SQL
 * uses date_trunc, a PostgreSQL function.
 */
package eu.bratavex.server.adminpanel;

import eu.bratavex.shared.dashboard.DashboardData;
import eu.bratavex.shared.dashboard.Tuple;
import eu.bratavex.shared.dashboard.UserGraph;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public class DashboardServiceCoreImpl implements DashboardServiceCore
{
	/**
	 * Each of the four scalar queries returns one count, which getDashboardData reads with
	 * queryForInt.
	 */
	public static final String TOTAL_USERS = "select count(*) from public.espasuser";
	public static final String TOTAL_PROVIDERS = "select count(*) from public.dataprovider";
	/**
	 * Counts distinct namespace values in identifier rather than rows, so a namespace with many
	 * identifiers counts once.
	 */
	public static final String PROVIDERS_WITH_DATA = "select count(distinct namespace) from identifier";
	public static final String TOTAL_OBSERVATIONS = "select count(id) from public.observation";	
	/**
	 * The inner query counts registrations per calendar month, and the outer window sum ordered by
	 * date turns those counts into a running total: 3 in January and 2 in February give 3, then 5.
	 * Months with no registrations produce no row.
	 */
	public static final String USERS_OVER_MONTH = "select date as date, sum(sum) over ( order by date) as users from (" +
			"select date_trunc('month', registrationdate) as date, count(*) as sum from espasuser group by date_trunc('month', registrationdate) " +
			"order by date_trunc('month', registrationdate)) as foo order by date";
	/**
	 * Uses the same monthly grouping as the inner part of USERS_OVER_MONTH but does not
	 * accumulate, so each row holds only that month's new registrations.
	 */
	public static final String REGISTRATIONS_PER_MONTH = "select date_trunc('month', registrationdate) as date, count(*) as sum from espasuser " +
			"group by date_trunc('month', registrationdate) order by date_trunc('month', registrationdate)";
	/**
	 * The inner query keeps the 30 most recent days that have logins, newest first, and the outer
	 * order re-sorts them oldest first. Days without logins yield no row, so the result can span
	 * more than 30 calendar days.
	 */
	public static final String DAILY_LOGINS = "select date, logins from (select date_trunc('day', date) as date, count(*) as logins from loginhistory " +
			"group by date_trunc('day', date) order by date_trunc('day', date) desc limit 30) as foo order by date";
	/**
	 * Counts jobs per provider short name by matching providerid to the provider namespace; the
	 * inner join drops jobs whose providerid matches no namespace.
	 */
	public static final String REQUESTS_FILES = "select shortname as provider, count(*) as requests from download.providerjob " +
			"join public.dataprovider on providerid=namespace group by shortname order by shortname";
	public static final String REQUESTS_DATA = "select shortname as provider, count(*) as requests from sos_requests.sos_providerrequest " +
			"join public.dataprovider on providerid=namespace group by shortname order by shortname";
	/**
	 * Each status query returns one row per distinct status; getRequestStatusGraph merges the two
	 * results.
	 */
	public static final String REQUEST_FILES_STATUS = "select status as status, count(*) as requests from download.downloadjob group by status";
	public static final String REQUEST_DATA_STATUS = "select status as status, count(*) as requests from sos_requests.sos_request group by status";
	public static final String USERS_PER_SECTOR = "select intendeduse as intendeduse, count(*) as users from espasuser group by intendeduse";
	
	/**
	 * Set through setDataSource and must be non-null before getDashboardData runs, because every
	 * query builds a JdbcTemplate from it.
	 */
	private DataSource dataSource;
	
	@Override
	public DashboardData getDashboardData()
	{
		final DashboardData data = new DashboardData();
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		
		// Each count runs as a separate statement through the same template.
		data.setTotalUsers(jdbcTemplate.queryForInt(TOTAL_USERS));
		data.setTotalDataProviders(jdbcTemplate.queryForInt(TOTAL_PROVIDERS));
		data.setTotalDataProvidersWithData(jdbcTemplate.queryForInt(PROVIDERS_WITH_DATA));
		data.setTotalObservations(jdbcTemplate.queryForInt(TOTAL_OBSERVATIONS));
		
		// Each graph helper opens its own JdbcTemplate over the same dataSource.
		data.setUserGraph(getUserGraph());
		data.setRequestGraph(getRequestGraph());
		data.setRequestStatusGraph(getRequestStatusGraph());
		data.setUsersPerSector(getUsersPerSector());
		data.setDailyLogins(getDailyLogins());
		
		return data;
	}
	
	/**
	 * Merges download-job and data-request status counts into one map keyed by status, with the
	 * file job count in first and the data request count in second. A status found by only one
	 * query keeps 0 in the other slot: files done=4 plus data done=7 and failed=2 give done=(4,7)
	 * and failed=(0,2).
	 */
	private Map<String, Tuple<Integer, Integer>> getRequestStatusGraph()
	{
		final Map<String, Tuple<Integer, Integer>> map = new HashMap<>();
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
	
		jdbcTemplate.query(REQUEST_FILES_STATUS, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				Tuple<Integer, Integer> tuple = map.get(rs.getString("status"));
				// The first time a status appears, a zeroed tuple is stored so that the other
				// query can fill the remaining slot.
				if(tuple==null)
				{
					tuple = new Tuple<Integer, Integer>(0,0); 
					map.put(rs.getString("status"), tuple);
				}				
				tuple.setFirst(rs.getInt("requests"));
			}
		});
		
		// Runs after the file query, so it updates tuples already in the map instead of replacing
		// them.
		jdbcTemplate.query(REQUEST_DATA_STATUS, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				Tuple<Integer, Integer> tuple = map.get(rs.getString("status"));
				if(tuple==null)
				{
					tuple = new Tuple<Integer, Integer>(0,0); 
					map.put(rs.getString("status"), tuple);
				}				
				tuple.setSecond(rs.getInt("requests"));
			}
		});
		
		return map;		
	}
	

	
	/**
	 * Maps each status row straight to a (status, count) tuple, with no merging against data
	 * requests.
	 */
	private List<Tuple<String, Integer>> getFileRequestStatusGraph()
	{
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		
		return jdbcTemplate.query(REQUEST_FILES_STATUS, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
			   return new Tuple<String, Integer>(rs.getString("status"), rs.getInt("requests"));
			   }	
		});
		
	}

	/**
	 * Same as the file variant, but reads the data request status counts.
	 */
	private List<Tuple<String, Integer>> getDataRequestStatusGraph()
	{
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		
		return jdbcTemplate.query(REQUEST_DATA_STATUS, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
			   return new Tuple<String, Integer>(rs.getString("status"), rs.getInt("requests"));
			   }	
		});
		
	}
	
	/**
	 * Returns at most 30 (day, login count) tuples, oldest first, in the order DAILY_LOGINS gives.
	 */
	private List<Tuple<Date,Integer>> getDailyLogins()
	{
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);

		return jdbcTemplate.query(DashboardServiceCoreImpl.DAILY_LOGINS, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
			   return new Tuple<Date,Integer>(rs.getDate("date"), rs.getInt("logins"));
			   }	
		});
	}
	
	/**
	 * Returns one tuple per intendeduse value; SQL grouping puts all null values into a single
	 * group.
	 */
	private List<Tuple<String, Integer>> getUsersPerSector()
	{
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);

		return jdbcTemplate.query(USERS_PER_SECTOR, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int i) throws SQLException {
			   return new Tuple<String, Integer>(rs.getString("intendeduse"), rs.getInt("users"));
			   }	
		});		
	}
	
	/**
	 * Fills two lists on one UserGraph, cumulative users per month and new registrations per
	 * month, both oldest month first. Each list is set on the graph before its query runs because
	 * the row handler appends to it through the getter.
	 */
	private UserGraph getUserGraph()
	{
		final UserGraph userGraph = new UserGraph();
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		
		userGraph.setRegisteredPerMonth(new ArrayList<Tuple<Date,Integer>>());		
		
		jdbcTemplate.query(USERS_OVER_MONTH
				, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				// The users column is the running total produced by the window sum.
				userGraph.getRegisteredPerMonth().add(new Tuple<Date, Integer>(rs.getDate("date"), rs.getInt("users")));				
			}
		});
		
		userGraph.setRegistrationsPerMonth(new ArrayList<Tuple<Date, Integer>>());
		
		jdbcTemplate.query(REGISTRATIONS_PER_MONTH, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				userGraph.getRegistrationsPerMonth().add(new Tuple<Date, Integer>(rs.getDate("date"), rs.getInt("sum")));								
			}
		});
		
		return userGraph;		
	}
	
	/**
	 * Performs the same merge as getRequestStatusGraph but keys on provider short name, with file
	 * job count in first and data request count in second. A provider with only one kind of
	 * request keeps 0 in the other slot.
	 */
	private Map<String, Tuple<Integer, Integer>> getRequestGraph()
	{
		final Map<String, Tuple<Integer, Integer>> graph = new HashMap<>();
		final JdbcTemplate jdbcTemplate = new JdbcTemplate(this.dataSource);
		
		jdbcTemplate.query(DashboardServiceCoreImpl.REQUESTS_FILES, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				String provider = rs.getString("provider");
				
				Tuple<Integer, Integer> tuple = graph.get(provider);
				if(tuple==null)
				{
					tuple = new Tuple<Integer, Integer>(0,0); 
					graph.put(provider, tuple);
				}				
				tuple.setFirst(rs.getInt("requests"));
			}
		});
		
		// Must run after REQUESTS_FILES so that it updates existing tuples rather than overwriting
		// them.
		jdbcTemplate.query(DashboardServiceCoreImpl.REQUESTS_DATA, new RowCallbackHandler() {			
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				String provider = rs.getString("provider");
				
				Tuple<Integer, Integer> tuple = graph.get(provider);
				if(tuple==null)
				{
					tuple = new Tuple<Integer, Integer>(0,0); 
					graph.put(provider, tuple);
				}				
				tuple.setSecond(rs.getInt("requests"));
			}
		});
		
		return graph;
	}

	public DataSource getDataSource()
	{
		return this.dataSource;
	}
	
	public void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}
	
}
