package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.espas.gui.shared.Question;
import eu.bratavex.espas.gui.shared.Topic;

import java.util.List;

/**
 * Stand-in: the asynchronous twin of {@link FAQService}.
 */
public interface FAQServiceAsync {

	void getTopics(AsyncCallback<List<Topic>> callback);

	void insertTopic(Topic topic, AsyncCallback<Void> callback);

	void updateTopic(Topic topic, AsyncCallback<Void> callback);

	void deleteTopics(List<String> topicIds, AsyncCallback<Void> callback);

	void setWeightQuestionOrder(List<String> topicIds, AsyncCallback<Void> callback);

	void setHitCountQuestionOrder(List<String> topicIds, AsyncCallback<Void> callback);

	void getQuestions(String topicId, AsyncCallback<List<Question>> callback);

	void insertQuestion(Question question, AsyncCallback<Void> callback);

	void updateQuestion(Question question, AsyncCallback<Void> callback);

	void deleteQuestions(List<String> questionIds, AsyncCallback<Void> callback);

	void setQuestionsActive(List<String> questionIds, AsyncCallback<Void> callback);

	void setQuestionsInactive(List<String> questionIds, AsyncCallback<Void> callback);
}
