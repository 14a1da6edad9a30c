package eu.bratavex.espas.gui.server;

import eu.bratavex.espas.gui.client.user.DataProviderAccessService;
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the portal's data provider service, on the dataprovider table and the entries in
 * identifier.
 */
public class DataProviderAccessServiceImpl implements DataProviderAccessService {

	/**
	 * The entry types that the admin panel's delete dialog reads, besides "all".
	 */
	private static final String[] ENTRY_TYPES = {"observation", "observationCollection", "platform", "operation", "instrument",
			"computation", "acquisition", "compositeProcess", "project", "organization", "individual"};

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public List<DataProvider> getDataProviders() {
		return jdbcTemplate.query("select * from dataprovider order by name", new RowMapper<DataProvider>() {
			@Override
			public DataProvider mapRow(ResultSet rs, int i) throws SQLException {
				DataProvider dataProvider = new DataProvider();
				dataProvider.setNamespace(rs.getString("namespace"));
				dataProvider.setName(rs.getString("name"));
				dataProvider.setShortName(rs.getString("shortname"));
				dataProvider.setWrapperURL(rs.getString("wrapperurl"));
				dataProvider.setSosServiceURL(rs.getString("sosserviceurl"));
				dataProvider.setLatitude(rs.getDouble("latitude"));
				dataProvider.setLongitude(rs.getDouble("longitude"));
				dataProvider.setTerms(rs.getString("terms"));
				dataProvider.setAdministratorEmails(new ArrayList<String>(Arrays.asList((String[]) rs.getArray("administratoremails").getArray())));
				return dataProvider;
			}
		});
	}

	@Override
	public void saveDataProvider(DataProvider dataProvider) throws UserAccessException {
		try {
			jdbcTemplate.update("insert into dataprovider (name, shortname, wrapperurl, sosserviceurl, latitude, longitude, terms,"
					+ " administratoremails, namespace) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", values(dataProvider));
		} catch (DuplicateKeyException e) {
			throw new UserAccessException(UserAccessException.ErrorCode.USER_ALREADY_EXISTS);
		}
	}

	@Override
	public void updateDataProvider(DataProvider dataProvider) {
		jdbcTemplate.update("update dataprovider set name = ?, shortname = ?, wrapperurl = ?, sosserviceurl = ?, latitude = ?,"
				+ " longitude = ?, terms = ?, administratoremails = ? where namespace = ?", values(dataProvider));
	}

	@Override
	public void deleteDataProvider(String namespace) {
		jdbcTemplate.update("delete from identifier where namespace = ?", namespace);
		jdbcTemplate.update("delete from dataprovider where namespace = ?", namespace);
	}

	@Override
	public Map<String, Integer> getEntriesCount(String namespace) {
		final Map<String, Integer> entriesCount = new HashMap<String, Integer>();
		for (String type : ENTRY_TYPES) {
			entriesCount.put(type, 0);
		}
		entriesCount.put("all", 0);
		jdbcTemplate.query("select type, count(*) as entries from identifier where namespace = ? group by type", new RowCallbackHandler() {
			@Override
			public void processRow(ResultSet rs) throws SQLException {
				entriesCount.put(rs.getString("type"), rs.getInt("entries"));
				entriesCount.put("all", entriesCount.get("all") + rs.getInt("entries"));
			}
		}, namespace);
		return entriesCount;
	}

	private static Object[] values(DataProvider dataProvider) {
		return new Object[] {dataProvider.getName(), dataProvider.getShortName(), dataProvider.getWrapperURL(),
				dataProvider.getSosServiceURL(), dataProvider.getLatitude(), dataProvider.getLongitude(), dataProvider.getTerms(),
				dataProvider.getAdministratorEmails().toArray(new String[0]), dataProvider.getNamespace()};
	}
}
