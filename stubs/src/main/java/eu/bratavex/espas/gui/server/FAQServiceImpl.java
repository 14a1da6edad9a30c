package eu.bratavex.espas.gui.server;

import eu.bratavex.espas.gui.client.FAQService;
import eu.bratavex.espas.gui.shared.Question;
import eu.bratavex.espas.gui.shared.Topic;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the portal's FAQ service, on the faqtopic and faqquestion tables.
 */
public class FAQServiceImpl implements FAQService {

	private static final RowMapper<Topic> TOPIC_MAPPER = new RowMapper<Topic>() {
		@Override
		public Topic mapRow(ResultSet rs, int i) throws SQLException {
			Topic topic = new Topic();
			topic.setId(rs.getInt("id"));
			topic.setTopicName(rs.getString("name"));
			topic.setTopicDescription(rs.getString("description"));
			topic.setWeight(rs.getFloat("weight"));
			topic.setQuestionOrder(rs.getString("questionorder"));
			topic.setDate(rs.getTimestamp("date"));
			return topic;
		}
	};

	private static final RowMapper<Question> QUESTION_MAPPER = new RowMapper<Question>() {
		@Override
		public Question mapRow(ResultSet rs, int i) throws SQLException {
			Question question = new Question();
			question.setId(rs.getInt("questionid"));
			question.setQuestion(rs.getString("question"));
			question.setAnswer(rs.getString("answer"));
			question.setWeight(rs.getFloat("questionweight"));
			question.setHitCount(rs.getInt("hitcount"));
			question.setIsActive(rs.getBoolean("active"));
			question.setDate(rs.getTimestamp("questiondate"));
			question.setTopic(TOPIC_MAPPER.mapRow(rs, i));
			return question;
		}
	};

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public List<Topic> getTopics() {
		return jdbcTemplate.query("select * from faqtopic order by id", TOPIC_MAPPER);
	}

	@Override
	public void insertTopic(Topic topic) {
		jdbcTemplate.update("insert into faqtopic (name, description, weight, questionorder, date) values (?, ?, ?, ?, now())",
				topic.getTopicName(), topic.getTopicDescription(), topic.getWeight(), topic.getQuestionOrder());
	}

	@Override
	public void updateTopic(Topic topic) {
		jdbcTemplate.update("update faqtopic set name = ?, description = ?, weight = ?, questionorder = ? where id = ?",
				topic.getTopicName(), topic.getTopicDescription(), topic.getWeight(), topic.getQuestionOrder(), topic.getId());
	}

	/**
	 * The topics' questions go with them.
	 */
	@Override
	public void deleteTopics(List<String> topicIds) {
		updateEach("delete from faqtopic where id = ?", topicIds);
	}

	@Override
	public void setWeightQuestionOrder(List<String> topicIds) {
		updateEach("update faqtopic set questionorder = 'weight' where id = ?", topicIds);
	}

	@Override
	public void setHitCountQuestionOrder(List<String> topicIds) {
		updateEach("update faqtopic set questionorder = 'hitCount' where id = ?", topicIds);
	}

	@Override
	public List<Question> getQuestions(String topicId) {
		return jdbcTemplate.query("select t.*, q.id as questionid, q.question, q.answer, q.weight as questionweight, q.hitcount, q.active,"
				+ " q.date as questiondate from faqquestion q join faqtopic t on t.id = q.topicid where ?::integer is null or t.id = ?::integer"
				+ " order by t.id, case when t.questionorder = 'hitCount' then q.hitcount else q.weight end desc, q.id",
				QUESTION_MAPPER, topicId, topicId);
	}

	@Override
	public void insertQuestion(Question question) {
		jdbcTemplate.update("insert into faqquestion (topicid, question, answer, weight, hitcount, active, date) values (?, ?, ?, ?, 0, ?, now())",
				question.getTopic().getId(), question.getQuestion(), question.getAnswer(), question.getWeight(), question.isActive());
	}

	@Override
	public void updateQuestion(Question question) {
		jdbcTemplate.update("update faqquestion set topicid = ?, question = ?, answer = ?, weight = ?, active = ? where id = ?",
				question.getTopic().getId(), question.getQuestion(), question.getAnswer(), question.getWeight(), question.isActive(),
				question.getId());
	}

	@Override
	public void deleteQuestions(List<String> questionIds) {
		updateEach("delete from faqquestion where id = ?", questionIds);
	}

	@Override
	public void setQuestionsActive(List<String> questionIds) {
		updateEach("update faqquestion set active = true where id = ?", questionIds);
	}

	@Override
	public void setQuestionsInactive(List<String> questionIds) {
		updateEach("update faqquestion set active = false where id = ?", questionIds);
	}

	private void updateEach(String sql, List<String> ids) {
		for (String id : ids) {
			jdbcTemplate.update(sql, Integer.valueOf(id));
		}
	}
}
