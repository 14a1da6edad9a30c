package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.espas.gui.shared.Message;

import java.util.List;

/**
 * Stand-in for the portal's news and announcements service, with the calls that the admin panel
 * makes.
 */
@RemoteServiceRelativePath("message")
public interface MessageService extends RemoteService {

	List<Message> getMessages();

	void insertMessage(Message message);

	void updateMessage(Message message);

	void deleteMessages(List<String> messageIds);
}
