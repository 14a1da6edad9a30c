package eu.bratavex.espas.gui.server;

import eu.bratavex.espas.gui.client.MessageService;
import eu.bratavex.espas.gui.shared.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the portal's news and announcements service, on the message table.
 */
public class MessageServiceImpl implements MessageService {

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public List<Message> getMessages() {
		return jdbcTemplate.query("select * from message order by dateinserted desc, id desc", new RowMapper<Message>() {
			@Override
			public Message mapRow(ResultSet rs, int i) throws SQLException {
				Message message = new Message();
				message.setId(rs.getInt("id"));
				message.setDateInserted(rs.getTimestamp("dateinserted"));
				message.setValidFrom(rs.getTimestamp("validfrom"));
				message.setValidTo(rs.getTimestamp("validto"));
				message.setMessageText(rs.getString("messagetext"));
				return message;
			}
		});
	}

	@Override
	public void insertMessage(Message message) {
		jdbcTemplate.update("insert into message (dateinserted, validfrom, validto, messagetext) values (now(), ?, ?, ?)",
				message.getValidFrom(), message.getValidTo(), message.getMessageText());
	}

	@Override
	public void updateMessage(Message message) {
		jdbcTemplate.update("update message set validfrom = ?, validto = ?, messagetext = ? where id = ?",
				message.getValidFrom(), message.getValidTo(), message.getMessageText(), message.getId());
	}

	@Override
	public void deleteMessages(List<String> messageIds) {
		for (String id : messageIds) {
			jdbcTemplate.update("delete from message where id = ?", Integer.valueOf(id));
		}
	}
}
