package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.espas.gui.shared.Message;

import java.util.List;

/**
 * Stand-in: the asynchronous twin of {@link MessageService}.
 */
public interface MessageServiceAsync {

	void getMessages(AsyncCallback<List<Message>> callback);

	void insertMessage(Message message, AsyncCallback<Void> callback);

	void updateMessage(Message message, AsyncCallback<Void> callback);

	void deleteMessages(List<String> messageIds, AsyncCallback<Void> callback);
}
