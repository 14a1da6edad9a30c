package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.espas.gui.shared.Question;
import eu.bratavex.espas.gui.shared.Topic;

import java.util.List;

/**
 * Stand-in for the portal's FAQ service, with the calls that the admin panel makes. Ids travel as
 * text.
 */
@RemoteServiceRelativePath("faq")
public interface FAQService extends RemoteService {

	List<Topic> getTopics();

	void insertTopic(Topic topic);

	void updateTopic(Topic topic);

	void deleteTopics(List<String> topicIds);

	void setWeightQuestionOrder(List<String> topicIds);

	void setHitCountQuestionOrder(List<String> topicIds);

	/**
	 * The questions of one topic, or of all topics for null, in the order that their topic names.
	 */
	List<Question> getQuestions(String topicId);

	void insertQuestion(Question question);

	void updateQuestion(Question question);

	void deleteQuestions(List<String> questionIds);

	void setQuestionsActive(List<String> questionIds);

	void setQuestionsInactive(List<String> questionIds);
}
