package eu.bratavex.espas.gui.server;

import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.shared.User;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the portal's user service, on the espasuser table. Passwords are stored as the hex
 * SHA-256 of their UTF-8 bytes.
 */
public class UserServiceImpl implements UserService {

	private static final String SELECT_USERS = "select email, name, country, activated, roles, pendingdataprovider from espasuser";

	private static final RowMapper<User> USER_MAPPER = new RowMapper<User>() {
		@Override
		public User mapRow(ResultSet rs, int i) throws SQLException {
			return new User(rs.getString("email"), rs.getString("name"), rs.getString("country"), rs.getBoolean("activated"),
					new ArrayList<String>(Arrays.asList((String[]) rs.getArray("roles").getArray())),
					rs.getBoolean("pendingdataprovider"));
		}
	};

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public User getUserById(String email, String password) throws UserAccessException {
		List<Boolean> passwordMatches = jdbcTemplate.queryForList(
				"select password = encode(sha256(convert_to(?, 'UTF8')), 'hex') from espasuser where email = ?",
				Boolean.class, password, email);
		if (passwordMatches.isEmpty()) {
			throw new UserAccessException(UserAccessException.ErrorCode.INVALID_USERNAME);
		}
		if (!passwordMatches.get(0)) {
			throw new UserAccessException(UserAccessException.ErrorCode.INVALID_PASSWORD);
		}
		User user = getUserById(email);
		if (!user.isActivated()) {
			throw new UserAccessException(UserAccessException.ErrorCode.NOT_ACTIVATED);
		}
		jdbcTemplate.update("insert into loginhistory (email, date) values (?, now())", email);
		return user;
	}

	@Override
	public User getUserById(String email) throws UserAccessException {
		List<User> users = jdbcTemplate.query(SELECT_USERS + " where email = ?", USER_MAPPER, email);
		if (users.isEmpty()) {
			throw new UserAccessException(UserAccessException.ErrorCode.INVALID_USERNAME);
		}
		return users.get(0);
	}

	@Override
	public List<User> getDataProviderUsers() {
		return jdbcTemplate.query(SELECT_USERS + " where ?::text = any(roles) order by name", USER_MAPPER, "dataprovider");
	}

	@Override
	public List<User> getUsers() {
		return jdbcTemplate.query(SELECT_USERS + " order by name", USER_MAPPER);
	}

	@Override
	public void activateUsers(List<String> emails) {
		for (String email : emails) {
			jdbcTemplate.update("update espasuser set activated = true where email = ?", email);
		}
	}

	@Override
	public void deactivateUsers(List<String> emails) {
		for (String email : emails) {
			jdbcTemplate.update("update espasuser set activated = false where email = ?", email);
		}
	}

	@Override
	public void deleteUsers(List<String> emails) {
		for (String email : emails) {
			jdbcTemplate.update("delete from espasuser where email = ?", email);
		}
	}

	/**
	 * Adds the role once; granting "dataprovider" also ends the user's pending request.
	 */
	@Override
	public void addRoleToUser(String email, String role) {
		jdbcTemplate.update("update espasuser set roles = array_append(roles, ?::text) where email = ? and not (?::text = any(roles))",
				role, email, role);
		if ("dataprovider".equals(role)) {
			denyDataProviderRoleToUser(email);
		}
	}

	@Override
	public void removeRoleFromUser(String email, String role) {
		jdbcTemplate.update("update espasuser set roles = array_remove(roles, ?::text) where email = ?", role, email);
	}

	/**
	 * Ends the pending request; the roles stay as they are.
	 */
	@Override
	public void denyDataProviderRoleToUser(String email) {
		jdbcTemplate.update("update espasuser set pendingdataprovider = false where email = ?", email);
	}
}
